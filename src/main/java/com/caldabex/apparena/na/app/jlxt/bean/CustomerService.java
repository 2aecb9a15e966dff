package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * Customer-service contact channels; id is an int, the rest are text.
 */
public class CustomerService {

    /**
     * id : 1
     * name : 客服
     * wechat : www.123.com
     * wechatAcct : 123456789
     * phone : 133********
     * im : im
     */

    public int id;
    public String name;
    public String wechat;
    public String wechatAcct;
    public String phone;
    public String im;
}
