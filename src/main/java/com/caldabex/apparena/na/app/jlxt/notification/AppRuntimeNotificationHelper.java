/*
 * Fetches counts for new leads, customers to follow up, expiring contracts and today's tasks from
 * a config API and shows them in an ongoing custom notification that opens the app when tapped.
 * createAppRuntimeNotification stores the main activity and checks a cached enable flag. It then
 * loads the data and the app icon on the io scheduler and posts the notification on the main
 * thread with sound. After that it starts a five-minute refresh loop that stops once the stored
 * activity is gone, finishing or destroyed. The loop and refreshData both go through
 * doRefreshData, which reposts the same notification id without sound.
 */
package com.caldabex.apparena.na.app.jlxt.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cc.shinichi.library.util.ImageUtil;

import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AppRuntimeNotificationData;
import com.caldabex.apparena.na.app.jlxt.http.api.IAppConfigApiService;
import com.caldabex.apparena.na.app.jlxt.page.MainActivity;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Singleton behind a single ongoing custom notification with id 2 on channel
 * "appRuntimeNotification"; it keeps a weak reference to the home activity to decide whether to
 * keep refreshing.
 */
public class AppRuntimeNotificationHelper {

    /**
     * Tag that refreshData passes to BusDataOperationHandler to ask whether this data has been
     * marked as modified.
     */
    public static final String DATA_TAG = "AppRuntimeNotification";
    /**
     * Set to true after a notification is posted and to false after clear cancels it.
     */
    public boolean mOpenAppRuntimeNotification;
    /**
     * Held weakly so that the process-wide singleton does not keep the main activity alive; a
     * cleared, finishing or destroyed activity stops both the first display and the refresh loop.
     */
    private WeakReference<Activity> mHomeActivity;

    /**
     * Created eagerly when the class loads; getInstance returns this one instance.
     */
    private static final AppRuntimeNotificationHelper mAppRuntimeNotificationHelper = new AppRuntimeNotificationHelper();

    private AppRuntimeNotificationHelper() {

    }

