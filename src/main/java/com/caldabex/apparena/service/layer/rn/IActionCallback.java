/*
 * Generic callback passed to RNService.doAction and invoked with that action's result.
 */
package com.caldabex.apparena.service.layer.rn;

/**
 * 原生处理完毕后执行回调
 */
public interface IActionCallback<T> {
    void callback(T t);
}
