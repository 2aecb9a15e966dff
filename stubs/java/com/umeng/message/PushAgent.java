/* Stand-in for the Umeng push SDK (not served by the registry): only the members this app calls. */
package com.umeng.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Push on the stand-in host: no server. register() answers with a token made from this device
 * (ANDROID_ID, or a UUID kept in SharedPreferences), receive() hands an arriving message to the
 * app's push intent service, and deliver() hands a message to the click handler as if its
 * notification had been tapped.
 */
public class PushAgent {
    /**
     * Umeng common (UMConfigure.init) looks this field up by reflection: a push SDK without it is
     * older than the common library supports, and a toast says so. Only its presence is checked.
     */
    public static boolean isZyb = true;
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    @SuppressLint("StaticFieldLeak")
    private static PushAgent sInstance;
    private static String sAppKey;

    private Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler mClickHandler;
    private Class<?> mPushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        if (sInstance.mContext == null && context != null) {
            Context app = context.getApplicationContext();
            sInstance.mContext = app != null ? app : context;
        }
        return sInstance;
    }

    public static void setup(Context context, String appKey, String messageSecret) {
        sAppKey = appKey;
    }

    // The stand-in posts no notifications and watches no packages, so these settings are accepted
    // and have nothing to act on.

    public void setPackageListenerEnable(boolean enable) {
    }

    public void onAppStart() {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int playSound) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        mPushIntentServiceClass = serviceClass;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    /** Answers on the main thread: onSuccess with this device's token, onFailure before setup(). */
    public void register(UPushRegisterCallback callback) {
        mMainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (sAppKey == null) {
                callback.onFailure("-1", "PushAgent.setup() was not called");
            } else {
                callback.onSuccess(deviceToken());
            }
        });
    }

    /**
     * Stand-in only: delivers a push message as a tapped notification. A message with a custom
     * payload goes to dealWithCustomAction, any other one to launchApp.
     */
    public void deliver(UMessage msg) {
        UmengNotificationClickHandler handler = mClickHandler != null ? mClickHandler : new UmengNotificationClickHandler();
        mMainHandler.post(() -> {
            if (msg != null && !TextUtils.isEmpty(msg.custom)) {
                handler.dealWithCustomAction(mContext, msg);
            } else {
                handler.launchApp(mContext, msg);
            }
        });
    }

    /**
     * Stand-in only: a push message arrives (the message JSON, e.g. {"display_type":"custom",
     * "body":{"title","text","custom"}}). As the SDK does, it goes to the app's push intent service
     * (extra "body"); without one set, nothing takes it.
     */
    public void receive(String message) {
        if (mPushIntentServiceClass != null) {
            mContext.startService(new Intent(mContext, mPushIntentServiceClass).putExtra("body", message));
        }
    }

    @SuppressLint("HardwareIds")
    private String deviceToken() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
