package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 阿姨介绍, the description part of AuntInfo.
 */
public class AuntInfoDescription {
    /**
     * 自我介绍, shown on the resume
     */
    public String description;
    /**
     * 内部备注, for the shop only
     */
    public String innerRemark;
}
