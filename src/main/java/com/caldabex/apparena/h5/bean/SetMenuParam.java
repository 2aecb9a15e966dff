/*
 * Plain holder of background and text colour strings and a list of MenuBtnItem entries, reached
 * through getters and setters. Nothing is parsed or checked, so colours stay exactly as given.
 */
package com.caldabex.apparena.h5.bean;

import com.caldabex.apparena.service.layer.web.MenuBtnItem;

import java.util.List;

public class SetMenuParam {
    private String backgroundColor;
    private String textColor;
    private List<MenuBtnItem> items;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns the stored list itself, or null if setItems was never called.
     */
    public List<MenuBtnItem> getItems() {
        return items;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setItems(List<MenuBtnItem> items) {
        this.items = items;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
