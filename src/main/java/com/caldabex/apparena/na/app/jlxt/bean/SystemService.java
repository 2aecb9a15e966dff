/*
 * Contact card for a service agent: avatar, name, chat accounts, work hours, phone, id and job
 * number.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class SystemService {


    /**
     * headImg :
     * wechat : vvv
     * wechatAcct :
     * workTime : 07:00-22:00
     * id : fb14a3312af140dab876fa141a21ac80
     * jobNumber : 22
     */

    public String headImg;
    public String name;
    public String wechat;
    public String wechatAcct;
    public String workTime;
    public String phone;
    public String id;
    public String jobNumber;
}
