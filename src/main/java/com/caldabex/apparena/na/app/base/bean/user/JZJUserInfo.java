/*
 * User profile bean that implements IUserInfoStandard by returning its own fields, and is
 * Serializable so it can be stored or passed whole. The interface getters map to differently named
 * fields: the login account comes from loginName, the avatar from headImgUrl and the user id from
 * id. getFiledValue gives name-based access but knows only one field.
 */
package com.caldabex.apparena.na.app.base.bean.user;

import com.caldabex.apparena.service.layer.user.IUserInfoStandard;

import java.io.Serializable;

public class JZJUserInfo implements IUserInfoStandard, Serializable {

    public String id;
    public String loginName;
    public String name;
    public String phone;
    public int pid;
    public String channel;
    public String buildCode;
    public String token;
    public String companyId;
    public String shopId;
    public String shopName;
    public String headImgUrl;
    public String photo;
    public String imToken;
    public String imAccid;
    public String personQrcode;
    public String externalName;
    public String powerGroupName;

    /**
     * Preset label text, kept unless a caller or deserializer overwrites it.
     */
    public String auntCallName = "家政员";

    public int managerFlag = 0; // 是否是管家 0否 1是
    public int adminFlag = 0;

    public String version;

    @Override
    public String getFiledValue(String fileName) {
        // Only "personQrcode" is mapped; any other name falls through and returns null, and a null
        // name throws NullPointerException, as a switch on a String does.
        switch (fileName) {
            case "personQrcode":
                return personQrcode;
        }
        return null;
    }

    @Override
    public String getExternalName() {
        return externalName;
    }

    @Override
    public String getLoginAccout() {
        return loginName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getUserAvatar() {
        // Returns headImgUrl, not photo; nothing here keeps the two fields in step.
        return headImgUrl;
    }

    @Override
    public String getUserId() {
        return id;
    }

    @Override
    public String getUserName() {
        return name;
    }
}
