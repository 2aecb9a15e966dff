/*
 * Plain holder for one time-line segment: start and end hour and minute, plus label text.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view;

/**
 * 时间轴上的一段：开始/结束的时与分（24 小时制）及显示的文字。
 */
public class SchedulingTimeLineData {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public String text;
}
