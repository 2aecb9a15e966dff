/*
 * Runs the printer setup page with two stacked panels in ll_container, where the add panel and the
 * scan/result panel are mostly shown one at a time. A scan fills mScanDeviceList with named BLE
 * devices and shows a copy when the scan ends. Linking connects over CP4Helper, then sends Wi-Fi
 * settings, either the stored ones or those returned by ConfigPrintDeviceWiFiActivity. Only a
 * successful Wi-Fi step writes the printer to the cache and shows it as the single linked row.
 * Deleting disconnects, removes the cache key and swaps in a fresh result panel.
 */
package com.caldabex.apparena.android.print;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.hprt.cp4lib.CP4Helper;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.action.PrintDeviceManageService;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机管理
 * Scans for printers over Bluetooth, links one (Bluetooth, then the Wi-Fi the printer should join,
 * asked for with ConfigPrintDeviceWiFiActivity) and keeps the linked printer in the cache, where
 * PrintPreviewActivity finds it. Deleting the printer forgets it.
 */
@Route(path = "/print/PrintDeviceManage")
public class PrintDeviceManageActivity extends ArenaBaseActivity {
    /**
     * Cache key of the linked printer (PrintDeviceInfo as JSON).
     */
    public static final String PRINT_DEVICE_CACHE_KEY = "printDeviceInfo";
    /**
     * Checked in the CustomActivityResult handler, so only the Wi-Fi page's result triggers the
     * Wi-Fi step.
     */
    private static final int REQUEST_CONFIG_WIFI = 1001;

