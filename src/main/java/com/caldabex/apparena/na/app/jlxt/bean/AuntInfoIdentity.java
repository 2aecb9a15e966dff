package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 阿姨身份信息, the identity part of AuntInfo.
 */
public class AuntInfoIdentity {
    public String name;
    public String sex;
    public String age;
    /**
     * 生日, epoch milliseconds as text
     */
    public String birthday;
    /**
     * 身份证号
     */
    public String idcard;
    /**
     * 民族
     */
    public String nation;
    /**
     * 属相
     */
    public String chineseZodiac;
    /**
     * 星座
     */
    public String constellation;
    /**
     * 1 shows constellation and zodiac on the resume
     */
    public Integer constellationShowFlag;
    /**
     * 籍贯
     */
    public String nativePlaceProvince;
    public String nativePlaceCity;
    /**
     * 护照号
     */
    public String passportNo;
    /**
     * 护照类型
     */
    public String passportType;
    /**
     * 护照国籍
     */
    public String passportNationality;
    /**
     * 护照签发机关
     */
    public String passportSignUnit;
    /**
     * 护照签发日期
     */
    public String passportSignBeginDate;
    /**
     * 护照有效期至
     */
    public String passportExpireDate;
    /**
     * 身份证人像面
     */
    public String imgUrl;
    /**
     * 身份证国徽面
     */
    public String imgBackUrl;
    /**
     * 护照照片
     */
    public String passportImgUrl;
}
