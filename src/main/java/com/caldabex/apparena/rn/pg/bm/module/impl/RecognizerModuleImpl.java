/*
 * Runs speech recognition for JS. startSpeechRecognition asks for the record-audio and storage
 * permissions on the UI thread, then creates and starts an XfRecognizer. That recognizer sends its
 * results and volume levels to JS as two separate events. stopSpeechRecognition and onDestroy stop
 * the recognizer held in mXfRecognizer, which is the one from the latest granted start. Volume
 * events are throttled against the uptime of the last one sent.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.service.iflytek.XfRecognizer;
import com.caldabex.apparena.util.PermissionTool;

import java.util.function.Function;

public class RecognizerModuleImpl extends BaseBmModuleImpl {
    /**
     * The latest recognizer, replaced on each start whose permissions are granted.
     */
    private XfRecognizer mXfRecognizer;
    private final static String RN_EVENT_NAME = "speechRecognition";
    private final static String RN_EVENT_NAME_VOLUME = "speechRecognitionVolume";
    /**
     * Uptime in milliseconds of the last volume event sent; 0 means none has been sent yet.
     */
    private long mLastSendEnvtTime;

    public RecognizerModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    protected void configApiMethod() {
        mMethodConfig.put("startSpeechRecognition", (Function<ModuleMethodParam, Void>) param -> {
            startSpeechRecognition(param.data);
            return null;
        });
        mMethodConfig.put("stopSpeechRecognition", (Function<ModuleMethodParam, Void>) param -> {
            stopSpeechRecognition(param.data);
            return null;
        });
    }

    /**
     * 申请录音权限后开始讯飞语音识别
     */
    public void startSpeechRecognition(ReadableMap param) {
        Activity currentActivity = getCurrentActivity();
        if(currentActivity==null){
            currentActivity=ArenaBaseActivity.getForegroundActivity();
        }
        if (currentActivity == null) {
            return;
        }
        Activity finalActivity = currentActivity;
        // The permission request and recognizer setup run on the UI thread. The cast below throws
        // if the activity is not a FragmentActivity.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionTool.checkPermission(
                        (FragmentActivity) finalActivity,
                        "即将申请录音权限，用于语音识别快速录入文字",
                        "本功能需要读写存储卡和录音权限",
                        new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after both permissions are granted.
                                mXfRecognizer = new XfRecognizer(finalActivity);
                                mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
                                    @Override
                                    public void onResult(ArrayMap<String, Object> resultMap) {
                                        // Each result map is sent to JS as the speechRecognition
                                        // event.
                                        nativeCallRn(RN_EVENT_NAME, resultMap);
                                    }

                                    @Override
                                    public void onVolumeChanged(int volume) {
                                        // A volume event is sent only if none has been sent yet or
                                        // more than 250 ms have passed. For example, with the last
                                        // send at 1000 ms, a change at 1200 is dropped and a
                                        // change at 1251 is sent.
                                        if (mLastSendEnvtTime == 0 || SystemClock.uptimeMillis() - mLastSendEnvtTime > 250) {
                                            WritableMap writableMap = new WritableNativeMap();
                                            writableMap.putInt("volume", volume);
                                            nativeCallRn(RN_EVENT_NAME_VOLUME, writableMap);
                                            // The timestamp moves only when an event is actually
                                            // sent, so dropped changes do not push the window
                                            // forward.
                                            mLastSendEnvtTime = SystemClock.uptimeMillis();
                                        }
                                    }
                                });
                                mXfRecognizer.start();
                            }
                        },
                        new Runnable() {
                            // The denial handler is empty, so JS gets no event when permission is
                            // refused.
                            @Override
                            public void run() {
                            }
                        },
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }


    public void stopSpeechRecognition(ReadableMap param) {
        // Does nothing if no start has created a recognizer yet.
        if (mXfRecognizer != null) {
            mXfRecognizer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the recognizer when the module is destroyed.
        stopSpeechRecognition(null);
    }
}
