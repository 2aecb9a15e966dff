/*
 * Lists cast receivers found by the Lelink SDK. startBrowse makes this page DeviceManager's UI
 * listener and restarts browsing; results reach mUIListener, which moves to the UI thread,
 * replaces mDevicesList and refreshes the adapter and the count text. Tapping a row stops browsing
 * and finishes with that device, and onDestroy stops browsing too.
 */
package com.caldabex.apparena.android.action.lelink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.lelink.manager.DeviceManager;
import com.caldabex.apparena.android.action.lelink.util.Utils;
import com.caldabex.apparena.basis.ArenaBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏设备选择页
 * Browses for cast receivers and returns the tapped one as Parcelable "lelinkServiceInfo" with
 * RESULT_OK. The extra "devicesId" marks the device in use.
 */
public class LelinkDevicesActivity extends ArenaBaseActivity {
    private TextView mTvDevicesInfo;
    private View mPbScanProgress;
    /**
     * Uid of the device in use, taken from the caller; null marks no row.
     */
    private String mDevicesId;
    /**
     * Changed only on the UI thread, where the adapter also reads it.
     */
    private final List<LelinkServiceInfo> mDevicesList = new ArrayList<>();
    private DevicesAdapter mAdapter;

    private final IUIUpdateListener mUIListener = new IUIUpdateListener() {
        @Override
        public void onUpdateDevices(List<LelinkServiceInfo> list) {
            // List and view changes are posted to the UI thread, and results that arrive after the
            // page began finishing are dropped.
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                mDevicesList.clear();
                if (list != null) {
                    mDevicesList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // An empty list, which DeviceManager also sends for a failed browse, keeps the
                // searching prompt; three devices show "发现3台可投屏设备".
                if (mDevicesList.size() == 0) {
                    mTvDevicesInfo.setText("正在搜索可投屏设备，请确认电视与手机连接同一WiFi");
                } else {
                    mTvDevicesInfo.setText("发现" + mDevicesList.size() + "台可投屏设备");
                }
            });
        }

        // Connect, disconnect, bind and network events are not used on this page.
        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo) {
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo) {
        }

        @Override
        public void onBindSuccess() {
        }

        @Override
        public void onNetChanged() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lelink_devices);
        configTitleAndBackBtn("选择投屏设备");
        mDevicesId = getIntent().getStringExtra("devicesId");
        ((TextView) findViewById(R.id.tv_wifi_info)).setText("当前WiFi：" + Utils.getNetWorkName(getApplicationContext()));
        mTvDevicesInfo = findViewById(R.id.tv_devices_info);
        mPbScanProgress = findViewById(R.id.pb_scan_progress);
        RecyclerView rvDevicesList = findViewById(R.id.rv_devices_list);
        rvDevicesList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DevicesAdapter();
        rvDevicesList.setAdapter(mAdapter);
        // The rescan button runs the same restart as the first scan.
        findViewById(R.id.stv_scan).setOnClickListener(v -> startBrowse());
        startBrowse();
    }

    /**
     * Re-registers this page as DeviceManager's UI listener on every call, since another page may
     * have taken that slot, and stops any running browse before starting one with Lelink, DLNA,
     * BLE and sonic discovery enabled.
     */
    private void startBrowse() {
        mPbScanProgress.setVisibility(View.VISIBLE);
        mTvDevicesInfo.setText("正在搜索可投屏设备...");
        DeviceManager.getInstance().setUIListener(mUIListener);
        BrowserConfigBean browserConfigBean = new BrowserConfigBean();
        browserConfigBean.useLelink = true;
        browserConfigBean.useDlna = true;
        browserConfigBean.useBLE = true;
        browserConfigBean.useSonic = true;
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().startBrowse(browserConfigBean);
    }

    /**
     * Browsing is stopped before the device is returned as a Parcelable extra.
     */
    private void selectDevices(LelinkServiceInfo info) {
        LelinkSourceSDK.getInstance().stopBrowse();
        Intent intent = new Intent();
        intent.putExtra("lelinkServiceInfo", info);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LelinkSourceSDK.getInstance().stopBrowse();
    }

    private class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_lelink_devices_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LelinkServiceInfo info = mDevicesList.get(position);
            holder.tvName.setText(info.getName());
            // 当前投屏中的设备
            boolean selected = mDevicesId != null && mDevicesId.equals(info.getUid());
            holder.ivIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            // The lambda captures this position's device, so the tap returns the device shown in
            // that row.
            holder.itemView.setOnClickListener(v -> selectDevices(info));
        }

        @Override
        public int getItemCount() {
            return mDevicesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final View ivIcon;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                ivIcon = itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
