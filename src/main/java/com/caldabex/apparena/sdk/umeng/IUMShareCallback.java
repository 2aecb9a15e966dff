/*
 * Callback told only whether a share succeeded, as one boolean.
 */
package com.caldabex.apparena.sdk.umeng;

/**
 * 分享结果
 */
public interface IUMShareCallback {
    void callback(boolean success);
}
