/*
 * Plain holder pairing a list of InviteActiveItemData entries with an integer state field.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean;

import java.util.List;

/**
 * 邀请活动数据
 */
public class InviteActiveData {
    public List<InviteActiveItemData> prizeList;

    public int prizeState;
}
