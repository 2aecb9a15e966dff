package com.caldabex.apparena.basis.permission;

import java.io.Serializable;

/**
 * One permission to check. auth is set to true only when the permission is found granted, and the
 * callback reports that result.
 */
public class PermissionItem implements Serializable {
    public String permission; // 权限实例
    public String desc; // 权限描述
    public boolean need; // true 必须要授权的  false  非授权也可以
    public boolean auth; // 授权结果 true：授权成功 false：授权失败

    public PermissionCallBack callback; // 权限通过/失败回调

    /**
     * @param permission 权限实例
     * @param desc       权限描述
     */
    public PermissionItem(String permission, String desc) {
        this.permission = permission;
        this.desc = desc;
        // The callback stays null with this constructor, so doCallBack does nothing for this item.
        this.need = true;
    }

    /**
     * @param permission 权限实例
     * @param desc       权限描述
     * @param need       是否必须要授权
     * @param callback   权限通过/失败回调
     */
    public PermissionItem(String permission, String desc, boolean need, PermissionCallBack callback) {
        this.permission = permission;
        this.desc = desc;
        this.need = need;
        this.callback = callback;
    }

    /**
     * @param permission 权限实例
     * @param desc       权限描述
     * @param need       是否必须要授权
     * @param succes     通过回调
     * @param fail       通过失败回调
     */
    public PermissionItem(String permission, String desc, boolean need, final Runnable succes, final Runnable fail) {
        this.permission = permission;
        this.desc = desc;
        this.need = need;
        // Wraps the two Runnables. Either may be null and is then skipped.
        this.callback = new PermissionCallBack() {
            @Override
            public void success() {
                if (succes != null)
                    succes.run();
            }

            @Override
            public void fail() {
                if (fail != null)
                    fail.run();
            }
        };
    }

    /**
     * 权限授权结果回调
     */
    public void doCallBack() {
        // Without a callback the result is dropped.
        if (callback == null)
            return;
        // auth starts false, so an item never marked granted reports fail.
        if (auth) {
            callback.success();
        } else {
            callback.fail();
        }
    }

}
