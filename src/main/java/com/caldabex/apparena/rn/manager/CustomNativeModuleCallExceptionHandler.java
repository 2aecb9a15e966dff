/*
 * Receives exceptions raised by React Native's JS and native-module calls and records them with
 * RNLifecycleMonitoring. It reports each one unless it is the expected missing-BatchedBridge
 * error. Reported exceptions go to the monitor's error method and are also logged as a
 * catalyst-destroy marker carrying a summary string.
 */
package com.caldabex.apparena.rn.manager;

import android.text.TextUtils;

import com.facebook.jni.CppException;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.JavascriptException;
import com.caldabex.apparena.rn.RNLifecycleMonitoring;

public class CustomNativeModuleCallExceptionHandler implements JSExceptionHandler {
    @Override
    public void handleException(Exception e) {
        if (e == null) {
            return;
        }
        String message = e.getMessage();
        // Null exceptions, and those with a null or empty message, are dropped before any logging.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        RNLifecycleMonitoring.getInstance().loadRecord("---handleException---" + message);
        if (e instanceof CppException) {
            String message1 = e.getMessage();
            //获取不到BatchedBridge的异常直接忽略
            if (message1 != null && message1.contains("Could not get BatchedBridge, make sure your bundle is packaged correctly")) {
                return;
            }
        }
        //除发生上面的异常是，为预期内异常直接return。其他非预期的异常则仍然走下面的流程
        String partMessage;
        if (e instanceof JavascriptException) {
            JavascriptException javascriptException = (JavascriptException) e;
            // Example: a JavascriptException with message m gives
            // "handleException--com.facebook.react.common.JavascriptException--m--" followed by
            // its extra data as JSON.
            partMessage = "handleException--" + e.getClass().getName() + "--" + e.getMessage() + "--" + javascriptException.getExtraDataAsJson();
        } else {
            partMessage = "handleException--" + e.getClass().getName() + "--" + e.getMessage();
        }
        RNLifecycleMonitoring.getInstance().error(e);
        ReactMarker.logMarker(ReactMarkerConstants.DESTROY_CATALYST_INSTANCE_START, partMessage);
    }
}
