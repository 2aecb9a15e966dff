/*
 * Shows one switch bound to the APP_INNER_NOTIFI_ENABLE flag in the FastKV cache. The flag is read
 * when the page opens and written back on each toggle.
 */
package com.caldabex.apparena.na.app.base.page;

import android.os.Bundle;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.R;

/**
 * 推送消息设置: switches the app's ongoing notification (BasisConfigConstant.SPKey
 * APP_INNER_NOTIFI_ENABLE, on when unset). The more-settings page re-syncs the notification with
 * it when this page closes.
 */
@Route(path = "/baseApp/NotificationSetting")
public class NotificationSettingActivity extends ArenaBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        configTitleAndBackBtn(getString(R.string.notification_setting_title));
        Switch appInnerSwitch = findViewById(R.id.sw_app_inner_notification);
        // The flag is read before the listener is attached, so setting the initial state writes
        // nothing back.
        appInnerSwitch.setChecked(CacheApplication.getInstance().readFastKVCache(BasisConfigConstant.SPKey.APP_INNER_NOTIFI_ENABLE, boolean.class, true));
        // Each change is written at once; there is no save step, so leaving the page keeps the
        // last state.
        appInnerSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                CacheApplication.getInstance().refreshFastKVCache(BasisConfigConstant.SPKey.APP_INNER_NOTIFI_ENABLE, boolean.class, isChecked));
    }
}
