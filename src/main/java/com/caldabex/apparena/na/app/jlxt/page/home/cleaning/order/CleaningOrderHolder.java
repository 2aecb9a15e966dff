/*
 * Builds the cleaning-order screen from three child holders added in code: a search box, a row of
 * status tabs with counts, and a pull-to-refresh order list. A new search text and a tab click
 * both call autoRefreshList, and loading page 1 also fires an asynchronous statistics request, so
 * the counts are refreshed with the same search text whenever the list starts over. Each list
 * request combines the search condition with paging, the selected tab's state type and a
 * newest-first sort on addTime. mSearchText and the tab holder's selected index are the shared
 * state that every request reads when it is built.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.order;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningPageNavHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningPageNavStatisticstemHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningSearchHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningOrderData;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningOrderStatisticsInfo;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保洁管理-订单Holder：搜索框、按订单状态统计的导航（带数量）、订单列表。
 * 列表刷新第一页时一起刷新各状态的数量。
 */
public class CleaningOrderHolder extends BaseHolder {
    /**
     * 导航的名称与查询时的 stateType，顺序与 showNavStatistics 中的数量一致
     */
    private static final String[] NAV_NAMES = {"全部", "新订单", "待支付", "已支付", "已完成", "已取消"};
    /**
     * Parallel to NAV_NAMES by index, because the selected tab index is used directly as an index
     * here, so both arrays must keep the same length and order. The empty string at index 0 means
     * no stateType filter is sent.
     */
    private static final String[] NAV_STATE_TYPES = {"", "new", "unpaid", "paid", "completed", "cancel"};

    public CleaningSearchHolder mCleaningSearchHolder;
    private CleaningPageNavHolder mNavStatisticsCleaningPageNavHolder;
    private LinerListHolder<CleaningOrderData> mLinerListHolder;
    /**
     * Labels handed to the tab holder. They start as the bare names and are later refilled in
     * place with names plus counts by showNavStatistics.
     */
    private List<String> mNavList;

    // 搜索
    private String mSearchText = "";

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_order;
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llSearchContainer = (LinearLayout) $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        llSearchContainer.addView(mCleaningSearchHolder.getRootView());
        // The text must be stored before the refresh, because the refresh reloads page 1, and both
        // the statistics request and the list request are built from mSearchText.
        mCleaningSearchHolder.config("请输入客户姓名/手机号", true, new CleaningSearchHolder.IInputCallback() {
            @Override
            public void input(String text) {
                mSearchText = text;
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        //订单状态
        mNavList = new ArrayList<>(NAV_NAMES.length);
        for (String navName : NAV_NAMES) {
            mNavList.add(navName);
        }
        LinearLayout llNavContainer = (LinearLayout) $(R.id.ll_nav_container);
        mNavStatisticsCleaningPageNavHolder = new CleaningPageNavHolder();
        llNavContainer.addView(mNavStatisticsCleaningPageNavHolder.getRootView());
        // The click index is not used. When the list reloads, configQueryParam reads the tab
        // holder's mOperationItemIndex instead.
        mNavStatisticsCleaningPageNavHolder.config(mNavList, new CleaningPageNavHolder.PageNavConfig() {
            @Override
            public void onItemClick(View view, int index) {
                mLinerListHolder.autoRefreshList(true, true);
            }

            @Override
            public RecyclerBaseViewHolder getViewHolder(ViewGroup parent) {
                return new CleaningPageNavStatisticstemHolder(parent);
            }
        });

        // doLoadMoreTask receives the page to load. Page 1 is treated as a fresh start and also
        // refreshes the tab counts.
        mLinerListHolder = new LinerListHolder<CleaningOrderData>() {

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new CleaningOrderListItemHolder(parent);
            }

            @Override
            protected List<CleaningOrderData> doLoadMoreTask(int page) {
                if (page == 1) {
                    // Only the first page triggers this, so paging further does not re-query the
                    // counts. The request is asynchronous, so the counts can arrive before or
                    // after the list page.
                    queryStatistics();
                }
                JSONObject requestParams = configQueryParam(page);
                // The list call returns its result directly, unlike the statistics call, which
                // answers through a callback.
                SimpleResponseData<CleaningOrderData> requestResult = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/cleanorder/queryPageList",
                        requestParams.toJSONString(), CleaningOrderData.class, true);
                // A null response yields an empty list rather than null.
                return requestResult != null ? requestResult.dataList : new ArrayList<CleaningOrderData>(0);
            }

            @Override
            protected int getSpacing() {
                // Gap between items is 1.2 times the 10dp unit, e.g. 36 px when getDip10() is 30.
                return (int) (UIUtils.getDip10() * 1.2);
            }

            @Override
            protected int getListBGColor() {
                return UIUtils.getColor(R.color.pageBg);
            }

            @Override
            protected int getSpacingColor() {
                // 0 is a fully transparent colour int, so the gaps show the pageBg list
                // background.
                return 0;
            }
        };
        LinearLayout pageRoot = (LinearLayout) $(R.id.page_root);
        pageRoot.addView(mLinerListHolder.getRootView());
    }

