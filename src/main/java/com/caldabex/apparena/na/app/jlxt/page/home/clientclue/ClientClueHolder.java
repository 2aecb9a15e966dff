/*
 * Builds the client clue page: a header chosen by the constructor, a horizontal row of quick
 * filters with counts, and a one-page ViewPager holding the clue list. The query lives in the
 * JSONObject mQueryCondition. Header clicks arrive as event-pool events, and the search, filter,
 * sort and quick-filter actions edit that object and then call refreshPageData. The list and its
 * query are built in initList, which runs from lazy on first resume, so some handlers check
 * mQueryCondition or mListPages for null first. Per-filter counts come from a separate request
 * that leaves out filterType, and the list's reported total can overwrite the checked filter's
 * count.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.base.holder.basis.HomePagerAdapter;
import com.caldabex.apparena.na.app.base.page.lazy.LazyConfig;
import com.caldabex.apparena.na.app.base.page.lazy.LazyStage;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueGroupFilterInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.bean.ClienSearchConditonItem;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePageHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.PageNavData;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectListConfig;
import com.caldabex.apparena.support.choose.popup.SelectListPartShadowPopup;
import com.caldabex.apparena.util.UIUtils;
import com.yxf.eventlivedata.EventLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 客户线索页面。
 * 首页 tab 中（构造 (Activity)）使用 ClientClueHomeHeaderHolder，客户线索列表页（构造 (Activity, BusinessAllianceInfo)）
 * 使用 ClientClueListHeaderHolder；头部的点击通过事件池的事件传到这里。
 * 头部下面是快捷筛选条件（带各条件下的数量），再下面是线索列表。
 */
public class ClientClueHolder extends HomePageHolder {

    /**
     * 首页头部点击事件，值为被点击的 View
     */
    private static final String EVENT_PAGE_HOME = "jzj_event_client_clue_list_page_home";
    /**
     * 列表页头部点击事件，值为 "searchClue" 或 "filter"
     */
    private static final String EVENT_PAGE_LIST = "jzj_event_client_clue_list_page";
    /**
     * 筛选页的请求码
     */
    private static final int REQUEST_CODE_FILTER = 102;

    /**
     * 快捷筛选条件的名称与 filterType，顺序与 ClientClueGroupFilterInfo 中的数量一致（见 showConditionStatistics）
     */
    private static final String[][] CONDITION_ITEMS = {
            {"全部", ""},
            {"新分配", "assign"},
            {"今日待跟进", "follow"},
            {"未联系", "unFollow"},
            {"今天成交", "todayContract"},
            {"意向客户", "nService"},
            {"服务中", "inService"},
            {"即将到期", "willService"},
            {"已过期", "expireService"},
            {"已结束", "endService"},
            {"已服务未登记", "unregisteredService"},
            {"本周新增", "currentWeek"},
            {"上周新增", "preWeek"},
            {"本月新增", "currentMonth"},
            {"上月新增", "preMonth"}
    };

    /**
     * 商家联盟，为 null 时查询本店的线索
     */
    public BusinessAllianceInfo mBusinessAllianceInfo;
    /**
     * 是否是首页中的页面
     */
    private boolean mIsHomePage;
    /**
     * Built from CONDITION_ITEMS in initViewConfig in the same order, so index i matches sizes[i]
     * in showConditionStatistics; selectCondtionItem keeps a single item checked, starting with
     * index 0 (全部).
     */
    private List<ClienSearchConditonItem> mConditionItems;
    /**
     * Adapter over mConditionItems itself, so the row is redrawn by changing an item's checked or
     * size field and calling notifyDataSetChanged.
     */
    private RecyclerViewAdapter<ClienSearchConditonItem> mConditionAdapter;
    /**
     * Set only on the home page and null in the list-page variant, which is why lazy and
     * refrshCurrentList check it before refreshing the header.
     */
    private ClientClueHomeHeaderHolder mClientClueHomeHeaderHolder;
    /**
     * 当前的排序
     */
    private String mSortValue = "optTime";
    /**
     * 上一次筛选页返回的参数
     */
    private String mLastFilterParam;
    /**
     * 筛选页返回的条件，再次筛选时先从查询条件中移除
     */
    private JSONObject mFilterCondition;

