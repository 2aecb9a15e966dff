/*
 * Customer record from the clue list query: contact details, balance, package and coupon counts,
 * and an address.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

public class CleaningClueData {
    public String id;
    public String headImgUrl;
    public String name;
    public String phone;
    public int balance;
    public int packageNum;
    public int couponNum;
    public CleaningClueDataAddress address;
}
