/*
 * Public-field holder for an in-progress record: integer state and flag, a string id and poster
 * URL, and a list of InviteActiveInProgressItemData.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean;

import java.util.List;

public class InviteActiveInProgressData {
    public int state;
    public String id;
    public List<InviteActiveInProgressItemData> activityPrizeVO;
    public int hadInvitePrize;
    public String posterUrl;
}
