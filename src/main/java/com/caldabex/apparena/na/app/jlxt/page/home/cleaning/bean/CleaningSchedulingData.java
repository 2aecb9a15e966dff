/*
 * One worker's schedule: an id and a name plus the list of booked time slots.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

import java.util.List;

public class CleaningSchedulingData {
    public String auntId;
    public String auntName; //阿姨的名字
    public List<CleaningSchedulingTimeData> itemList;
}
