package com.caldabex.apparena.na.app.jlxt.bean;

import android.graphics.Bitmap;

/**
 * 常驻通知栏数据, from /b/notice/queryData.
 */
public class AppRuntimeNotificationData {
    /**
     * 今日留单
     */
    public int todayClueCount;
    /**
     * 跟进客户
     */
    public int followCustomerCount;
    /**
     * 到期合同
     */
    public int expireContractCount;
    /**
     * 今日待办
     */
    public int taskRemindCount;
    /**
     * 近7天上户合同
     */
    public String sevenDayContractContent;
    /**
     * App icon set on the client before showing; transient, so JSON never reads or writes it.
     */
    public transient Bitmap logoBitmap;
}
