package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

/**
 * Holds an aunt's identity data: name, sex, birthday, ID number, photo link, zodiac fields, age,
 * nation, and a native place split into province, city and district.
 */
public class AuntDetailIdentity {
    public int sex;
    public long birthday;
    public String idcard;
    public String name;
    public String imgUrl;
    public String constellation;
    public String chineseZodiac;
    public int age;
    public String birthPlace;
    public String nativePlaceDistrict;
    public String nation;
    public String nativePlaceProvince;
    public String nativePlaceCity;
}
