/*
 * Generic chooser callback: receives the chosen data, or an error message instead.
 */
package com.caldabex.apparena.support.choose.callback;

/**
 * 通用选择器回调，T 为选择器返回的数据类型
 */
public interface IChooseSupportCallback<T> {

    void callback(T data);

    /**
     * 配置有误，选择器无法打开时回调
     */
    void error(String error);
}
