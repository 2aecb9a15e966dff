/*
 * Callback that receives a user's details as an IUserInfoStandard.
 */
package com.caldabex.apparena.service.layer.user;

public interface IQueryUserDetailCallback {

    void callback(IUserInfoStandard userInfoStandard);
}
