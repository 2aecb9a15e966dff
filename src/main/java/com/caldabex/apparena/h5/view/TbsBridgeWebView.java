/*
 * Gives the X5 WebView a two-way message bridge between page script and native code. callHandler
 * and send go through doSend, which builds a JSON message, stores any reply callback under a new
 * callbackId and passes the message to queueMessage. Until dispatchStartupMessages runs, messages
 * wait in mStartupMessages; after that each one is sent at once by evaluating a script on the main
 * thread. Intercepted URLs reach handleMessages. A message there either completes a stored
 * callback by its responseId, or goes to a registered or default BridgeHandler together with a
 * function that queues a reply under the same id.
 */
package com.caldabex.apparena.h5.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.caldabex.apparena.h5.bridge.BridgeConfig;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.DefaultHandler;
import com.caldabex.apparena.h5.bridge.WebViewJavascriptBridge;
import com.caldabex.apparena.util.log.LogUtils;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 带 JS 桥的 X5 WebView
 * <p>
 * H5 → 原生：页面里的 WebViewJavascriptBridge.js 把消息队列编码进 {@link #BRIDGE_MESSAGE} 开头的 URL，
 * 由 {@link MyWebViewClient} 拦截后交给 {@link #handleMessages(String)}。
 * 原生 → H5：消息以 JSON 对象交给页面的 WebViewJavascriptBridge._handleMessageFromNative。
 * 消息字段：handlerName、data、callbackId（请求）以及 responseId、responseData（回应）。
 */
public class TbsBridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * 桥消息使用的 scheme
     */
    public static final String BRIDGE_SCHEME = "arenabridge://";
    /**
     * H5 发来的消息：后接 encodeURIComponent 过的 JSON 数组
     */
    public static final String BRIDGE_MESSAGE = BRIDGE_SCHEME + "message/";

    /**
     * Prefix of the callbackIds that doSend creates; the page's reply carries the id back as
     * responseId, which handleMessages looks up in mResponseCallbacks.
     */
    private static final String JAVA_CALLBACK_PREFIX = "JAVA_CB_";

    /**
     * Static, so all instances share it; dispatchMessage posts to it when called off the main
     * thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by registerHandler and read by handleMessages, keyed by handlerName.
     */
    private final Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();
    /**
     * Pending replies: doSend adds an entry and handleMessages removes it when the matching
     * responseId arrives, so each callback fires at most once. handleMessages removes entries
     * without holding the lock that doSend takes.
     */
    private final Map<String, CallBackFunction> mResponseCallbacks = new ConcurrentHashMap<>();
    /**
     * Fallback for messages with no handlerName or an unregistered one; if set to null, such
     * messages are dropped.
     */
    private BridgeHandler mDefaultHandler = new DefaultHandler();

    /**
     * 桥脚本注入之前发出的消息，注入后由 {@link #dispatchStartupMessages()} 发出
     */
    private List<JSONObject> mStartupMessages = new ArrayList<>();

    /**
     * Only changed inside synchronized doSend, so each callbackId from this view gets a distinct
     * counter value.
     */
    private long mUniqueId = 0;

    public TbsBridgeWebView(Context context) {
        super(context);
    }

    public TbsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TbsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * H5 未指定 handlerName 或指定的 handler 未注册时使用
     */
    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /**
     * 注册 H5 可调用的原生方法
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored and leaves any existing registration under that name; a
        // non-null one replaces it.
        if (handler != null) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用 H5 用 WebViewJavascriptBridge.registerHandler 注册的方法
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /**
     * Empty data and empty handlerName are left out instead of being sent as empty fields.
     * Example: the first doSend("getUser", "", cb) on this view builds a message with only
     * callbackId "JAVA_CB_1_" plus the current millis, and handlerName "getUser".
     */
    private synchronized void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        if (!TextUtils.isEmpty(data)) {
            message.put("data", data);
        }
        if (responseCallback != null) {
            String callbackId = JAVA_CALLBACK_PREFIX + (++mUniqueId) + "_" + System.currentTimeMillis();
            mResponseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.put("handlerName", handlerName);
        }
        queueMessage(message);
    }

    /**
     * A null mStartupMessages means the bridge script has been injected. This method shares the
     * lock with dispatchStartupMessages, so a message can't be added to the list after that method
     * has taken it.
     */
    private synchronized void queueMessage(JSONObject message) {
        if (mStartupMessages != null) {
            mStartupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * 桥脚本注入后调用：发出之前积攒的消息，此后的消息直接发出
     */
    synchronized void dispatchStartupMessages() {
        // The field is set to null before sending, so later queueMessage calls dispatch directly;
        // a second call finds null and sends nothing.
        List<JSONObject> messages = mStartupMessages;
        mStartupMessages = null;
        if (messages != null) {
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    private void dispatchMessage(JSONObject message) {
        // The message goes into the script as a JSON literal, so the page receives an object
        // rather than a string; BridgeConfig.customJs supplies the page-side object expression.
        final String script = BridgeConfig.customJs + "._handleMessageFromNative(" + message.toJSONString() + ");";
        // WebView script calls belong on the main thread; from any other thread the call is posted
        // to the main looper, which makes delivery asynchronous.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mMainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * 处理 H5 发来的消息
     *
     * @param url {@link #BRIDGE_MESSAGE} + encodeURIComponent(JSON 数组)
     */
    void handleMessages(String url) {
        // Any other URL is ignored, so the caller can pass every intercepted URL.
        if (url == null || !url.startsWith(BRIDGE_MESSAGE)) {
            return;
        }
        String json = Uri.decode(url.substring(BRIDGE_MESSAGE.length()));
        JSONArray messages;
        try {
            // Text that is not a JSON array is logged and the whole batch is dropped.
            messages = JSON.parseArray(json);
        } catch (Exception e) {
            LogUtils.e("bridge message is not a JSON array: " + json);
            return;
        }
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // Null elements in the array are skipped.
            if (message == null) {
                continue;
            }
            // A message with a responseId is a reply and never reaches a handler.
            String responseId = message.getString("responseId");
            if (!TextUtils.isEmpty(responseId)) {
                // H5 对原生调用的回应
                CallBackFunction function = mResponseCallbacks.remove(responseId);
                // Because the entry is removed, a repeated or unknown responseId finds nothing and
                // is ignored.
                if (function != null) {
                    function.onCallBack(message.getString("responseData"));
                }
                continue;
            }

            // A callbackId means the page expects an answer to this request.
            final String callbackId = message.getString("callbackId");
            CallBackFunction responseFunction;
            if (!TextUtils.isEmpty(callbackId)) {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        // The reply goes through queueMessage, so it is held back like any other
                        // message until injection, and the handler may call it from any thread.
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        queueMessage(response);
                    }
                };
            } else {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        // H5 不需要回应
                    }
                };
            }

            String handlerName = message.getString("handlerName");
            // Example: handlerName "scan" with nothing registered under it goes to mDefaultHandler
            // with the same data and reply function.
            BridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : mMessageHandlers.get(handlerName);
            if (handler == null) {
                handler = mDefaultHandler;
            }
            if (handler != null) {
                // The handler runs on the thread that called handleMessages and may reply later or
                // not at all; data is null when the message has none.
                handler.handler(message.getString("data"), responseFunction);
            }
        }
    }
}
