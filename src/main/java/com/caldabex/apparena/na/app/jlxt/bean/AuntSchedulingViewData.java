/*
 * Holds one month's scheduled day numbers, a percentage value and a reference date.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.Date;
import java.util.List;

public class AuntSchedulingViewData {

    public int month;
    public List<Integer> days;
    public float percent;
    public Date date;
}
