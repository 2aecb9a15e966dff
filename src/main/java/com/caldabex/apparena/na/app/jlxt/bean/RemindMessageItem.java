/*
 * One reminder message with a long id and its text.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class RemindMessageItem {

    /**
     * id : 21
     * content : 您有一条新的信用申请。
     */

    public long id;
    public String content;
}
