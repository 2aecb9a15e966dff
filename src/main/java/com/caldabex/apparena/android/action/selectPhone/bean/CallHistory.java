package com.caldabex.apparena.android.action.selectPhone.bean;

/**
 * 通话记录
 */
public class CallHistory {
    public String name;// 联系人名称
    public String number;// 号码
    public String type;// 呼入 呼出 未接
    public String date;// 日期
    public String duration;// 通话时长
}
