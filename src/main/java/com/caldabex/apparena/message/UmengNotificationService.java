package com.caldabex.apparena.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
 * 友盟自定义推送：收到消息后自己显示通知，点击通知按消息的自定义内容跳转
 */
public class UmengNotificationService extends UmengMessageService {

    /**
     * 消息内容（JSON）所在的 extra
     */
    private static final String MESSAGE_BODY = "body";
    /**
     * 点击通知时启动本服务的 action
     */
    private static final String ACTION_NOTIFICATION_CLICK = "com.caldabex.apparena.message.NOTIFICATION_CLICK";
    private static final String EXTRA_CUSTOM = "custom";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            onNotificationClick(intent.getStringExtra(EXTRA_CUSTOM));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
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

        int notifyId = (int) (System.currentTimeMillis() & 0x7fffffff);
        Intent clickIntent = new Intent(context, UmengNotificationService.class);
        clickIntent.setAction(ACTION_NOTIFICATION_CLICK);
        clickIntent.putExtra(EXTRA_CUSTOM, custom);
        PendingIntent contentIntent = PendingIntent.getService(context, notifyId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.showNotification(context, notifyId, title, text, contentIntent);
    }

    /**
     * 有自定义内容时按内容跳转，否则打开应用
     */
    private void onNotificationClick(String custom) {
        CustomMessageData customMessageData = null;
        if (!TextUtils.isEmpty(custom)) {
            try {
                customMessageData = GsonHelper.getInstance().fromJson(custom, CustomMessageData.class);
            } catch (Exception e) {
                LogUtils.e("push custom is not JSON: " + custom);
            }
        }
        MessageService messageService = (MessageService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
        if (customMessageData != null && messageService != null) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("context", this);
            params.put("stickBanner", customMessageData);
            messageService.routeSkip(AppRouteOperationTypeEnum.PUSH_MESSAGE, params);
            return;
        }
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
    }
}
