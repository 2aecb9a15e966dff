/*
 * Centered popup that walks the user through three grants needed by WxAccessibilityService:
 * external storage read and write, drawing over other apps on API 23 and later, and the
 * accessibility service itself. checkPermissionAllAllow runs onOK at once when checkPermission
 * passes. Otherwise it shows the popup, whose buttons each request one grant, restyle their own
 * row and then run openClick. That openClick rechecks everything, and only when all checks pass
 * does it dismiss the popup and run onOK. Results from settings screens come back through a
 * callback registered on the ICustomActivityResultHandle just before each screen is launched, and
 * the request code tells them apart.
 */
package com.caldabex.apparena.android.wechat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.ICustomActivityResultHandle;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;
import com.caldabex.jlxt.sendOrder.service.WxAccessibilityService;

public class OpenPermissionPopup extends CenterPopupView {
    private final Activity activity;
    private int mThemeColor;
    /**
     * Request codes that let the result callbacks tell the accessibility settings screen (10) from
     * the overlay settings screen (20).
     */
    private static final int REQUEST_ACCESSIBILITY_SERVICE = 10;
    private static final int REQUEST_MANAGE_OVERLAY_PERMISSION = 20;
    private final ICustomActivityResultHandle mCustomActivityResultHandle;
    /**
     * Run after any single grant attempt; when supplied by checkPermissionAllAllow it rechecks all
     * grants.
     */
    private Runnable openClick;
    private Class accessibilityServiceCalss = WxAccessibilityService.class;
    /**
     * Static handle so the openClick lambda, which is created before show() returns, can dismiss
     * the popup; the overridden dismiss sets it back to null. Only one popup is tracked, and a
     * second call overwrites it.
     */
    private static BasePopupView popupView;

    public OpenPermissionPopup(Context context, ICustomActivityResultHandle mCustomActivityResultHandle, Runnable openClick) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.mCustomActivityResultHandle = mCustomActivityResultHandle;
        this.openClick = openClick;

    }

    /**
     * 检查权限是否授予，否则显示对话框
     *
     * @param onOK     权限都授予了后的处理
     */
    public static void checkPermissionAllAllow(Activity activity, ICustomActivityResultHandle mCustomActivityResultHandle,
                                               final Runnable onOK) {
        if (!checkPermission()) {
            popupView = new XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .asCustom(new OpenPermissionPopup(activity, mCustomActivityResultHandle, () -> {
                        // Fires after each individual grant, but onOK waits until storage, overlay
                        // and accessibility all pass, so granting only one leaves the popup open.
                        if (checkPermission()) {
                            popupView.dismiss();
                            onOK.run();
                        }
                    }) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                            popupView = null;

                        }
                    }).show();
        } else {
            //成功后的处理
            onOK.run();
        }
    }

    /**
     * ANDs every check with short-circuiting, so later checks are skipped after the first failure.
     * Before API 23 the overlay is not checked; for example, storage granted, API 22 and
     * accessibility on gives true.
     */
    private static boolean checkPermission() {
        boolean result = true;
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perm : perms) {
            result = result && PermissionTool.isGranted(UIUtils.getContext(), perm);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            result = result && Settings.canDrawOverlays(UIUtils.getContext());
        }
        result = result && PermissionTool.isAccessibilitySettingsOn(UIUtils.getContext(), WxAccessibilityService.class);
        return result;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_open_permission;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        // The layout must provide all three SuperTextView rows, and each row starts out styled
        // from the grant state read below.
        SuperTextView stv_file = (SuperTextView) findViewById(R.id.stv_file);
        SuperTextView stv_overlays = (SuperTextView) findViewById(R.id.stv_overlays);
        SuperTextView stv_accessibility = (SuperTextView) findViewById(R.id.stv_accessibility);
        mThemeColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        //存储
        boolean granted = true;
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perm : perms) {
            granted = granted && PermissionTool.isGranted(UIUtils.getContext(), perm);
        }
        changeBtnStyle(stv_file, granted);
        stv_file.setOnClickListener(v -> {
            // The denial callback is empty, so a refused request leaves the row styled as not
            // granted and does not run openClick.
            PermissionTool.checkPermission((FragmentActivity) activity, "即将申请的存储权限是选择群聊依赖的权限", "本功能需要存储权限", () -> {
                //存储
                changeBtnStyle(stv_file, true);
                OpenPermissionPopup.this.openClick.run();
            }, () -> {

            }, perms);
        });
        //悬浮窗
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 the overlay row gets no listener and keeps the layout's own styling.
            changeBtnStyle(stv_overlays, Settings.canDrawOverlays(UIUtils.getContext()));
            stv_overlays.setOnClickListener(v -> {
                // The callback is registered before startActivityForResult so it is in place when
                // the result arrives; the result code is not consulted, and the grant is read
                // again instead.
                mCustomActivityResultHandle.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (REQUEST_MANAGE_OVERLAY_PERMISSION == requestCode) {
                            //请求悬浮窗权限
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean granted = Settings.canDrawOverlays(UIUtils.getContext());
                                changeBtnStyle(stv_overlays, granted);
                                OpenPermissionPopup.this.openClick.run();
                            }
                        }
                    }
                });
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_MANAGE_OVERLAY_PERMISSION);

            });
        }
        //辅助功能
        changeBtnStyle(stv_accessibility, PermissionTool.isAccessibilitySettingsOn(activity, accessibilityServiceCalss));
        stv_accessibility.setOnClickListener(v -> {
            // The result callback is registered first and the guide popup is shown after it; the
            // settings screen opens only from the guide's open button.
            mCustomActivityResultHandle.setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (REQUEST_ACCESSIBILITY_SERVICE == requestCode) {
                        //请求辅助功能权限
                        boolean grand;
                        grand = PermissionTool.isAccessibilitySettingsOn(activity, accessibilityServiceCalss);
                        changeBtnStyle(stv_accessibility, grand);
                        OpenPermissionPopup.this.openClick.run();
                    }
                }
            });


            new XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .asCustom(new UsedAccessibilityServicePopup(activity, () -> {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        activity.startActivityForResult(intent, REQUEST_ACCESSIBILITY_SERVICE);
                    }))
                    .show();


        });
    }

    /**
     * Granted rows show the enabled label on a transparent fill (0) in the theme color, and other
     * rows show the not-enabled label in white on a theme-colored fill. mThemeColor must already
     * be set by initView.
     */
    private void changeBtnStyle(SuperTextView stvFile, boolean granted) {
        if (granted) {
            stvFile.setText("已开启");
            stvFile.setSolid(0);
            stvFile.setTextColor(mThemeColor);
        } else {
            stvFile.setText("未开启");
            stvFile.setSolid(mThemeColor);
            stvFile.setTextColor(Color.WHITE);
        }
    }


}