    private AddPrintDeviceHolder mAddPrintDeviceHolder;
    private ScanPrintDeviceHolder mScanPrintDeviceHolder;
    /**
     * Cleared at the start of each scan. It is copied before being handed to the holder, so a
     * later rescan does not change a list that is already shown.
     */
    private final List<BleDevice> mScanDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_device_manage);
        configTitleAndBackBtn("打印机管理");
        initPrintDevice(this);
        ViewGroup llContainer = findViewById(R.id.ll_container);
        mAddPrintDeviceHolder = new AddPrintDeviceHolder(llContainer);
        mAddPrintDeviceHolder.mPrintDeviceManageActivity = this;
        mScanPrintDeviceHolder = new ScanPrintDeviceHolder(llContainer);
        llContainer.addView(mAddPrintDeviceHolder.getRootView());
        llContainer.addView(mScanPrintDeviceHolder.getRootView());

        // With a cached printer the page opens on its row and hides the add panel. Without one,
        // only the add panel stays visible.
        PrintDeviceInfo printDeviceInfo = readPrintDeviceCache();
        if (printDeviceInfo != null) {
            mAddPrintDeviceHolder.getRootView().setVisibility(View.GONE);
            showLinkPrintDevice(printDeviceInfo);
        } else {
            mScanPrintDeviceHolder.getRootView().setVisibility(View.GONE);
        }
    }

    /**
     * The printer SDKs are set up through the print service, once per process.
     */
    static void initPrintDevice(ArenaBaseActivity activity) {
        // When no print service is registered, the lookup returns null and the SDK setup is
        // skipped.
        PrintDeviceManageService service = (PrintDeviceManageService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.NATIVE_ACTION_PRINT_DEVICE_MANAGE);
        if (service != null) {
            service.initPrintDevice(activity.getApplication());
        }
    }

    static PrintDeviceInfo readPrintDeviceCache() {
        // The default "" makes a missing key return null, which callers treat as "no printer
        // added".
        String cache = CacheApplication.getInstance().readSpCache(PRINT_DEVICE_CACHE_KEY, String.class, "");
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        return JSON.parseObject(cache, PrintDeviceInfo.class);
    }

    /**
     * 搜索打印机
     *
     * @param rescan true from the rescan button of the result list
     */
    public void scanPrintDevice(boolean rescan) {
        // The panels switch and the scan starts only inside the callback passed for granted
        // location permissions.
        PermissionTool.checkPermission(this, "即将申请的权限是搜索蓝牙打印机需要的", "搜索蓝牙打印机需要定位权限", () -> {
            mAddPrintDeviceHolder.getRootView().setVisibility(View.GONE);
            mScanPrintDeviceHolder.getRootView().setVisibility(View.VISIBLE);
            mScanPrintDeviceHolder.showScanProgress();
            // Without the clear, a rescan would add to the previous scan's devices.
            mScanDeviceList.clear();
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // When the scan cannot start, an empty list is shown so the progress state is
                    // replaced by an empty result.
                    if (!success) {
                        UIUtils.showToastShort("搜索打印机失败，请确认蓝牙已开启");
                        mScanPrintDeviceHolder.showPrintDevice(new ArrayList<>(), PrintDeviceManageActivity.this);
                    }
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    // 只显示有名称的设备
                    if (!TextUtils.isEmpty(bleDevice.getName())) {
                        mScanDeviceList.add(bleDevice);
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    if (isFinishing()) {
                        return;
                    }
                    // The filtered mScanDeviceList is shown instead of scanResultList, so unnamed
                    // devices stay hidden.
                    mScanPrintDeviceHolder.showPrintDevice(new ArrayList<>(mScanDeviceList), PrintDeviceManageActivity.this);
                    if (mScanDeviceList.size() == 0) {
                        UIUtils.showToastShort("未搜索到打印机");
                    }
                }
            });
        }, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Links the printer of the row, or disconnects it when the row is linked.
     */
    public void linkPrintDevice(PrintDeviceItemHolder holder) {
        PrintDeviceInfo printDeviceInfo = holder.data;
        if (printDeviceInfo == null) {
            return;
        }
        // Tapping a row that is already linked disconnects it instead of linking again.
        if (holder.mLinkSuccess) {
            CP4Helper.getInstance().disconnect();
            holder.disconnect();
            return;
        }
        // The running scan is stopped before connecting.
        BleManager.getInstance().cancelScan();
        MessageManager.showProgressDialog("连接打印机中...");
        // The progress dialog is closed first on both the success and failure paths of the connect
        // callback.
        CP4Helper.getInstance().connect(printDeviceInfo.mac, (success, msg) -> {
            MessageManager.closeProgressDialog();
            if (!success) {
                UIUtils.showToastShort(msg);
                return;
            }
            // 已缓存的打印机使用上次配置的WiFi
            if (printDeviceInfo.cache && !TextUtils.isEmpty(printDeviceInfo.wifiName)) {
                configWifi(printDeviceInfo, printDeviceInfo.wifiName, printDeviceInfo.wifiPwd);
                return;
            }
            // The handler is registered before the Wi-Fi page starts. If the page is cancelled or
            // returns no data, the Bluetooth link is dropped.
            setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == REQUEST_CONFIG_WIFI && resultCode == RESULT_OK && data != null) {
                        configWifi(printDeviceInfo, data.getStringExtra("wifiName"), data.getStringExtra("wifiPwd"));
                    } else {
                        CP4Helper.getInstance().disconnect();
                    }
                }
            });
            startActivityForResult(new Intent(this, ConfigPrintDeviceWiFiActivity.class), REQUEST_CONFIG_WIFI);
        });
    }

    private void configWifi(PrintDeviceInfo printDeviceInfo, String wifiName, String wifiPwd) {
        MessageManager.showProgressDialog("配置打印机网络中...");
        CP4Helper.getInstance().configWifi(wifiName, wifiPwd, (success, msg) -> {
            MessageManager.closeProgressDialog();
            if (!success) {
                UIUtils.showToastShort(msg);
                return;
            }
            // The Wi-Fi settings are stored on the printer object and the cache flag is set, so
            // the next link can reuse them.
            printDeviceInfo.wifiName = wifiName;
            printDeviceInfo.wifiPwd = wifiPwd;
            printDeviceInfo.cache = true;
            // Writing under the single key replaces any printer cached before, so only one printer
            // is kept.
            CacheApplication.getInstance().refreshSpCache(PRINT_DEVICE_CACHE_KEY, String.class,
                    JSON.toJSONString(printDeviceInfo), false);
            UIUtils.showToastShort("打印机连接成功");
            showLinkPrintDevice(printDeviceInfo);
        });
    }

    /**
     * Shows the cached printer as the only row; the row is marked linked when the printer is.
     */
    private void showLinkPrintDevice(PrintDeviceInfo printDeviceInfo) {
        mScanPrintDeviceHolder.getRootView().setVisibility(View.VISIBLE);
        mScanPrintDeviceHolder.showLinkPrintDevice(printDeviceInfo, this);
        // The row registers its holder on the data when it is bound.
        UIUtils.post(() -> {
            CP4Helper helper = CP4Helper.getInstance();
            if (printDeviceInfo.mPrintDeviceItemHolder != null && helper.isConnected()
                    && printDeviceInfo.mac != null && printDeviceInfo.mac.equalsIgnoreCase(helper.getConnectMac())) {
                printDeviceInfo.mPrintDeviceItemHolder.linkSuccess(printDeviceInfo.wifiName, printDeviceInfo.mac);
            }
        });
    }

    /**
     * 删除打印机
     */
    public void deletePrintDevice() {
        MessageManager.showDialog(0, "提示", "确定删除该打印机吗？", () -> {
            CP4Helper.getInstance().disconnect();
            CacheApplication.getInstance().deleteSpCache(PRINT_DEVICE_CACHE_KEY, false);
            // The list row keeps its delete mode, so a new one is used for the next scan.
            ViewGroup llContainer = (ViewGroup) mScanPrintDeviceHolder.getRootView().getParent();
            llContainer.removeView(mScanPrintDeviceHolder.getRootView());
            // A new holder is appended hidden after the add panel, so the add panel stays first
            // and the next scan starts from an empty list.
            mScanPrintDeviceHolder = new ScanPrintDeviceHolder(llContainer);
            mScanPrintDeviceHolder.getRootView().setVisibility(View.GONE);
            llContainer.addView(mScanPrintDeviceHolder.getRootView());
            mAddPrintDeviceHolder.getRootView().setVisibility(View.VISIBLE);
        }, "删除", true, null, "取消");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan that is still running when the page closes, so its callbacks stop arriving.
        BleManager.getInstance().cancelScan();
    }
}
