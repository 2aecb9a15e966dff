/*
 * Plain holder for a selectable examination type: name, id, selection flag.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

public class HealthExaminationType {

    public String name;//名称
    public String id;
    public boolean selected;
}
