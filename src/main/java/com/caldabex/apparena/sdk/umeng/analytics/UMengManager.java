/*
 * Singleton that registers the logged-in user's id and name as Umeng pre-properties, so later
 * events carry them.
 */
package com.caldabex.apparena.sdk.umeng.analytics;

import com.umeng.analytics.MobclickAgent;
import com.caldabex.apparena.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点公共属性：登录用户的 id 和名称随之后的每个事件上报
 */
public class UMengManager {

    private static final UMengManager mUMengManager = new UMengManager();

    public static UMengManager getInstance() {
        return mUMengManager;
    }

    private UMengManager() {
    }

    public void setUserId(String userId) {
        registerProperty("userId", userId);
    }

    public void setUserName(String userName) {
        registerProperty("userName", userName);
    }

    /**
     * Each call sends a JSONObject with one key only; null becomes an empty string, so
     * setUserId(null) registers {"userId":""}. A JSONException is only printed.
     */
    private void registerProperty(String key, String value) {
        JSONObject property = new JSONObject();
        try {
            property.put(key, value == null ? "" : value);
            MobclickAgent.registerPreProperties(UIUtils.getContext(), property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