    /**
     * Only a MainActivity replaces the stored reference, so a null or other activity leaves the
     * previous one in place, and the later checks run against that last main activity.
     */
    public void createAppRuntimeNotification(Activity activity) {
        if (activity != null && activity instanceof MainActivity) {
            mHomeActivity = new WeakReference<>(activity);
        }
        // When the key has never been written, the flag defaults to true, so the feature is on
        // unless the config has stored false.
        Boolean notifiFlag = CacheApplication.getInstance().readFastKVCache("appInnerNotifiEnable", boolean.class, true);
        if (notifiFlag == false) {
            return;//配置表明关闭了此功能
        }
        try {
            // The request and createLogoIcon run on the io scheduler, and filter drops replies
            // without data before map runs. The observer runs on the main thread, where the
            // notification is posted. Exceptions thrown while building the chain are caught and
            // ignored below.
            RetrofitServiceManager.getInstance()
                    .create(IAppConfigApiService.class)
                    .queryAppRuntimeNotificationData()
                    .subscribeOn(Schedulers.io())
                    .filter(response -> response != null && response.data != null)
                    .map(new Function<NetBaseResponse<AppRuntimeNotificationData>, AppRuntimeNotificationData>() {
                        @Override
                        public AppRuntimeNotificationData apply(NetBaseResponse<AppRuntimeNotificationData> response) throws Exception {
                            if (response != null && response.data != null) {
                                response.data.logoBitmap = createLogoIcon();
                                return response.data;
                            }
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<AppRuntimeNotificationData>() {
                        @Override
                        public void onSuccess(AppRuntimeNotificationData data) {
                            if (data == null) {
                                return;
                            }
                            Activity homeActivity = mHomeActivity == null ? null : mHomeActivity.get();
                            // The activity is checked again after the reply because it may have
                            // finished while the request was running; in that case nothing is
                            // shown and no refresh loop starts.
                            if (homeActivity == null || homeActivity.isFinishing() || homeActivity.isDestroyed()) {
                                return;
                            }
                            // Passing true lets this first post play a sound and alert; the loop
                            // started next fires every 300000 ms, which is five minutes.
                            showNotification(data, data.logoBitmap, true);
                            //开始定时刷新通知数据
                            timerRefreshData();
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Schedules one run 300000 ms later, and each run fetches the data and then schedules the next
     * run, so refreshes repeat every five minutes until the activity check fails.
     */
    private void timerRefreshData() {
        UIUtils.postDelayed(() -> {
            Activity homeActivity = mHomeActivity == null ? null : mHomeActivity.get();
            // A null activity ends the loop without rescheduling, the same as a finishing or
            // destroyed one.
            if (homeActivity != null) {
                if (homeActivity.isFinishing() || homeActivity.isDestroyed()) {
                    return;
                }
                doRefreshData();
                timerRefreshData();
            }
        }, 300000);
    }

    /**
     * Refreshes at once only when BusDataOperationHandler reports a modification flag for
     * DATA_TAG; otherwise it does nothing and leaves updates to the timer.
     */
    public void refreshData() {
        if (BusDataOperationHandler.getInstance().existDataModifgFlag(DATA_TAG)) {
            doRefreshData();
        }
    }

    /**
     * Turns the launcher icon into a bitmap, scales it to a square twice getDip10 on each side and
     * rounds its corners by 4 dp. If a step fails, the result of the last step that succeeded is
     * returned, or null if none did. showNotification replaces a null bitmap with the default
     * logo.
     */
    private Bitmap createLogoIcon() {
        Bitmap appLogoBitmap = null;
        try {
            PackageManager packageManager = UIUtils.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UIUtils.getContext().getPackageName(), 0);
            Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
            appLogoBitmap = ImageUtil.drawabletoBitmap(appIcon);
            appLogoBitmap = ImageUtil.zoomBitmap(appLogoBitmap, UIUtils.getDip10() * 2, UIUtils.getDip10() * 2);
            appLogoBitmap = ImageUtil.getRoundedCornerBitmap(appLogoBitmap, UIUtils.dip2px(4));
        } catch (Exception e) {

        }
        return appLogoBitmap;
    }

    /**
     * Runs the same fetch as createAppRuntimeNotification, but skips the activity check, starts no
     * loop and posts the notification without sound.
     */
    private void doRefreshData() {
        try {
            RetrofitServiceManager.getInstance()
                    .create(IAppConfigApiService.class)
                    .queryAppRuntimeNotificationData()
                    .subscribeOn(Schedulers.io())
                    .filter(response -> response != null && response.data != null)
                    .map(new Function<NetBaseResponse<AppRuntimeNotificationData>, AppRuntimeNotificationData>() {
                        @Override
                        public AppRuntimeNotificationData apply(NetBaseResponse<AppRuntimeNotificationData> response) throws Exception {
                            if (response != null && response.data != null) {
                                response.data.logoBitmap = createLogoIcon();
                                return response.data;
                            }
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<AppRuntimeNotificationData>() {
                        @Override
                        public void onSuccess(AppRuntimeNotificationData data) {
                            if (data == null) {
                                return;
                            }
                            // Before O the old notification is cancelled first; from O on the
                            // refreshed one updates it in place under the same id 2.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                clear();
                            }
                            showNotification(data, data.logoBitmap, false);
                        }
                    });
        } catch (Exception e) {

        }
    }


    /**
     * Builds the custom view from data and uses the default logo resource when the bitmap is null
     * or cannot be set. It then builds the notification and posts it under id 2, which is also the
     * PendingIntent request code. Any Throwable is swallowed, so a failure posts nothing and
     * leaves mOpenAppRuntimeNotification unchanged.
     */
    private void showNotification(AppRuntimeNotificationData data, Bitmap bitmap, boolean playSound) {
        try {
            Context context = UIUtils.getContext();
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_runtime_notification);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(UIUtils.getContext().getPackageName());
            int requestCode = 2;
            // Tapping the root layout launches the app's launcher activity; FLAG_IMMUTABLE is
            // required for PendingIntents on apps targeting Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            remoteView.setOnClickPendingIntent(R.id.ll_notification_root, pendingIntent);

            String appName = AppUtils.getAppName(context);
            remoteView.setTextViewText(R.id.tv_app_name, appName);//应用名称
            remoteView.setTextViewText(R.id.tv_today_custom_size, "今日留单：" + data.todayClueCount);//新增线索
            remoteView.setTextViewText(R.id.tv_follow_custom_size, "跟进客户：" + data.followCustomerCount);//需要跟进的客户
            remoteView.setTextViewText(R.id.tv_contract_size, "到期合同：" + data.expireContractCount);//到期合同
            remoteView.setTextViewText(R.id.tv_today_msg_size, "今日待办：" + data.taskRemindCount);//今日待办
            // Null or empty contract text shows a fixed placeholder, and the next call then uses
            // font_color_999 instead of font_color_333.
            remoteView.setTextViewText(R.id.tv_contract_info, !TextUtils.isEmpty(data.sevenDayContractContent) ? data.sevenDayContractContent : "近7天暂无需要上户的合同");//七天内上户合同
            remoteView.setTextColor(R.id.tv_contract_info, UIUtils.getColor(!TextUtils.isEmpty(data.sevenDayContractContent) ? com.caldabex.apparena.android.config.basis.R.color.font_color_333 : com.caldabex.apparena.android.config.basis.R.color.font_color_999));

            //应用图标，获取失败时使用默认图标
            try {
                if (bitmap != null) {
                    remoteView.setImageViewBitmap(R.id.iv_app_icon, bitmap);
                } else {
                    remoteView.setImageViewResource(R.id.iv_app_icon, ConfigConstant.getInstance().mLogicIconId);
                }
            } catch (Exception e) {
                remoteView.setImageViewResource(R.id.iv_app_icon, ConfigConstant.getInstance().mLogicIconId);
            }
            //自定义通知栏跟系统的通知栏视图是一样的，唯一不同的就在于自定义通知层去多写了一层，可以自定义显示视图和加点击事件;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "appRuntimeNotification")
                    .setSmallIcon(ConfigConstant.getInstance().appLogoResId)
                    .setPriority(NotificationCompat.PRIORITY_MAX)//设置通知优先级
                    .setOngoing(true)//禁止滑动
                    .setContent(remoteView)//设置自定义视图
                    .setCustomBigContentView(remoteView)//专用于用户自定义视图，设置通知盒子里面显示内容
                    .setOnlyAlertOnce(!playSound)
                    .setAutoCancel(false);//点击通知后不自动取消
            // For refreshes, this null sound and setOnlyAlertOnce(true) above keep an update from
            // alerting the user again.
            if (!playSound) {
                try {
                    builder.setSound(null);
                } catch (Exception e) {

                }
            }
            //获取通知管理器
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From O on, a notification needs its channel. Recreating a channel with an existing
            // id does not change its importance or sound, so whichever call first creates the
            // channel fixes those settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("appRuntimeNotification", "常驻通知栏", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(false);//不让灯光闪烁
                notificationChannel.enableVibration(false);//不让手机震动
                if (!playSound) {
                    try {
                        notificationChannel.setSound(null, null);
                    } catch (Exception e) {

                    }
                }
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // Posting with the same id replaces any notification already shown under it.
            notificationManager.notify(requestCode, builder.build());
            mOpenAppRuntimeNotification = true;
        } catch (Throwable e) {
            //防御性编程，创建通知出错应该捕获错误，别影响业务流程;
        }
    }

    /**
     * Cancels notification id 2 and clears the flag; if the cancel fails, the error is ignored and
     * the flag stays as it was.
     */
    public void clear() {
        try {
            NotificationManager notificationManager = (NotificationManager) UIUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(2);
            mOpenAppRuntimeNotification = false;
        } catch (Throwable e) {

        }
    }

    public static AppRuntimeNotificationHelper getInstance() {
        return mAppRuntimeNotificationHelper;
    }
}
