/*
 * Unread counts for notices, site messages, task reminders and the current day.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class MessageUnRead {

    public int noticeNum;
    public int siteMessageNum;
    public int taskRemindNum;
    public int currentDayNum;
}
