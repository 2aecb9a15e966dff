/*
 * Order counts per state, one int per category; any count that is not assigned stays zero.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

public class CleaningOrderStatisticsInfo {
    public int totalNum;        // 全部订单
    public int newNum;
    public int cancelNum;       // 取消
    public int completedNum;    // 完成订单
    public int finishNum;       // 服务完成
    public int assignNum;
    public int cancelledNum;    // 已取消
    public int unAssignNum;
    public int paidNum;         // 已支付
    public int unSetComissionNum;
    public int unpaidNum;
}
