/*
 * Tests runtime permission state with ContextCompat.checkSelfPermission, both for PermissionItem
 * arrays and for raw permission names. The static overloads query UIUtils.getContext() rather than
 * the stored application context.
 */
package com.caldabex.apparena.basis.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.caldabex.apparena.util.UIUtils;

public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    // 判断权限集合
    public boolean lacksPermissions(PermissionItem[] permissions) {
        // Keeps scanning after the first miss so every granted item gets auth set to true; denied
        // items keep their current auth. A null array returns false.
        boolean lack = false;
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (PermissionsChecker.lacksPermission(permissions[i].permission)) {
                    lack = true;
                } else {
                    permissions[i].auth = true;
                }
            }
        }
        return lack;
    }

    // 判断是否缺少权限
    public static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(UIUtils.getContext(), permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * A single name binds to the fixed-arity overload instead of this one. Returns true unless
     * every name is granted: three names with two granted give true, and no names give false.
     */
    public static boolean lacksPermission(String... permissions) {
        int grantedNum = 0;
        int length = permissions.length;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(UIUtils.getContext(), permission) ==
                    PackageManager.PERMISSION_GRANTED) {
                grantedNum++;
            }
        }
        if (length == grantedNum) {
            return false;
        }
        return true;
    }
}
