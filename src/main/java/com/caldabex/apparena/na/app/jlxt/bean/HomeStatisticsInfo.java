/*
 * Today's home-page counts of views, clues, work orders and aunts on duty.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class HomeStatisticsInfo {

    /**
     * 今日浏览人数
     */
    public int browseCount;
    /**
     * 今日线索
     */
    public int clueCount;
    /**
     * 今日工单
     */
    public int orderCount;
    /**
     * 今日阿姨上班数
     */
    public int auntCount;
}
