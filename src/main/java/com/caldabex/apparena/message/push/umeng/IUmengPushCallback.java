package com.caldabex.apparena.message.push.umeng;

import android.content.Context;

import com.caldabex.apparena.message.bean.CustomMessageData;

/**
 * 友盟推送的回调
 */
public interface IUmengPushCallback {
    /**
     * 推送注册结束
     *
     * @param deviceToken 设备 token，注册失败时为 null
     */
    void initFinish(String deviceToken);

    /**
     * 点击了带自定义内容的通知
     */
    void dealWithCustomAction(Context context, CustomMessageData customMessageData);
}
