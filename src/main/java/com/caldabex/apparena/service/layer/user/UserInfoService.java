/*
 * ARouter provider contract for the current user's session. It holds the user id, company id,
 * token and the IUserInfoStandard record. It records a successful login, refreshes or clears user
 * data, and queries user info and details asynchronously through callbacks. It also handles logout
 * and the login page, and getUserInfoServiceProxy exposes the paired UserInfoServiceProxy.
 */
package com.caldabex.apparena.service.layer.user;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperation;

public interface UserInfoService extends IProvider, IUserInfoServiceAction ,ICustomAppDataOperation{

    String getUserId();

    String getCompanyId();

    //登录成功
    void loginSuccess(IUserInfoStandard userInfoStandard);

    //保存用户相关信息
    void initUserInfo();

    void queryUserInfo(String userId, IQueryUserInfoCallback queryUserInfoCallback);

    void registerLogoutCallback(Runnable runnable);

    void refreshUserInfo(IUserInfoStandard userInfo);

    void refreshCompanyId(String companyId);

    void gotoLoginPage(boolean force, int i);

    void queryUserDetail(IQueryUserDetailCallback iQueryUserDetailCallback);

    void setToken(String token);

    String getToken();

    void logout(boolean force);

    void logout(int clientTypeEnum);

    void clearUserInfo();


    void clearLoginUserCache(boolean logout);

    String getUserName();

    void configRolePermission(String clientType, boolean mFinanceSwitch);

    void checkUserInfoValid(Runnable runnable);

    IUserInfoStandard getUserInfo();

    UserInfoServiceProxy getUserInfoServiceProxy();

    <T> T getUserInfoValue(String filed);

    /**
     * As an interface field this is implicitly public static final, so it acts as a shared int
     * notification code for when user info initialisation finishes.
     */
    int NOTIF_INIT_USER_INFO_FINISH = 1;
}