    /**
     * 首页中的客户线索
     */
    public ClientClueHolder(Activity activity) {
        super(activity);
        mIsHomePage = true;
        // initHolder is called after mIsHomePage is set, so initViewConfig can read it when it
        // picks the header and the event name.
        initHolder(activity);
    }

    /**
     * 客户线索列表页
     */
    public ClientClueHolder(Activity activity, BusinessAllianceInfo businessAllianceInfo) {
        super(activity);
        // mIsHomePage stays false here, so this variant gets ClientClueListHeaderHolder and
        // listens on EVENT_PAGE_LIST.
        mBusinessAllianceInfo = businessAllianceInfo;
        initHolder(activity);
    }

    /**
     * 构造中确定了页面类型后再初始化
     */
    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue;
    }

    @Override
    protected void initViewConfig() {
        FrameLayout flHeaderContainer = (FrameLayout) $(R.id.fl_header_container);
        if (mIsHomePage) {
            // 首页中页面在状态栏下面
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flHeaderContainer.getLayoutParams();
            // The cast requires fl_header_container to sit in a LinearLayout in
            // holder_client_clue; a different parent would throw ClassCastException here.
            layoutParams.topMargin = UIUtils.getStatusHeight();
            flHeaderContainer.requestLayout();

            mClientClueHomeHeaderHolder = new ClientClueHomeHeaderHolder();
            flHeaderContainer.addView(mClientClueHomeHeaderHolder.getRootView());
            // Draws the header once now; lazy and refrshCurrentList redraw it later.
            mClientClueHomeHeaderHolder.refreshView();
        } else {
            ClientClueListHeaderHolder clientClueListHeaderHolder = new ClientClueListHeaderHolder();
            flHeaderContainer.addView(clientClueListHeaderHolder.getRootView());
        }
        // Only one event name is registered, and it depends on the page type, so each variant
        // reacts to its own header's clicks.
        registerHeaderEvent();

        //快捷筛选条件
        mConditionItems = new ArrayList<>(CONDITION_ITEMS.length);
        for (String[] conditionItem : CONDITION_ITEMS) {
            mConditionItems.add(new ClienSearchConditonItem(conditionItem[0], conditionItem[1]));
        }
        // Starts with 全部 checked, which matches initList leaving filterType out of the query.
        mConditionItems.get(0).checked = true;
        RecyclerView rvConditionList = (RecyclerView) $(R.id.rv_condition_list);
        rvConditionList.setLayoutManager(new LinearLayoutManager(mHostActivity, LinearLayoutManager.HORIZONTAL, false));
        mConditionAdapter = new RecyclerViewAdapter<ClienSearchConditonItem>(mConditionItems, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each item holder is given this holder so that a tap can call selectCondtionItem.
                return new ClientClueSearchConditonItemHolder(parent, ClientClueHolder.this).getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        rvConditionList.setAdapter(mConditionAdapter);
    }

    /**
     * 注册头部的点击事件，事件随宿主页面销毁
     */
    private void registerHeaderEvent() {
        // Without the event pool no observer is registered, and header clicks never reach this
        // holder.
        EventPoolService eventPoolService = (EventPoolService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
        if (eventPoolService == null) {
            return;
        }
        EventLiveData<Object> eventLiveData = new EventLiveData<>(0, false);
        if (mIsHomePage) {
            eventPoolService.registerEvent(mHostActivity, EVENT_PAGE_HOME, eventLiveData);
            // The observer is bound to the host activity's lifecycle; the posted value must be a
            // View, because handleHomeHeaderClick reads its id.
            eventLiveData.observe((LifecycleOwner) mHostActivity, value -> handleHomeHeaderClick((View) value));
        } else {
            eventPoolService.registerEvent(mHostActivity, EVENT_PAGE_LIST, eventLiveData);
            eventLiveData.observe((LifecycleOwner) mHostActivity, value -> {
                // Any value other than "searchClue", including null, opens the filter page.
                if ("searchClue".equals(value)) {
                    search();
                } else {
                    filter();
                }
            });
        }
    }

    private void handleHomeHeaderClick(View view) {
        // Dispatches on the id of the clicked header view; ids that are not listed below are
        // ignored.
        int viewId = view.getId();
        //搜索
        if (viewId == R.id.tv_search) {
            search();
        }
        //新增客户
        else if (viewId == R.id.ll_add) {
            // Before the add page opens, the clue page is marked for refresh on resume and
            // mPartialRefreshFlag is set to false.
            HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
            HomeFragment.mPartialRefreshFlag = false;
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("ClueAdd", "新增客户");
            }
        }
        //筛选
        else if (viewId == R.id.rl_filter_btn) {
            filter();
        }
        //排序
        else if (viewId == R.id.rl_sort_btn) {
            showSortMenu(view);
        }
        //设置（回来时由 rn://setting 的拦截标记刷新本页面）
        else if (viewId == R.id.ll_setting) {
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("rn://setting", "设置");
            }
        }
    }

    /**
     * 搜索客户线索
     */
    private void search() {
        // 搜索结果中的线索可能被修改，回来时刷新
        HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
        Map<String, Object> param = new HashMap<>(3);
        // configParam adds the alliance fields when mBusinessAllianceInfo is set; fastjson
        // serializes the map, which goes to the routed search page as the "param" string.
        BusinessAllianceInfo.configParam(param, mBusinessAllianceInfo);
        ARouter.getInstance()
                .build("/jzj/JZJPubSearch")
                .withInt("searchType", 2)
                .withString("param", JSON.toJSONString(param))
                .navigation();
    }

    /**
     * 打开筛选页，结果由宿主页面的 onActivityResult 带回
     */
    private void filter() {
        // The result callback is installed on the foreground activity before the filter page
        // opens, because the result comes back through that activity's onActivityResult; if that
        // activity is not an ArenaBaseActivity, the page still opens but its result is not
        // applied.
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        if (foregroundActivity instanceof ArenaBaseActivity) {
            ((ArenaBaseActivity) foregroundActivity).setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int reqeustCode, int resultCode, Intent data) {
                    // Ignores cancels, other request codes and missing intents;
                    // REQUEST_CODE_FILTER must equal the reqeustCode value put into params below.
                    if (resultCode != Activity.RESULT_OK || reqeustCode != REQUEST_CODE_FILTER || data == null) {
                        return;
                    }
                    String filterParam = data.getStringExtra("rnReturnParam");
                    if (!TextUtils.isEmpty(filterParam)) {
                        try {
                            // Any exception from parsing or refreshing is sent to the crash
                            // reporter, so the result handler does not throw.
                            configFilterParam(filterParam);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                    }
                }
            });
        }
        Map<String, Object> params = new HashMap<>(4);
        params.put("requestPage", "nativePage");
        // Sending the previous result back lets the filter page reopen with the last choices;
        // nothing is sent on the first open.
        if (!TextUtils.isEmpty(mLastFilterParam)) {
            params.put("requestParam", mLastFilterParam);
        }
        params.put("reqeustCode", REQUEST_CODE_FILTER);
        params.put("filterType", "clue");
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.requestOpenPage("rn://MulitFilter", "筛选", params);
        }
    }

    /**
     * 筛选页返回的是查询条件，替换上一次的筛选条件后刷新
     */
    private void configFilterParam(String filterParam) {
        // An identical result string means nothing changed, so neither the query nor the list is
        // touched.
        if (filterParam.equals(mLastFilterParam)) {
            return;
        }
        mLastFilterParam = filterParam;
        // Only keys from the previous filter result are removed, so keys set by other handlers
        // stay. Example: previous {"a":1,"b":2} and new {"b":3} leave the query without a and with
        // b = 3.
        if (mFilterCondition != null) {
            for (String key : mFilterCondition.keySet()) {
                mQueryCondition.remove(key);
            }
        }
        mFilterCondition = JSON.parseObject(filterParam);
        mQueryCondition.putAll(mFilterCondition);
        refreshPageData();
    }

    /**
     * 排序方式
     */
    private void showSortMenu(View view) {
        // The popup runs in the foreground activity and is anchored to the clicked sort button.
        Activity context = ArenaBaseActivity.getForegroundActivity();
        SelectListConfig config = new SelectListConfig();
        config.textToLeft = true;
        config.needSelectedTick = true;

        List<ChooseFilterItemData> dataList = new ArrayList<>(3);
        dataList.add(new ChooseFilterItemData("最近跟进", "optTime"));
        dataList.add(new ChooseFilterItemData("最新录入", "createTime"));
        dataList.add(new ChooseFilterItemData("下次跟进时间", "nextFollowTime"));
        // Ticks the option whose value equals mSortValue, which is optTime until the user picks
        // another sort.
        for (ChooseFilterItemData data : dataList) {
            data.checked = data.value.equals(mSortValue);
        }

        XPopup.Builder builder = new XPopup.Builder(context)
                .atView(view)
                .isDestroyOnDismiss(true)
                .isCenterHorizontal(false)
                .hasShadowBg(false);
        builder.asCustom(new SelectListPartShadowPopup(context, config, dataList, new ISelectBoxCallback() {
            @Override
            public void selectFinish(List<ChooseFilterItemData> selectGroup, List<ChooseFilterItemData> selectItem) {
                // An empty selection keeps the current sort and skips the refresh.
                if (selectGroup == null || selectGroup.size() == 0) {
                    return;
                }
                // Only the first selected entry is used as the new sort field.
                mSortValue = selectGroup.get(0).value;
                mQueryCondition.put("sortInfos", createSortInfos(mSortValue));
                refreshPageData();
            }

            @Override
            public void cancel() {
            }
        })).show();
    }

    /**
     * 下次跟进时间由近到远，其它由新到旧
     */
    private JSONArray createSortInfos(String sortField) {
        JSONArray sortInfos = new JSONArray();
        JSONObject sortInfo = new JSONObject();
        sortInfo.put("field", sortField);
        // Example: "nextFollowTime" gives [{"field":"nextFollowTime","sort":"asc"}]; "optTime" and
        // "createTime" get "desc".
        sortInfo.put("sort", "nextFollowTime".equals(sortField) ? "asc" : "desc");
        sortInfos.add(sortInfo);
        return sortInfos;
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Defers lazy() to the PAGE_RESUME stage, so the list and its query are built when the
        // page is first resumed.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        // 首次显示时用户信息已就绪，首页的头部按当前用户显示设置按钮
        if (mClientClueHomeHeaderHolder != null) {
            mClientClueHomeHeaderHolder.refreshView();
        }
        initList();
    }

    private void initList() {
        // A fresh query object is made here with the alliance fields and then the current sort;
        // filterType and filter-page keys are added later by their handlers.
        mQueryCondition = new JSONObject();
        BusinessAllianceInfo.configParam(mQueryCondition, mBusinessAllianceInfo);
        mQueryCondition.put("sortInfos", createSortInfos(mSortValue));

        // One page only: mPageSize, mPageNavDataList and mListPages are inherited fields, all
        // sized for that single page.
        mPageSize = 1;
        mVpPageContainer = (ViewPager) $(R.id.vp_page_container);
        mPageNavDataList = new ArrayList<>(mPageSize);
        mPageNavDataList.add(new PageNavData("全部", 0, 0));
        mListPages = new ArrayList<>(mPageSize);
        // The list page gets this holder and this same mQueryCondition object, so later put and
        // remove calls here act on the object it was given.
        mListPages.add(new ClientClueListHolder(mPageNavDataList.get(0).id, this, mQueryCondition));
        mAdapter = new HomePagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
    }

    /**
     * 查询条件修改后刷新列表（统计数量随列表刷新）
     */
    private void refreshPageData() {
        // Before lazy has built the list pages there is nothing to refresh.
        if (mListPages == null) {
            return;
        }
        // configAllPageCondition runs before the refresh so that the current page works from the
        // updated condition.
        configAllPageCondition();
        getCurrentListPage().autoRefreshList(true, true);
    }

    /**
     * 选择快捷筛选条件
     */
    public void selectCondtionItem(ClienSearchConditonItem conditonItem) {
        // Tapping the item that is already checked does nothing, so no request is repeated.
        if (conditonItem.checked) {
            return;
        }
        for (ClienSearchConditonItem item : mConditionItems) {
            // After this loop only the tapped item is checked.
            item.checked = item == conditonItem;
        }
        mConditionAdapter.notifyDataSetChanged();
        // The new check mark shows even before lazy, but the query changes only once
        // mQueryCondition exists.
        if (mQueryCondition == null) {
            return;
        }
        // 全部 has an empty key, so choosing it removes filterType rather than sending an empty
        // value; choosing 未联系 sets filterType to unFollow.
        if (TextUtils.isEmpty(conditonItem.key)) {
            mQueryCondition.remove("filterType");
        } else {
            mQueryCondition.put("filterType", conditonItem.key);
        }
        refreshPageData();
    }

    /**
     * 查询各快捷筛选条件下的数量（不带快捷筛选条件本身）
     */
    public void refrshPageStatisticsInfo() {
        if (mQueryCondition == null) {
            return;
        }
        JSONObject condition = new JSONObject();
        // The copy keeps the list's query intact while filterType is removed, so every quick
        // filter is counted under the other conditions.
        condition.putAll(mQueryCondition);
        condition.remove("filterType");
        // replaceUrl gets the condition along with the path, and its result is appended to
        // SERVER_URL.
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + BusinessAllianceInfo.replaceUrl(condition, "/b/clue/queryGroupFilterCount"),
                condition.toJSONString(), ClientClueGroupFilterInfo.class, true, new BizNetworkHelp.HttpCallBack<ClientClueGroupFilterInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<ClientClueGroupFilterInfo> simpleResponseData) {
                        // Missing data keeps the old counts, as does a failure, since onFailure is
                        // empty.
                        if (simpleResponseData == null || simpleResponseData.data == null) {
                            return;
                        }
                        final ClientClueGroupFilterInfo groupFilterInfo = simpleResponseData.data;
                        // The adapter is only touched on the main thread, so the update is posted
                        // there.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showConditionStatistics(groupFilterInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 数量的顺序与 CONDITION_ITEMS 一致
     */
    private void showConditionStatistics(ClientClueGroupFilterInfo info) {
        // This array and CONDITION_ITEMS both have 15 entries in the same order, so sizes[i]
        // belongs to mConditionItems.get(i); a new quick filter needs an entry in both.
        int[] sizes = {info.totalNum, info.assignNum, info.followNum, info.unFollowNum, info.todayContractNum,
                info.nServiceNum, info.inServiceNum, info.willServiceNum, info.expireServiceNum, info.endServiceNum,
                info.unregisteredServiceNum, info.currentWeekNum, info.preWeekNum, info.currentMonthNum, info.preMonthNum};
        for (int i = 0; i < mConditionItems.size(); i++) {
            mConditionItems.get(i).size = sizes[i];
        }
        mConditionAdapter.notifyDataSetChanged();
    }

    /**
     * 列表查询返回了总数：选中条件的数量与列表不一致时，以列表为准
     *
     * @param pageSize 每页条数
     * @param total    当前条件下的总数
     */
    public void checkPageStatistics(int pageSize, final int total) {
        // Posted to the main thread because it changes the adapter.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                for (ClienSearchConditonItem item : mConditionItems) {
                    // Example: the checked item shows 40 and the list reports a total of 38, so 38
                    // is shown; the loop stops at the checked item, the only one.
                    if (item.checked && item.size != total) {
                        item.size = total;
                        mConditionAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        });
    }

    /**
     * 回到页面时刷新，首页的头部按当前用户显示设置按钮
     */
    @Override
    public void refrshCurrentList(boolean partialRefresh, boolean needPreRefreshCheck) {
        // The header is redrawn before the parent refreshes the list.
        if (mClientClueHomeHeaderHolder != null) {
            mClientClueHomeHeaderHolder.refreshView();
        }
        super.refrshCurrentList(partialRefresh, needPreRefreshCheck);
    }

    @Override
    public void refreshView() {
    }
}