    /**
     * 搜索条件，统计数量与列表共用
     */
    private JSONObject configSearchParam() {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(mSearchText)) {
            jsonObject.put("customerSearchKey", mSearchText);
        }
        return jsonObject;
    }

    /**
     * Example: search text 张三, page 2 and the third tab selected give customerSearchKey 张三,
     * pageNum 1, pageSize 10, stateType unpaid and one sort entry of addTime desc. On the first
     * tab, stateType is left out.
     */
    private JSONObject configQueryParam(int page) {
        JSONObject jsonObject = configSearchParam();
        // 页码从 1 开始，pageNum 从 0 开始
        jsonObject.put("pageNum", page - 1);
        jsonObject.put("pageSize", 10);
        // mOperationItemIndex must lie within 0 to 5 to match this array, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        String stateType = NAV_STATE_TYPES[mNavStatisticsCleaningPageNavHolder.mOperationItemIndex];
        if (!TextUtils.isEmpty(stateType)) {
            jsonObject.put("stateType", stateType);
        }
        JSONArray sortInfos = new JSONArray();
        JSONObject sortInfo = new JSONObject();
        sortInfo.put("field", "addTime");
        sortInfo.put("sort", "desc");
        sortInfos.add(sortInfo);
        jsonObject.put("sortInfos", sortInfos);
        return jsonObject;
    }

    /**
     * 查询各订单状态的数量
     */
    private void queryStatistics() {
        // Sends only the search condition, with no tab or paging, since one response carries the
        // counts for every state.
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/cleanorder/queryStatistics",
                configSearchParam().toJSONString(), CleaningOrderStatisticsInfo.class, true, new BizNetworkHelp.HttpCallBack<CleaningOrderStatisticsInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<CleaningOrderStatisticsInfo> simpleResponseData) {
                        // A missing body or missing data leaves the previous counts on screen.
                        // Failures are ignored in the same way.
                        if (simpleResponseData == null || simpleResponseData.data == null) {
                            return;
                        }
                        final CleaningOrderStatisticsInfo statisticsInfo = simpleResponseData.data;
                        // The callback may run off the main thread, so the tab update is posted to
                        // it.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showNavStatistics(statisticsInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 数量的顺序与 NAV_NAMES 一致，如 "待支付(3)"
     */
    private void showNavStatistics(CleaningOrderStatisticsInfo statisticsInfo) {
        // Must follow NAV_NAMES order: totalNum goes with 全部, newNum with 新订单, and so on through
        // cancelNum with 已取消.
        int[] numbers = {statisticsInfo.totalNum, statisticsInfo.newNum, statisticsInfo.unpaidNum,
                statisticsInfo.paidNum, statisticsInfo.completedNum, statisticsInfo.cancelNum};
        // The same list object first given to config is cleared and refilled here, then handed
        // back through setData so the tabs show the counts.
        mNavList.clear();
        for (int i = 0; i < NAV_NAMES.length; i++) {
            mNavList.add(NAV_NAMES[i] + "(" + numbers[i] + ")");
        }
        mNavStatisticsCleaningPageNavHolder.setData(mNavList);
    }

    @Override
    public void refreshView() {
        // A full reload from page 1, which also re-queries the counts.
        mLinerListHolder.autoRefreshList(true, true);
    }
}
