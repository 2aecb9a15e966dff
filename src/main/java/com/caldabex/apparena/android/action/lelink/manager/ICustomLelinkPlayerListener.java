package com.caldabex.apparena.android.action.lelink.manager;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;

/**
 * Player listener with a flag; CastManager keeps one listener per flag.
 */
public interface ICustomLelinkPlayerListener extends ILelinkPlayerListener {
    String getFlag();
}
