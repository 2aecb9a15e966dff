/*
 * One management report period: id, identity and period types, with start and end times kept as
 * strings of milliseconds.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class ManageReportData {

    /**
     * periodStartTime : 1574386200000
     * id : 980dc34540c147dc8039c85a755aefde
     * identityType : 0
     * periodEndTime : 1574473199000
     * periodType : 0
     */

    public String periodStartTime;
    public String id;
    public Integer identityType;
    public String periodEndTime;
    public Integer periodType;
}
