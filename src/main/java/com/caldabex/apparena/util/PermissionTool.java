package com.caldabex.apparena.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限. checkPermission asks through ActivityCompat.requestPermissions and waits for the
 * answer in a view-less fragment added to the activity: ArenaBaseActivity and the RN pages
 * (RNRunContainerActivity) hand every onRequestPermissionsResult to their fragments, so the
 * activity must be one of them for the callbacks to arrive.
 */
public class PermissionTool {

    private static final String FRAGMENT_TAG = "PermissionTool";
    /**
     * Each request gets its own code, so two pending requests do not take each other's answer.
     */
    private static final int REQUEST_CODE_BASE = 0x3100;
    private static int mRequestIndex = 0;

    /**
     * A permission that needRequest skips counts as granted, as checkPermission takes it.
     */
    public static boolean isGranted(Context context, String permission) {
        return !needRequest(permission) || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the accessibility service serviceClass of this app is switched on in the system
     * settings.
     */
    public static boolean isAccessibilitySettingsOn(Context context, Class serviceClass) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        String packageName = context.getPackageName();
        String className = serviceClass.getName();
        String fullName = packageName + "/" + className;
        // the settings may hold the short form "package/.Service"
        String shortName = className.startsWith(packageName) ? packageName + "/" + className.substring(packageName.length()) : fullName;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            String service = splitter.next();
            if (service.equalsIgnoreCase(fullName) || service.equalsIgnoreCase(shortName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs onGranted at once when every permission is already granted. Otherwise shows rationale,
     * asks for the missing ones, and runs onGranted when all are granted, or shows deniedHint and
     * runs onDenied. onDenied may be null.
     */
    public static void checkPermission(FragmentActivity activity, String rationale, String deniedHint,
                                       Runnable onGranted, Runnable onDenied, String... permissions) {
        List<String> missing = new ArrayList<>(permissions == null ? 0 : permissions.length);
        if (permissions != null) {
            for (String permission : permissions) {
                if (needRequest(permission) && !isGranted(activity, permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        int requestCode = REQUEST_CODE_BASE + (mRequestIndex++ % 0xFF);
        PermissionFragment fragment = new PermissionFragment();
        fragment.mRequestCode = requestCode;
        fragment.mDeniedHint = deniedHint;
        fragment.mOnGranted = onGranted;
        fragment.mOnDenied = onDenied;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        if (!TextUtils.isEmpty(rationale)) {
            UIUtils.showToastShort(rationale);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Under scoped storage the system no longer grants the old storage permissions (write from
     * Android 11, read from Android 13), so asking for them could only end in a denial.
     */
    private static boolean needRequest(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
        }
        return true;
    }

    /**
     * Waits for the answer to one request, then removes itself.
     */
    public static class PermissionFragment extends Fragment {
        private int mRequestCode;
        private String mDeniedHint;
        private Runnable mOnGranted;
        private Runnable mOnDenied;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != mRequestCode) {
                return;
            }
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                if (mOnGranted != null) {
                    mOnGranted.run();
                }
            } else {
                if (!TextUtils.isEmpty(mDeniedHint)) {
                    UIUtils.showToastShort(mDeniedHint);
                }
                if (mOnDenied != null) {
                    mOnDenied.run();
                }
            }
        }
    }
}
