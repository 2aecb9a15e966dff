/*
 * Plain mutable data for one selectable option: display text, match value, group id and extra
 * payload, plus the checked and tick flags that the item holders read and flip.
 */
package com.caldabex.apparena.support.choose.config;

/**
 * 选择框数据源
 */
public class ChooseFilterItemData {

    public boolean needCheckedTick = false;
    public boolean checked = false;
    public boolean inputAddFlag;
    public ChooseFilterItemData nextItem;
    public boolean customFlag;
    /**展示名称*/
    public String text;
    /**匹配值*/
    public String value;
    /**分组数据源标记id*/
    public int gourpId;
    /**扩展数据**/
    public Object otherValue;

    public ChooseFilterItemData() {
    }

    public ChooseFilterItemData(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public ChooseFilterItemData(String text, String value, int gourpId) {
        this.text = text;
        this.value = value;
        this.gourpId = gourpId;
    }
}
