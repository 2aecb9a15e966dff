/*
 * Sets up the push and analytics SDK and routes notification clicks through a single shared
 * instance. preInit hands over the app key and channel, and init runs initUmengPush. That method
 * sets up analytics and the PushAgent, applies the notification settings and click handler,
 * requests registration, sets the intent service class, registers device-vendor push channels and
 * calls onAppStart. Each step fetches the agent with PushAgent.getInstance instead of passing it
 * along. Results return through IUmengPushCallback: initFinish gets the device token or null, and
 * dealWithCustomAction gets the payload parsed from a custom-action click.
 */
package com.caldabex.apparena.message;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.message.bean.CustomMessageData;
import com.caldabex.apparena.message.push.NotificationUtils;
import com.caldabex.apparena.message.push.umeng.IUmengPushCallback;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MessageApplication {
    public static final String TAG = "MessageApplication";
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static MessageApplication mMessageApplication= new MessageApplication();

    private MessageApplication() {

    }

    public void preInit(Application application) {
        UMConfigure.preInit(application, BuildConfig.UMENG_APPKEY, BuildConfig.UMENG_CHANNEL);

    }

    public void init(Application application, int appLogoResId, IUmengPushCallback umengPushCallback) {
        initUmengPush(application, appLogoResId, umengPushCallback);
    }

    //注册推送服务，每次调用register方法都会回调该接口
    public PushAgent register(Application application, IUmengPushCallback umengPushCallback) {
        PushAgent mPushAgent = PushAgent.getInstance(application);
        //友盟推送配置配置
        mPushAgent.setPackageListenerEnable(false);

        Log.e(TAG, "关闭监控应用安装的服务MessageApplication");
        // On success the device token goes to initFinish, and on failure initFinish gets null, so
        // callbacks must accept a null token. The two failure strings are discarded.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (umengPushCallback != null) {
                    umengPushCallback.initFinish(deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (umengPushCallback != null) {
                    umengPushCallback.initFinish(null);
                }
            }
        });
        // The agent is returned to callers, but initUmengPush ignores the result.
        return mPushAgent;
    }

    private void initUmengPush(Application application, int logoResId, IUmengPushCallback umengPushCallback) {
        //友盟统计和推送sdk初始化
        UMUtil.init(application, BuildConfig.UMENG_APPKEY, BuildConfig.UMENG_MESSAGE_SECRET);

        // setup receives the key and message secret before getInstance is used for any
        // configuration.
        PushAgent.setup(application, BuildConfig.UMENG_APPKEY, BuildConfig.UMENG_MESSAGE_SECRET);
        PushAgent mPushAgent = PushAgent.getInstance(application);
        mPushAgent.setPackageListenerEnable(false);
        //若修改了项目名称 此处需注册新名称
        mPushAgent.setResourcePackageName("com.caldabex.jlxt");
        //推送消息配置
        pushSetting(application, logoResId, umengPushCallback);
        // pushSetting runs first, so the sound, notification number and click handler are already
        // set on the agent when registration is requested.
        register(application, umengPushCallback);
        mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);//友盟自定义推送
        registerDeviceChannel(application);
        // A failure in onAppStart is only printed, so it cannot abort the rest of initialization.
        try {
            PushAgent.getInstance(application).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 注册推送渠道
     */
    private void registerDeviceChannel(Application context) {
        // Each channel registration has its own try block, so one that throws does not stop the
        // others.
        try {
            MiPushRegistar.register(context, BuildConfig.XIAOMI_PUSH_APP_ID, BuildConfig.XIAOMI_PUSH_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            VivoRegister.register(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These two extra channels are registered only when isWyznJlxtApp returns true.
        if (BasisConfigConstant.isWyznJlxtApp()) {
            try {
                HuaWeiRegister.register(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                OppoRegister.register(context, BuildConfig.OPPO_PUSH_APP_KEY, BuildConfig.OPPO_PUSH_APP_SECRET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //推送消息配置
    private void pushSetting(Application application, int appLogoResId, IUmengPushCallback umengPushCallback) {
        PushAgent mPushAgent = PushAgent.getInstance(application);
        //友盟推送配置配置
        mPushAgent.setPackageListenerEnable(false);//关闭监控选项
        //角标数量显示关闭
        mPushAgent.setDisplayNotificationNumber(0);
        //自定义消息配置
        configNotificationCustomSetting(application, appLogoResId, umengPushCallback);
    }

    //设置自定义消息
    private void configNotificationCustomSetting(Application application, int logoResId, final IUmengPushCallback umengPushCallback) {
        PushAgent mPushAgent = PushAgent.getInstance(application);
        //友盟推送配置配置
        mPushAgent.setPackageListenerEnable(false);//关闭监控选项
        //设置消息的声音
        mPushAgent.setNotificationPlaySound(1);
        // Sets a static field, so the app name becomes the channel name for any later
        // NotificationUtils use.
        NotificationUtils.CHANNEL_NAME = AppUtils.getAppName(application);
        // launchApp, openUrl and openActivity only delegate to the library defaults; only custom
        // actions get app-specific handling.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // msg.custom is parsed as JSON into CustomMessageData. A null result does nothing,
                // while any exception, such as malformed JSON, is logged and falls back to simply
                // launching the app.
                try {
                    CustomMessageData customMessageData = GsonHelper.getInstance().fromJson(msg.custom, CustomMessageData.class);
                    if (null != customMessageData) {
                        if (umengPushCallback != null) {
                            umengPushCallback.dealWithCustomAction(context, customMessageData);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "dealWithCustomAction failed", e);
                    launchApp(context, msg);
                }


            }
        });
    }
    public static MessageApplication getInstance() {
        return mMessageApplication;
    }
}
