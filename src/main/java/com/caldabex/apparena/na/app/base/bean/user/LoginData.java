/*
 * Login response holder: token, ids and type codes at the top level, IM credentials in yxUser and
 * the profile in user; loginVerifyFlag is a nullable Integer.
 */
package com.caldabex.apparena.na.app.base.bean.user;

public class LoginData {

    public IMLoginUser yxUser;
    public String token;
    //用户类型
    public int userType;
    //激活类型
    public int actType;

    public String userId;
    public LoginDataUser user;
    public String loginResult;
    public String loginResultMsg;
    public Integer loginVerifyFlag;
}
