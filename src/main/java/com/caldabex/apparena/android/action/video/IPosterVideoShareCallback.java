/*
 * Reports the tapped share target's view id and its share text.
 */
package com.caldabex.apparena.android.action.video;

public interface IPosterVideoShareCallback {
    void share(int viewId, String shareText);
}
