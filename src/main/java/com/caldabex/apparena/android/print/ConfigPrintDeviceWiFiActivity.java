/*
 * Screen that collects a Wi-Fi name and password for a printer and returns them to the caller. On
 * creation it requests location and Wi-Fi state permissions and, once they are granted, fills the
 * name field from the current connection; onResume repeats that fill. The link button checks both
 * fields and finishes with RESULT_OK and the extras "wifiName" and "wifiPwd". The SSID is read
 * first from the connection info and, when that yields an unknown SSID, from the configured
 * network list.
 */
package com.caldabex.apparena.android.print;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class ConfigPrintDeviceWiFiActivity extends ArenaBaseActivity {
    private EditText mEtName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_print_device_wifi);
        configTitleAndBackBtn("局域网连接");
        mEtName = findViewById(R.id.et_name);
        // The deny callback does nothing, and onResume still attempts the fill whether or not
        // permission was granted.
        PermissionTool.checkPermission(this, "配置打印机网络需要授权以下权限", "配置打印机网络设备需要授权以下权限",
                this::getWifiName, () -> {}, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);

        findViewById(R.id.tv_link).setOnClickListener(v -> {
            EditText etPwd = findViewById(R.id.et_pwd);
            String name = mEtName.getText().toString();
            String pwd = etPwd.getText().toString();
            // An empty field shows its own hint text as the toast and keeps the screen open; the
            // name is checked before the password.
            if (TextUtils.isEmpty(name)) {
                UIUtils.showToastShort(mEtName.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                UIUtils.showToastShort(etPwd.getHint().toString());
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("wifiName", name);
            intent.putExtra("wifiPwd", pwd);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void getWifiName() {
        if (mEtName != null) {
            String connectWifiSsid = getConnectWifiSsid();
            // getConnectWifiSsid strips angle brackets, so the platform's "<unknown ssid>"
            // placeholder arrives here as "unknown ssid" and triggers the fallback.
            if (!connectWifiSsid.contains("unknown ssid")) {
                mEtName.setText(connectWifiSsid);
            } else {
                String two = two();
                // two() returns null without fine location permission, hence the empty check; if
                // the fallback also fails, the field keeps its current text.
                if (!TextUtils.isEmpty(two) && !two.contains("unknown ssid")) {
                    mEtName.setText(two);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWifiName();
    }

    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Removes quotes and angle brackets, e.g. "\"Office\"" becomes Office.
        return wifiInfo.getSSID().replace("\"", "").replace("<", "").replace(">", "");
    }

    public String two() {

        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
        String ssid = wifiinfo.getSSID();
        int networkId = wifiinfo.getNetworkId();
        // The permission is checked after the connection info is read but before
        // getConfiguredNetworks is called.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;

        }
        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return ssid.replace("\"", "");
        }

        // Every configured network is scanned, and a matching networkId replaces the SSID, so the
        // last match wins. With no match, the connection SSID is returned with only its quotes
        // removed.
        for (WifiConfiguration configuredNetwork : configuredNetworks) {
            if (configuredNetwork.networkId == networkId) {
                ssid = configuredNetwork.SSID;
            }
        }
        return ssid.replace("\"", "");

    }


}
