/*
 * Holds three public integer fields for one entry of InviteActiveInProgressData's list.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean;

public class InviteActiveInProgressItemData {
    public int prizePrice;
    public int prizeTarget;
    public int prizeInfoType;
}
