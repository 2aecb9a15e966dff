/*
 * Profile fields carried in LoginData.user; unlike JZJUserInfo it is not Serializable.
 */
package com.caldabex.apparena.na.app.base.bean.user;

public class LoginDataUser {

    public String headImgUrl;
    public boolean firstRegister;
    public String id;
    public String name;
    public String phone;

    public String companyId;//公司id
    public String shopId;//主店铺id，可能为 空
}
