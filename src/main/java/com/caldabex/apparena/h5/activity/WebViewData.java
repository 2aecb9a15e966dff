/*
 * Plain holder that WebViewActivity.onCreate fills with the injected route values, the activity
 * and its intent, then passes to WebViewHolder.setData.
 */
package com.caldabex.apparena.h5.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class WebViewData {
    public boolean isRemoteUrl = false;
    public boolean isWholeWebView = false;

    public String loadFileUrl;
    public String intentUri;
    public String intentName;
    public Map<String, Object> param;
    public Map<String, String> headerParam;

    public Activity activity;
    public Intent intent;
}
