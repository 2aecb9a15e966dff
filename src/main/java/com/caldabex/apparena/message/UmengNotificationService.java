/*
 * Turns a Umeng push message into a notification it builds itself, and handles the tap on it.
 * onMessage parses the intent's "body" extra as JSON and takes the title, text and custom string
 * from its inner "body" object. It then posts a notification whose tap opens ClickActivity with
 * that custom string. ClickActivity passes the string to onNotificationClick and closes at once.
 * onNotificationClick routes through the message service when the string parses as
 * CustomMessageData, and otherwise opens the app's launch activity.
 */
package com.caldabex.apparena.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengMessageService;
import com.caldabex.apparena.message.bean.CustomMessageData;
import com.caldabex.apparena.message.push.NotificationUtils;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.na.MessageService;
import com.caldabex.apparena.service.layer.na.route.AppRouteOperationTypeEnum;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟自定义推送：收到消息后自己显示通知，点击通知打开 ClickActivity，按消息的自定义内容跳转
 */
public class UmengNotificationService extends UmengMessageService {

    /**
     * 消息内容（JSON）所在的 extra
     */
    private static final String MESSAGE_BODY = "body";
    /**
     * Intent extra that carries the raw custom string from the notification to ClickActivity.
     */
    private static final String EXTRA_CUSTOM = "custom";

    /**
     * 点击通知时打开的透明页面：系统不允许通知经由服务再打开页面（Android 12 起），跳转后即关闭
     */
    public static class ClickActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            onNotificationClick(this, getIntent().getStringExtra(EXTRA_CUSTOM));
            // Finishing right after routing keeps this page from staying on screen.
            finish();
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra(MESSAGE_BODY);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        JSONObject body;
        try {
            JSONObject msg = JSON.parseObject(message);
            // A message without an inner "body" object yields null and is dropped below.
            body = msg == null ? null : msg.getJSONObject("body");
        } catch (Exception e) {
            LogUtils.e("push message is not JSON: " + message);
            return;
        }
        if (body == null) {
            return;
        }
        String title = body.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = AppUtils.getAppName(context);
        }
        String text = body.getString("text");
        String custom = body.getString("custom");

        // Masking with 0x7fffffff keeps the time-based id non-negative. The id is also the
        // PendingIntent request code, so each notification keeps its own custom extra instead of
        // FLAG_UPDATE_CURRENT overwriting an earlier one's. Two messages in the same millisecond
        // share an id, and the second replaces the first.
        int notifyId = (int) (System.currentTimeMillis() & 0x7fffffff);
        Intent clickIntent = new Intent(context, ClickActivity.class);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra(EXTRA_CUSTOM, custom);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.showNotification(context, notifyId, title, text, contentIntent);
    }

    /**
     * 有自定义内容时按内容跳转，否则打开应用
     */
    private static void onNotificationClick(Context context, String custom) {
        CustomMessageData customMessageData = null;
        // A custom string that fails to parse is only logged, and the tap falls through to opening
        // the app.
        if (!TextUtils.isEmpty(custom)) {
            try {
                customMessageData = GsonHelper.getInstance().fromJson(custom, CustomMessageData.class);
            } catch (Exception e) {
                LogUtils.e("push custom is not JSON: " + custom);
            }
        }
        MessageService messageService = (MessageService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
        // Routing needs both a parsed payload and a registered message service; otherwise the
        // app's launch activity is opened.
        if (customMessageData != null && messageService != null) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("context", context);
            params.put("stickBanner", customMessageData);
            messageService.routeSkip(AppRouteOperationTypeEnum.PUSH_MESSAGE, params);
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
