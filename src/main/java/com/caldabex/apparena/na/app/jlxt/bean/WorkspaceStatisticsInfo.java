/*
 * Workspace dashboard counts covering today's views, clues, orders, aunts, follow-up visits,
 * students, course orders and calls, plus this month's profit. Every field is a primitive int and
 * defaults to 0.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class WorkspaceStatisticsInfo {

    /**
     * 今日浏览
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
     * 在岗阿姨
     */
    public int auntCount;
    /**
     * 今日回访
     */
    public int feedbackCount;
    /**
     * 在读学员
     */
    public int studentCount;
    /**
     * 今日课程单数
     */
    public int courseOrderCount;
    /**
     * 今日电话量
     */
    public int callPhoneCount;
    /**
     * 本月实际盈利
     */
    public int profitCount;

}
