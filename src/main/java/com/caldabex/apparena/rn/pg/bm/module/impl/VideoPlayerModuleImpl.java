/*
 * Exposes fullScreenPlay, which builds a one-item video list from the url, title and desc sent by
 * JS. It then opens the /nativeAction/Lelink route through ARouter in full-screen mode.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放
 */
public class VideoPlayerModuleImpl extends BaseBmModuleImpl {


    public VideoPlayerModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("fullScreenPlay", (Function<ModuleMethodParam, Void>) param -> {
            fullScreenPlay(param.data, param.callback);
            return null;
        });

    }




    /**
     * 开始视频全屏播放
     */
    public void fullScreenPlay(ReadableMap param,Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        // A missing title or desc falls back to the same default label. A missing or empty url
        // makes the call return without any callback.
        String url=param.hasKey("url")?param.getString("url"):"";
        String title=param.hasKey("title")?param.getString("title"):"视频预览";
        String desc=param.hasKey("desc")?param.getString("desc"):"视频预览";
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("title", title);
                jsonObject.put("desc", desc);
                // The video is passed as a one-element JSON array string, and playIndex 0 selects
                // that element; usedLelink is false and fullScreenPlay is true.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                ARouter.getInstance().build("/nativeAction/Lelink")
                        .withString("videoJson", jsonArray.toString())
                        .withInt("playIndex",0)
                        .withBoolean("usedLelink",false)
                        .withBoolean("fullScreenPlay",true)
                        .navigation();

            } catch (Exception e) {
                // An error while building the JSON or navigating is reported to JS as a
                // parameter-parsing error. On success no callback is made.
                e.printStackTrace();
                errorCallback(callback,"解析参数异常");
            }
        }
    }

}
