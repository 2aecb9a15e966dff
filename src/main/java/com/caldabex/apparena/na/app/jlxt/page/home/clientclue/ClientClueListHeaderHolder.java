/*
 * Builds the header of the client-clue list page. The back icon finishes the foreground activity.
 * The search and filter taps are turned into the strings "searchClue" or "filter" and posted to
 * the "jzj_event_client_clue_list_page" event, where other code reacts to them.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.view.View;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.yxf.eventlivedata.EventLiveData;

public class ClientClueListHeaderHolder extends BaseHolder implements View.OnClickListener {
    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue_list_header;
    }

    @Override
    protected void initViewConfig() {
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_filter_btn).setOnClickListener(this);

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Back is handled locally and returns early, so it never reaches the event pool.
        if (com.caldabex.apparena.basis.R.id.iv_page_back == viewId) {
            ArenaBaseActivity baseActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
            // This assumes a foreground activity exists and is an ArenaBaseActivity.
            baseActivity.finish();
            return;
        }
        EventPoolService eventService = (EventPoolService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
        if (eventService != null) {
            EventLiveData eventLiveData = (EventLiveData) eventService.getEvent("jzj_event_client_clue_list_page");
            if (eventLiveData != null) {
                // Any id other than tv_search maps to "filter", so only the filter button produces
                // that value.
                eventLiveData.setValue(R.id.tv_search == viewId ? "searchClue" : "filter");
            }
        }
    }

}
