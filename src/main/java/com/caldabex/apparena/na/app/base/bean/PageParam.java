/*
 * Same key/value shape as PagePara but a separate type; value stays an untyped Object and needs a
 * cast when read.
 */
package com.caldabex.apparena.na.app.base.bean;

public class PageParam {
    public String key;
    public Object value;

    public PageParam() {
    }

    public PageParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
