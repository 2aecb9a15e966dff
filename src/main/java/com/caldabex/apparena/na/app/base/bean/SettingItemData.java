/*
 * Describes one row of a settings list: the left and right texts, the right text color,
 * visibility, top spacing, and either an rn route with optional parameters or a Runnable click
 * action. The constructors fill only the spacing, text, route and refresh fields. rightTextColor,
 * param and click must be assigned directly, and visible stays true unless changed.
 */
package com.caldabex.apparena.na.app.base.bean;

import java.util.HashMap;

public class SettingItemData {
    /**
     * 是否需要marginTop
     */
    public boolean needMarginTop;
    /**
     * 左边文字
     */
    public String leftText;
    /**
     * 右边文字
     */
    public String rightText;
    /**
     * 右边文字颜色
     */
    public int rightTextColor;
    /**
     * 是否显示
     */
    public boolean visible = true;
    /**
     * rn路由
     */
    public String rnRouter;
    /**
     * Set only by the five-argument constructor or by direct assignment; false otherwise.
     */
    public boolean refreshPage;
    /**
     * rn路由加参数
     */
    public HashMap<String, Object> param;
    /**
     * 点击事件
     */
    public Runnable click;

    public SettingItemData() {
    }

    /**
     * Leaves refreshPage false, rightTextColor 0, visible true, and param and click null.
     */
    public SettingItemData(boolean needMarginTop, String leftText, String rightText,
                           String rnRouter) {
        this.needMarginTop = needMarginTop;
        this.leftText = leftText;
        this.rightText = rightText;
        this.rnRouter = rnRouter;
    }

    /**
     * Same as the four-argument form, plus refreshPage.
     */
    public SettingItemData(boolean needMarginTop, String leftText, String rightText,
                           String rnRouter, boolean refreshPage) {
        this.needMarginTop = needMarginTop;
        this.leftText = leftText;
        this.rightText = rightText;
        this.rnRouter = rnRouter;
        this.refreshPage = refreshPage;
    }
}
