package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 门店申请未读消息: one entry of /b/cluedemand/queryUnReadMessage, shown in the home banner.
 */
public class ApplyInfo {
    public String title;
    public String content;
    /**
     * 该用户第几次发起申请
     */
    public int applyCount;
}
