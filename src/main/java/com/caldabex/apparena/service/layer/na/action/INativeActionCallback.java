/*
 * Generic callback that a native action handler invokes with its result once it has finished.
 */
package com.caldabex.apparena.service.layer.na.action;

/**
 * 原生处理完毕后执行回调
 */
public interface INativeActionCallback<T> {
    void actionFinish(T t);
}
