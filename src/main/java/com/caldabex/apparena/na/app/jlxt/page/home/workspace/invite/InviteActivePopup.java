/*
 * A launch popup for an invite activity. It shows the activity's poster, uses the activity's id as
 * its object id, and turns a tap on the image into opening the RN invite-register page plus an
 * analytics event. The static openInviteRegister is also called by the join button in
 * InviteActiveListPopup, so both entry points open the same page with the same id parameter.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite;

import android.content.Context;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.AppLaunchPopup;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveInProgressData;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页启动邀请活动弹窗
 */
public class InviteActivePopup extends AppLaunchPopup {
    /**
     * Must be non-null, because getImageUrl and getObejctId read it without a check, unlike
     * openInviteRegister.
     */
    private final InviteActiveInProgressData mInviteActiveInProgressData;

    public InviteActivePopup(Context context, InviteActiveInProgressData inviteActiveInProgressData) {
        super(context);
        mInviteActiveInProgressData = inviteActiveInProgressData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_app_launch_invite_active;
    }

    @Override
    protected String getImageUrl() {
        return mInviteActiveInProgressData.posterUrl;
    }

    @Override
    protected void clickImage() {
        openInviteRegister(mInviteActiveInProgressData);
        // 埋点，邀请弹窗参与活动
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeParticipateCount");
    }

    @Override
    protected String getObejctId() {
        return mInviteActiveInProgressData.id;
    }

    /**
     * With null data the page still opens with empty params; otherwise params holds only id. If
     * the RN service is not registered, nothing happens.
     */
    public static void openInviteRegister(InviteActiveInProgressData inviteActiveInProgressData) {
        Map<String, Object> params = new HashMap<>(1);
        if (inviteActiveInProgressData != null) {
            params.put("id", inviteActiveInProgressData.id);
        }
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.requestOpenPage("InviteRegister", "邀请有礼", params);
        }
    }

    @Override
    protected boolean enableNotHint() {
        // Returns true, unlike AppLaunchAdvertisingPopup, and keeps its own key inviteActive so
        // the two popups use separate entries.
        return true;
    }

    @Override
    protected String getNotHintDBKey() {
        return "inviteActive";
    }
}
