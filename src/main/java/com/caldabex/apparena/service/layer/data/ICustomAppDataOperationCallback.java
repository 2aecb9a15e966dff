/*
 * Single-method callback that receives a result of type T from a custom data operation.
 */
package com.caldabex.apparena.service.layer.data;

public interface ICustomAppDataOperationCallback<T>
{
    void callback(T data);
}
