/*
 * Holds the menu entries and the x and y offsets for the menu popup.
 */
package com.caldabex.apparena.support.choose.config;

import java.util.List;

public class SelectMenuConfig {

    public List<SelectMenuItemData> menuItems;

    /** 选择数据弹框偏移量 */
    public int offsetX;
    public int offsetY;

}
