/*
 * Holds one scheduling span as start and end time strings.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 排班情况，分为预约和服务，开始时间和结束时间都相同时表示只有一天
 */
public class AuntSchedulingData {

    public String startTime;
    public String endTime;
}
