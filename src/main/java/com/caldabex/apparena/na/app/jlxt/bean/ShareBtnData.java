/*
 * Describes a share button by icon resource, name, type, description, description colour and
 * new-item flag.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class ShareBtnData {

    public int icon;
    public String name;
    public int type;
    public String desc;
    public int descColor;
    public boolean newFlag;

    public ShareBtnData(int icon, String name, int type, String desc, boolean newFlag) {
        this.icon = icon;
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.newFlag = newFlag;
    }
    /**
     * Same as the five-argument constructor but also sets descColor, which is passed last. The
     * shorter form leaves descColor at 0.
     */
    public ShareBtnData(int icon, String name, int type, String desc, boolean newFlag,int color) {
        this.icon = icon;
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.descColor = color;
        this.newFlag = newFlag;
    }
}
