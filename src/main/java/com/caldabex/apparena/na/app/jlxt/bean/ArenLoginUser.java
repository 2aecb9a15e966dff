package com.caldabex.apparena.na.app.jlxt.bean;

import com.caldabex.apparena.na.app.base.bean.user.LoginData;

/**
 * 微信登录绑定手机号后返回的登录信息 (data of /core/oauth/phoneLogin, read as LoginUserResponse):
 * the same login payload as a password login (token, user, yxUser, ...).
 */
public class ArenLoginUser extends LoginData {
}
