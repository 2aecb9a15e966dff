/*
 * Posts push notifications on a single app channel with id pushMessage. showNotification creates
 * or refreshes that channel first, so callers need no separate setup step. It then builds a
 * high-priority notification that cancels itself on tap and posts it under the given id.
 */
package com.caldabex.apparena.message.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.caldabex.apparena.android.config.ConfigConstant;

/**
 * 推送通知：通知渠道和通知显示
 */
public class NotificationUtils {

    /**
     * 推送通知渠道的名称，友盟初始化时设为应用名
     */
    public static String CHANNEL_NAME = "消息通知";

    private static final String CHANNEL_ID = "pushMessage";

    /**
     * 创建推送通知渠道（Android 8.0 起需要），渠道已存在时只更新名称
     */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from Android 8.0; on older versions the builder's priority and
        // defaults apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // CHANNEL_NAME is read on each call, so a name changed later reaches the system on
                // the next call.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 在推送渠道上显示一条通知，点击后自动消失
     *
     * @param notifyId      通知 id，相同 id 的通知会被替换
     * @param contentIntent 点击通知时执行
     */
    public static void showNotification(Context context, int notifyId, String title, String text, PendingIntent contentIntent) {
        createNotificationChannel(context);
        // Zero means no logo resource is configured, since 0 is never a valid resource id, so the
        // app's own icon is used instead.
        int smallIcon = ConfigConstant.getInstance().appLogoResId;
        if (smallIcon == 0) {
            smallIcon = context.getApplicationInfo().icon;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posting with an id that is already shown replaces that notification.
            notificationManager.notify(notifyId, builder.build());
        }
    }
}
