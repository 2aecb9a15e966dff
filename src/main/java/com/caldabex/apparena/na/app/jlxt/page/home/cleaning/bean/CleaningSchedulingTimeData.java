/*
 * One booked slot in a schedule: customer, service name, start and end times held as strings, and
 * the service address parts.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

public class CleaningSchedulingTimeData {
    public String id;
    public String customerName; // 客户名字
    public String startTime;
    public String endTime;
    public String productName; // 服务的项目名称
    // 地址
    public String province;
    public String city;
    public String district;
    public String address;
}
