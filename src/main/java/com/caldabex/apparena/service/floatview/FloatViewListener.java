package com.caldabex.apparena.service.floatview;

/**
 * Tap on the floating screenshot thumbnail.
 */
public interface FloatViewListener {
    void onClick();
}
