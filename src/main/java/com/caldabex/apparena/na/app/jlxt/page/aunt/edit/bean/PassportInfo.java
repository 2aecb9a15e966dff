/*
 * Plain holder for passport fields. Sex is an int here, while the identity card holder keeps sex
 * as a string.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean;

public class PassportInfo {
    public String no;
    public String name;
    public String nationality;
    public int sex;
    public String birthday;
    public String expireDate;
    public String imgUrl;
    public String signUnit;
    public String signBeginDate;
}
