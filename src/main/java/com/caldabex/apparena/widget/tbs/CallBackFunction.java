package com.caldabex.apparena.widget.tbs;

/**
 * Description: JS 桥回调，data 为回传给调用方的结果文本
 */
public interface CallBackFunction {

    void onCallBack(String data);

}
