/*
 * Holds two integers and two strings for one entry of InviteActiveData's list.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean;

public class InviteActiveItemData {
    public int page;
    public int count;
    public String info;
    public String description;
}
