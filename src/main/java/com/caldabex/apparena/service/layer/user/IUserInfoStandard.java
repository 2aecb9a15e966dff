/*
 * Read-only view of a user: avatar, login account, id, phone, names, and custom field values
 * looked up by field name.
 */
package com.caldabex.apparena.service.layer.user;

@SuppressWarnings("all")
public interface IUserInfoStandard {
    String getUserAvatar();

    String getLoginAccout();

    String getFiledValue(String customFiled);

    String getUserId();
    String getPhone();
    String getUserName();

    String getExternalName();
}
