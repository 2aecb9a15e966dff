/*
 * One menu entry with its text, icon code and click callback; the text and icon colours default to
 * white hex strings.
 */
package com.caldabex.apparena.support.choose.config;

public class SelectMenuItemData {

    public SelectMenuItemData() {
    }

    public SelectMenuItemData(String text, String icon, Runnable click) {
        this.text = text;
        this.icon = icon;
        this.click = click;
    }

    public String text;

    public String textColor = "#FFFFFF";

    /**
     * 图标编码 不需要“0x”
     */
    public String icon;


    public String iconColor = "#FFFFFF";

    /**
     * 点击回调
     */
    public Runnable click;
}
