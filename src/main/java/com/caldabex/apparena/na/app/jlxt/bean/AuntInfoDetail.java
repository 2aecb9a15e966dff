package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 阿姨个人资料, the detail part of AuntInfo. All values are text as the form edits them.
 */
public class AuntInfoDetail {
    /**
     * 籍贯
     */
    public String nativePlace;
    /**
     * 学历
     */
    public String education;
    /**
     * 婚姻状况
     */
    public String married;
    /**
     * 宗教信仰
     */
    public String religion;
    public String height;
    public String weight;
    /**
     * 血型
     */
    public String bloodType;
    /**
     * 紧急联系电话
     */
    public String emergencyPhone;
    /**
     * 签证
     */
    public String visa;
}
