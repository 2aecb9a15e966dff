/*
 * Callback pair reporting whether a permission request succeeded or failed.
 */
package com.caldabex.apparena.basis.permission;

public interface PermissionCallBack {
    void success();

    void fail();
}
