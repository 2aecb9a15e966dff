/*
 * Key/value pair bean; value is an untyped Object, so readers must cast it themselves.
 */
package com.caldabex.apparena.na.app.base.bean;

public class PagePara {
    public String key;
    public Object value;

    public PagePara() {
    }

    public PagePara(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
