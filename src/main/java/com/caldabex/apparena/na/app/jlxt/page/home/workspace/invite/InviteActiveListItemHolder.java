/*
 * Binds one reward row of InviteActiveListPopup and decides what a tap on its use button opens.
 * initViewConfig looks up the three text views once and installs the click listener; showView then
 * fills those views from the row's count, description and info. The listener first dismisses the
 * owning popup, then branches on data.page. One value goes to a MainActivity method, another opens
 * a fixed RN page, and any other value uses the first entry of the app's message route config
 * whose pageType matches.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.MainActivity;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveItemData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.na.bean.MessageGotoRouteConfig;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActiveListItemHolder extends RecyclerBaseViewHolder<InviteActiveItemData> {
    private TextView mTvMoney;
    /**
     * May be null, and the click handler checks it before dismissing.
     */
    private final InviteActiveListPopup mInviteActiveListPopup;
    private TextView mTvUnit;
    private TextView mTvDesc;

    public InviteActiveListItemHolder(ViewGroup parent, InviteActiveListPopup inviteActiveListPopup) {
        super(parent);
        mInviteActiveListPopup = inviteActiveListPopup;
    }

    @Override
    protected void showView() {
        mTvMoney.setText(String.valueOf(data.count));
        mTvUnit.setText(data.description);
        mTvDesc.setText(data.info);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_invite_active_list_item;
    }

    @Override
    protected void initViewConfig() {
        // showView writes to these fields without a check, so this lookup must have run before any
        // data is shown.
        mTvMoney = (TextView) $(R.id.tv_money);
        mTvUnit = (TextView) $(R.id.tv_unit);
        mTvDesc = (TextView) $(R.id.tv_desc);
        findViewById(R.id.tv_used).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the branch, so the popup closes even when no destination
                // is found and the tap opens nothing.
                if (mInviteActiveListPopup != null) {
                    mInviteActiveListPopup.dismiss();
                }
                if (data.page == 102) {
                    // 跳转阿姨页
                    Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                    // Only a foreground MainActivity is handled; with any other activity on top,
                    // the tap just closes the popup.
                    if (foregroundActivity instanceof MainActivity) {
                        ((MainActivity) foregroundActivity).gotoAuntPage();
                    }
                } else if (data.page == 16) {
                    // Opens the RN page with a title and the single parameter swithIndex = 1. If
                    // the RN service is not registered, nothing opens.
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("swithIndex", 1);
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("rn://ExtractingMoneyAccount", "平台账户", params);
                    }
                } else {
                    AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                    if (appDataService != null) {
                        // Unchecked cast: whatever is stored under MESSAGE_ROUTE_CONFIG is treated
                        // as a list of MessageGotoRouteConfig.
                        List<MessageGotoRouteConfig> configList = (List<MessageGotoRouteConfig>) appDataService.getData(AppDataTypeEnum.MESSAGE_ROUTE_CONFIG);
                        if (configList != null) {
                            for (MessageGotoRouteConfig config : configList) {
                                // The first match wins. For example, with configs for pageTypes 5,
                                // 7, 7 and data.page 7, only the first 7 is used. Both returns end
                                // the loop even when that route is empty, so a later entry with
                                // the same pageType is never tried.
                                if (config.pageType == data.page) {
                                    String route = config.route;
                                    if (!TextUtils.isEmpty(route)) {
                                        // Unlike the fixed page above, this call passes only the
                                        // route, with no title or parameters.
                                        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                                        if (rnService != null) {
                                            rnService.requestOpenPage(route);
                                        }
                                        return;
                                    }
                                    return;
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
