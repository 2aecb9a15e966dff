/*
 * Lists the app's system permissions and lets the user grant them. onCreate runs initView before
 * initData, which builds a fixed row list, computes each row's allow state and hands the list to
 * the adapter. Overlay and accessibility rows go through system settings via
 * startActivityForResult, and onActivityResult re-reads their real state by request code before
 * refreshing the list. The other rows are routed by their holder to requestPermission, whose first
 * callback marks the row allowed.
 */
package com.caldabex.apparena.na.app.jlxt.page.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.wechat.UsedAccessibilityServicePopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.jlxt.sendOrder.service.WxAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统权限管理页
 */
@Route(path = "/jzj/AppPermissionManage")
public class AppPermissionManageActivity extends ArenaBaseActivity {
    private RecyclerViewAdapter mAdapter;
    private List<AppPermissionData> mPermissionDataList = new ArrayList<>();
    /**
     * Request codes let onActivityResult tell which settings screen the user is returning from.
     */
    private static final int REQUEST_ACCESSIBILITY_SERVICE = 10;
    private static final int REQUEST_MANAGE_OVERLAY_PERMISSION = 20;
    /**
     * Service whose enabled state decides the accessibility row, both at start and on return from
     * settings.
     */
    private Class            accessibilityServiceCalss     = WxAccessibilityService.class;
    /**
     * Kept as fields so onActivityResult can update the same objects the list displays.
     */
    private AppPermissionData mDrawOverlays;
    private AppPermissionData mAccessibilityServiceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_permission_manage);
        configTitleAndBackBtn("系统权限管理");
        // Order matters: initData ends with mAdapter.updateData, and mAdapter is only created in
        // initView.
        initView();
        initData();
    }

    private void initData() {
        mPermissionDataList.add(new AppPermissionData("读写手机存储", "用于发送图片，保存图片到手机相册等", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}));
        // Null permissions plus a click that opens the overlay-permission screen; the result
        // returns under REQUEST_MANAGE_OVERLAY_PERMISSION.
        mDrawOverlays = new AppPermissionData("悬浮窗", "用于自动发单功能等", null,
                () -> startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), REQUEST_MANAGE_OVERLAY_PERMISSION)) ;
        // Settings.canDrawOverlays exists from API 23; below that, allow keeps its default of
        // false.
        if(Build.VERSION.SDK_INT >= 23) {
            mDrawOverlays.allow = Settings.canDrawOverlays(this);
        }
        mPermissionDataList.add(mDrawOverlays);
        mAccessibilityServiceItem = new AppPermissionData("无障碍", "用于自动发单时实现自动化操作等",
                "(查看指引)",null, () -> {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            new XPopup.Builder(foregroundActivity).isDestroyOnDismiss(true)
                            .asCustom(new UsedAccessibilityServicePopup(foregroundActivity
                                    , () -> startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), REQUEST_ACCESSIBILITY_SERVICE)))
                            .show();
        });
        mAccessibilityServiceItem.allow = PermissionTool.isAccessibilitySettingsOn(this, accessibilityServiceCalss);
        mPermissionDataList.add(mAccessibilityServiceItem);
        mPermissionDataList.add(new AppPermissionData("电话", "用户客户通话录音功能等", new String[]{Manifest.permission.READ_PHONE_STATE}));
        mPermissionDataList.add(new AppPermissionData("读写手机联系人", "用于客户通话录音、选择通讯录中联系人等", new String[]{Manifest.permission.READ_CONTACTS}));
        mPermissionDataList.add(new AppPermissionData("读取通话记录", "用于客户通话录音、选择通讯录中联系人等", new String[]{Manifest.permission.READ_CALL_LOG}));
        mPermissionDataList.add(new AppPermissionData("相机", "用于拍摄图片和视频，进行视频通话等", new String[]{Manifest.permission.CAMERA}));
        mPermissionDataList.add(new AppPermissionData("麦克风", "用于发送语音转文字，进行语音通话等", new String[]{Manifest.permission.RECORD_AUDIO}));
        mPermissionDataList.add(new AppPermissionData("位置", "用于获取定位，根据位置推荐体检机构等", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}));
        mPermissionDataList.add(new AppPermissionData("读取日历", "用于将日程添加到系统日历中等", new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}));
        for (AppPermissionData item : mPermissionDataList) {
            // Click rows were evaluated above and carry null permission arrays, so skipping them
            // also keeps the inner loop from iterating null.
            if(item.click != null){
                continue;
            }
            // allow ends true only if every listed permission is granted, because each step
            // overwrites it and the loop stops at the first denial. For example, on the storage
            // row, WRITE granted and READ denied gives false, while both granted gives true.
            for (String permission : item.permission) {
                boolean granted = PermissionTool.isGranted(this, permission);
                item.allow = granted;
                if (!granted) {
                    break;
                }
            }
        }
        mAdapter.updateData(mPermissionDataList);
    }

    private void initView() {
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and initData fills it. Each holder gets this activity so that
        // its click can call requestPermission.
        rv_list.setAdapter(mAdapter = new RecyclerViewAdapter(new ArrayList(), false,null,0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                AppPermissionItemHolder appPermissionManageActivityItemHolder = new AppPermissionItemHolder(parent);
                appPermissionManageActivityItemHolder.mAppPermissionManageActivity = AppPermissionManageActivity.this;
                return appPermissionManageActivityItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                // No custom item holder is provided.
                return null;
            }
        });
    }

    /**
     * Called by a holder for an ungranted row that has no click of its own. The two prompt strings
     * are built from the row's name and description. The first callback marks the row allowed and
     * redraws the whole list. The second callback is empty, so otherwise the row keeps its current
     * state.
     */
    public void requestPermission(AppPermissionData itemData) {
        PermissionTool.checkPermission(this, String.format("即将申请的%s权限%s", itemData.name, itemData.desc),
                itemData.name + "权限" + itemData.desc,
                () -> {
                    itemData.allow = true;
                    mAdapter.notifyDataSetChanged();
                }, () -> {

                }, itemData.permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the service state is queried again because the user may come back
        // without enabling it.
        if(REQUEST_ACCESSIBILITY_SERVICE == requestCode){
            boolean accessibilitySettingsOn = PermissionTool.isAccessibilitySettingsOn(this, accessibilityServiceCalss);
            // Both branches set allow from the fresh check and refresh the list; only the disabled
            // case shows a retry toast.
            if(!accessibilitySettingsOn){
                Toast.makeText(this, "服务未开启，请重试", Toast.LENGTH_SHORT).show();
                mAccessibilityServiceItem.allow = false;
                mAdapter.notifyDataSetChanged();
            }else {
                mAccessibilityServiceItem.allow = true;
                mAdapter.notifyDataSetChanged();
            }
        }else if(REQUEST_MANAGE_OVERLAY_PERMISSION == requestCode){
            // Below API 23 the overlay row is left unchanged.
            if(Build.VERSION.SDK_INT >= 23) {
                mDrawOverlays.allow = Settings.canDrawOverlays(this);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
