/*
 * ARouter provider contract paired with UserInfoService. It handles login success and queries user
 * info and details through callbacks. It parses a JSON string into an IUserInfoStandard and
 * queries details by token with a Runnable.
 */
package com.caldabex.apparena.service.layer.user;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UserInfoServiceProxy extends IProvider, IUserInfoServiceAction {

    void loginSuccess(IUserInfoStandard userInfoStandard);

    void queryUserInfo(String userId, IQueryUserInfoCallback iQueryUserInfoCallback);

    void clear();

    void logout();

    void queryUserDetail(IQueryUserDetailCallback iQueryUserDetailCallback);


    void notification(int type);

    void registerUMDeviceToken(String umDeviceToken);

    IUserInfoStandard parseUserInfo(String userInfoJson);

    void queryUserDetailByToken(String token,Runnable runnable);

    <T >T getUserInfoValue(String filed);

}
