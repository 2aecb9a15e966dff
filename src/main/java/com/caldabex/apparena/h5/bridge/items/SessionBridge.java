/*
 * Gives the page a key-value session store kept in the app's memory cache. config maps a set and a
 * get name to this class. Both cases read a JSON request with a key field, and values live in the
 * memory cache under the "cache_type_session" group, keyed by that string. get replies with the
 * stored string; set writes and sends no reply.
 */
package com.caldabex.apparena.h5.bridge.items;

import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.bean.TmpStorage;
import com.caldabex.apparena.h5.bridge.BaseBridge;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.pub.CallBackResponseGenerator;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 内存存储session
 * <p/>
 */
public class SessionBridge extends BaseBridge implements BridgeHandler {

    public static final String EXTRA_SESSIONSET = "arena.storage.session.set";

    public static final String EXTRA_SESSIONGET = "arena.storage.session.get";

    //基础设置
    public static void config() {
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SESSIONSET, SessionBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SESSIONGET, SessionBridge.class);
    }

    // 构造
    public SessionBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    public SessionBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        switch (jsApiName) {
            case EXTRA_SESSIONGET:
                try {
                    JSONObject getJson = new JSONObject(data);
                    // A missing "key" or non-JSON data throws JSONException. It is caught below
                    // and the page gets an error.
                    String type = getJson.getString("key");
                    // Reads from the memory cache with the last argument as the default; the
                    // stored string itself is the success payload, so a key never set still comes
                    // back as success.
                    String json1 = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.READ, null, String.class, "cache_type_session", type, "");
                    Map<String, String> value = new HashMap<>();
                    value.put("value", json1);
                    String success = CallBackResponseGenerator.getInstance().getSuccess(json1);
                    // The reply is skipped when the page passed no callback.
                    if (function != null)
                        function.onCallBack(success);

                } catch (JSONException e) {
                    // 请求参数解析失败时返回错误
                    excuteCallBack(function, false, null);
                }

                break;
            case EXTRA_SESSIONSET:
                try {
                    JSONObject setJson = new JSONObject(data);
                    String type = setJson.getString("key");
                    // The value can be any JSON type the page sent: a string, number, boolean,
                    // nested object or array.
                    Object value = setJson.get("value");
                    // Strings are stored as they are; any other value is stored as its JSON text,
                    // e.g. {"key":"u","value":{"id":1}} stores {"id":1} under "u", both in
                    // TmpStorage and in the memory cache.
                    if (value instanceof String) {
                        CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, String.class, "cache_type_session", type, (String) value);
                    } else {

                        String jsonObject = value.toString();
                        TmpStorage.setHashMap(type, jsonObject);
                        CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, String.class, "cache_type_session", type, jsonObject);
                    }
                } catch (JSONException e) {
                    // 请求参数解析失败时不做处理
                }
                break;

        }

    }

}
