package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * addTime is epoch milliseconds. newFlag is an int here, not a boolean as in ClientClueInfo.
 */
public class OrderInfo {

    /**
     * id : 36b9dddec3bf4e689c2e9b0985fd18ad
     * title : 待沟通
     * addTime : 1530697224000
     * buyerUserName : x
     * combineState : 2
     * payState : 2
     */

    public String id;
    public String title;
    public long addTime;
    public String buyerUserName;
    public String buyerUserPhone;
    public int combineState;
    public int payState;
    public int newFlag;
}
