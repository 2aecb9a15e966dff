/*
 * One choice entry whose id, value and display text are all public strings.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean;

public class AuntFormCommonOptionTypeItem {
   public String id;
   public String value;
   public String text;
}
