/*
 * Generic callback that receives user info in whatever type the caller chooses.
 */
package com.caldabex.apparena.service.layer.user;

public interface IQueryUserInfoCallback<T> {
    void callback(T userInfo);

}
