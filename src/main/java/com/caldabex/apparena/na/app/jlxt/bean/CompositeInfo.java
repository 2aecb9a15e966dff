/*
 * One selectable composite option with an id, its text and a custom flag.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class CompositeInfo {
    public String id;
    public String content;

    public String customFlag;//自定义标题选中:1选中,0未选中
}
