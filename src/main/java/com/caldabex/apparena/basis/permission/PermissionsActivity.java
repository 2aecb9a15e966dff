/*
 * Activity base that asks for a set of runtime permissions and reports each one's outcome through
 * its PermissionItem. The items come from needCheckPermission in onCreate or from
 * needAuthPermission later. checkPermissionItem arms a one-shot check, which
 * autoCheckAuthPermissionResult runs on the next onResume, or at once when needAuthPermission is
 * used. If any item is missing, only items whose auth is still false are requested. When nothing
 * is missing, or the system reports every requested permission granted, authPermissionEnd
 * refreshes the auth flags through the shared PermissionsChecker and runs every item's callback.
 */
package com.caldabex.apparena.basis.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends AppCompatActivity {

    /**
     * Passed to ActivityCompat.requestPermissions; onRequestPermissionsResult treats a result as
     * success only when its code equals this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    private static final String PACKAGE_URL_SCHEME = "package:";

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private PermissionItem[] mCheckPermissions;

    /**
     * One-shot flag: set only when a non-empty item array is armed, and cleared after a check or a
     * system result, so repeated onResume calls do not prompt again.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base hook returns null, so without an override nothing gets armed here.
        mCheckPermissions = needCheckPermission();
        checkPermissionItem();
    }

    //检测是否有权限请求
    private void checkPermissionItem() {
        if ((mCheckPermissions == null) || (mCheckPermissions.length == 0)) {
            return;
        }
        mPermissionsChecker = getPermissionsChecker(); // 权限检测器初始化
        isRequireCheck = true; // 需要系统权限检测
    }

    /**
     * 新建PermissionsChecker权限检测器
     *
     * @return 权限检测器
     */
    public PermissionsChecker getPermissionsChecker() {
        // Created lazily once and then reused; the checker keeps the application context, not this
        // activity.
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        return mPermissionsChecker;
    }

    /**
     * 检测所有的权限是否都已授权，没有权限先请求
     *
     * @param permissions 需要检测的权限数组
     */
    public void needAuthPermission(PermissionItem[] permissions) {
        mCheckPermissions = permissions;
        checkPermissionItem();
        // Checks at once rather than waiting for the next onResume.
        autoCheckAuthPermissionResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoCheckAuthPermissionResult();
    }

    //进行权限检测
    private void autoCheckAuthPermissionResult() {
        if (isRequireCheck) {
            // 检测是否缺少权限
            if (mPermissionsChecker.lacksPermissions(mCheckPermissions)) {
                requestPermissions(mCheckPermissions); // 请求权限
            } else {
                // Nothing is missing, so the callbacks run without any system prompt.
                authPermissionEnd(false);
            }
            isRequireCheck = false;
        }
    }

    // 请求权限兼容低版本
    private void requestPermissions(PermissionItem[] permissions) {
        // Example: items A with auth true and B with auth false produce a one-entry request for B.
        List<String> permissionList = new ArrayList<>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            PermissionItem item = permissions[i];
            if (!item.auth) { // 只访问没有加权的
                permissionList.add(item.permission);
            }
        }
        //List转数组方法
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList
                .size()]), PERMISSION_REQUEST_CODE);
    }

    /**
     * 系统请求权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果 具体可以见ActivityCompat.requestPermissions讲解
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults array counts as all granted, because hasAllPermissionsGranted
        // finds no denial in it.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = false;
            authPermissionEnd(false);
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 汇总未授权权限的描述
    private void showMissingPermissionDialog() {
        if (mCheckPermissions == null)
            return;
        String str = "";
        for (int i = 0; i < mCheckPermissions.length; i++) {
            PermissionItem item = mCheckPermissions[i];
            if (TextUtils.isEmpty(item.desc)) continue;
            if (!item.auth) {
                str += ("-" + item.desc + "\n");
            }
        }
    }

    //权限对于回调
    private void authPermissionEnd(boolean isShowToast) {
        if (isShowToast) {
            Toast.makeText(this, "某些功能可能会无法使用", Toast.LENGTH_SHORT).show();
        } else {
            // Re-checks every item so that permissions just granted in the dialog flip auth to
            // true before the callbacks read it; the toast branch skips this refresh.
            getPermissionsChecker().lacksPermissions(mCheckPermissions);
        }
        if (mCheckPermissions != null) {
            for (PermissionItem item : mCheckPermissions) {
                // Each item calls success or fail according to its own auth flag; items without a
                // callback do nothing.
                item.doCallBack();
            }
        }
    }

    // 启动应用的设置
    private void startAppSettings() {
        isRequireCheck = true;
        JumpPermissionManagement.gotoPermissionSetting();
    }

    /**
     * 子类重写，设置需要检测的权限数组
     *
     * @return 需要检测的权限数组
     */
    protected PermissionItem[] needCheckPermission() {
        return null;
    }
}
