/*
 * Builds the header of the client-clue home page and forwards its clicks to the rest of the page.
 * Taps on search, add, filter, sort and settings all go to one handler, which puts the clicked
 * View into the "jzj_event_client_clue_list_page_home" event taken from the event-pool service.
 * Whoever observes that event tells the buttons apart by the View. The settings button is shown or
 * hidden again on every refreshView, based on the current user's info.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.view.View;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.yxf.eventlivedata.EventLiveData;

public class ClientClueHomeHeaderHolder extends BaseHolder implements View.OnClickListener {
    private View mSettingBtn;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue_home_header;
    }

    @Override
    protected void initViewConfig() {
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);
        findViewById(R.id.rl_filter_btn).setOnClickListener(this);
        findViewById(R.id.rl_sort_btn).setOnClickListener(this);
        // The settings button is kept in a field because showSettingBtn changes its visibility
        // after setup.
        mSettingBtn = findViewById(R.id.ll_setting);
        mSettingBtn.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        showSettingBtn();
    }

    /**
     * The button is shown only when the user service, its user info and adminFlag == 1 are all
     * present. Every other path, including a missing service or missing user info, falls through
     * to GONE.
     */
    public void showSettingBtn() {
        //是否是超管
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            JZJUserInfo userInfo = (JZJUserInfo) userInfoService.getUserInfo();
            if (userInfo != null) {
                // adminFlag 数字 1是超管
                if (userInfo.adminFlag == 1) {
                    mSettingBtn.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        mSettingBtn.setVisibility(View.GONE);
    }
    /**
     * The View itself is posted, not its id, so the observer does the routing. If the event
     * service or the event is missing, the click is silently dropped.
     */
    @Override
    public void onClick(View view) {
        EventPoolService eventService = (EventPoolService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
        if (eventService != null) {
            EventLiveData eventLiveData = (EventLiveData) eventService.getEvent("jzj_event_client_clue_list_page_home");
            if (eventLiveData != null) {
                eventLiveData.setValue(view);
            }
        }
    }
}
