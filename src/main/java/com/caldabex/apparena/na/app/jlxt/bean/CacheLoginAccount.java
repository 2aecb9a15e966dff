/*
 * Stores one remembered login: account id, shop name, user info, token, and flags for editing and
 * the current user.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;

import java.io.Serializable;

public class CacheLoginAccount implements Serializable {

    public boolean editFlag;
    public String id;
    public String shopName;
    public JZJUserInfo userInfo;
    public boolean isCurrentLoginUser;
    public String token;
}
