/*
 * One page of the scheduling pager, covering a single day. It lists each schedule entry as a name
 * plus a timeline row, and a tap opens that entry's detail popup. Each load builds the request
 * body fresh. It combines the parent CleaningSchedulingHolder's public mQueryParam and
 * mSearchText, the page number, and this day's start and end in epoch milliseconds, then posts it
 * with a blocking call. Because the parent's fields are read at load time, a change to the filter
 * or search reaches this page the next time refreshView runs.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningSchedulingData;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 保洁管理-施工排班-单天-Holder
 */
public class CleaningSchedulingDayHolder extends BaseHolder {
    /**
     * The parent screen. Its filter and search fields are read on every load rather than copied
     * once.
     */
    private final CleaningSchedulingHolder mCleaningSchedulingHolder;
    private final Date mStartTime;
    private final Date mEndTime;
    private LinerListHolder<CleaningSchedulingData> mLinerListHolder;

    public CleaningSchedulingDayHolder(Date startTime,CleaningSchedulingHolder cleaningSchedulingHolder) {
        this.mCleaningSchedulingHolder = cleaningSchedulingHolder;
        // The day's bounds are 00:00:00 and 23:59:59 of the given date. They are sent as the query
        // range and passed to every row.
        this.mStartTime = DateUtil.setTime(startTime,-1,-1,0,0,0);
        this.mEndTime = DateUtil.setTime(startTime,-1,-1,23,59,59);
        // This is called only after both bounds are set, because the list built in initViewConfig
        // hands them to each row holder. childCallInitHolder returning true goes with this
        // explicit call.
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_scheduling_day;
    }

    @Override
    protected void initViewConfig() {
        mLinerListHolder = new LinerListHolder<CleaningSchedulingData>() {
            @Override
            public void onItemClick(View view, int pos) {
                // The tapped row's data object is handed to the popup as it is.
                CleaningSchedulingData listData = getListData(pos);
                showAuntSchedulingInfo(listData);
            }

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new SchedulingListItem(parent, mStartTime, mEndTime);
            }

            @Override
            protected List doLoadMoreTask(int page) {

                JSONObject jsonObject = configQueryParam(page);
                // postHttp returns the response directly. A null response gives an empty list
                // instead of null.
                SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/cleanserviceorder/auntCleanServiceScheduleStatistics", jsonObject.toJSONString(), CleaningSchedulingData.class, true);
                return simpleResponseData != null ? simpleResponseData.dataList : new ArrayList(0);
            }

            @Override
            protected int getSpacing() {
                // The divider between rows is one tenth of UIUtils.getDip10().
                return UIUtils.getDip10() / 10;
            }
            @Override
            protected boolean drawTopDecoration() {
                return false;
            }

            @Override
            protected int getListBGColor() {
                return Color.WHITE;
            }

            @Override
            protected int getOneScreentDataSize() {
                return 20;
            }

            @Override
            protected int getSpacingColor() {
                return Color.parseColor("#E0E0E0");
            }
        };
        LinearLayout llPageRoot = (LinearLayout)findViewById(R.id.page_root);
        llPageRoot.addView(mLinerListHolder.getRootView());

    }


    /**
     * 展示某人的订单信息
     */
    private void showAuntSchedulingInfo( CleaningSchedulingData listData) {
        // The popup attaches to the current foreground activity and is destroyed on dismiss, so
        // every tap builds a new one. Its width is capped at the screen width.
        BasePopupView popupView = new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                //关闭时销毁
                .isDestroyOnDismiss(true)
                //设置宽度
                .maxWidth(UIUtils.getScreenWidth())
                .asCustom(new AuntSchedulingInfoPopup(ArenaBaseActivity.getForegroundActivity(), mStartTime,listData));
        //展示定制好的弹窗
        popupView.show();

    }

    @Override
    public void refreshView() {
        // The list exists only after initViewConfig. The parent calls this when the page is
        // selected, the search text changes, or a new filter is applied.
        if(mLinerListHolder != null){
            mLinerListHolder.autoRefreshList(true,true);
        }
    }

    /**
     * 设置查询参数
     */
    private JSONObject configQueryParam(int page) {
        // A new object is built for each load, so keys from an earlier request cannot carry over.
        JSONObject jsonObject = new JSONObject();
        if (mCleaningSchedulingHolder.mQueryParam != null && mCleaningSchedulingHolder.mQueryParam.size() != 0) {
            // The parent's filter keys are copied first. pageNum, phoneAndName, startTime and
            // endTime are put afterwards and overwrite any filter key with the same name.
            jsonObject.putAll(mCleaningSchedulingHolder.mQueryParam);
        }
        //分页参数
        jsonObject.put("pageNum",(page -1));
        // An empty search string leaves phoneAndName out of the request altogether.
        if (!TextUtils.isEmpty(mCleaningSchedulingHolder.mSearchText)) {
            jsonObject.put("phoneAndName",mCleaningSchedulingHolder.mSearchText);
        }
        jsonObject.put("startTime",mStartTime.getTime());
        jsonObject.put("endTime",mEndTime.getTime());
        return jsonObject;
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }
}
