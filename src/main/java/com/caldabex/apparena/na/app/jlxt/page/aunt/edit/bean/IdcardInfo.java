/*
 * Plain holder for fields read from an identity card. Age is an int, and every other field,
 * birthday included, is a string.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean;

public class IdcardInfo {
    public String name;
    public String cardNo;
    public String city;
    public String province;
    public String birthday;
    public int age;
    public String sex;
    public String address;
    public String nation;
    public String nativePlace;
    public String chineseZodiac;
    public String constellation;
    public String imgUrl;
    public String permanentAddress;//永久居住地
}
