/*
 * One app entry for the workspace: display texts, icon name or image address, route data, flags
 * and a notification count. showHome is the only logic and reads displayArea alone.
 */
package com.caldabex.apparena.na.app.base.bean.home;

public class HomeAppItem {

    public String id;
    public String brief;
    public String description;
    public String icon;//图标名称
    public String iconImage;//图片地址
    public String color;
    public String label;
    public String name;
    public String path;
    public String initialroute = "";
    /**
     * Starts at 1, so an item shows unless this is overwritten with another value or null.
     */
    public Integer displayArea = 1;//为1时显示在工作台

    public boolean freeeFlag;
    public boolean newFlag;//是否显示图标（new）

    /**
     * A null displayArea counts as hidden; the null check comes first because comparing a null
     * Integer with 1 would unbox it and throw NullPointerException.
     */
    public boolean showHome() {
        return displayArea != null && displayArea == 1;
    }

    /**
     * 应用通知数量
     */
    public int messageSize;
}
