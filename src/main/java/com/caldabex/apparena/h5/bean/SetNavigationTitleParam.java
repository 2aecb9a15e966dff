/*
 * Holds the title text and text colour passed to the H5 setTitle call, both plain strings with
 * getters and setters.
 */
package com.caldabex.apparena.h5.bean;

/**
 * arena.biz.navigation.setTitle 的参数
 */
public class SetNavigationTitleParam {
    private String title;
    private String textColor;

    public String getTitle() {
        return title;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
