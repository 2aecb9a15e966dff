/*
 * Describes a software version offering: ids, price, icon, description image or URL, sale type and
 * expiry fields.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class CompanySoftVersion {

    public Integer price;
    public String id;
    public String icon;
    public String descImg;
    public String saleType;
    public String name;
    public String descUrl;
    public String productId;
    public String expireTime;
    public String expireDayNum; // 过期时间(天)
}
