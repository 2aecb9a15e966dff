/*
 * Lets a list entry report whether it is deleted and give its name.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean;

public interface IAuntEditListData {
     boolean isDelete();

     String getDataName();
}
