/*
 * The scheduling screen holds a search box, a filter button, and a 14-tab pager with one
 * CleaningSchedulingDayHolder per day starting today. Search text and filter conditions live in
 * public fields that each day page reads when it loads. A new search, a page change, or a changed
 * filter reloads only the page currently shown. The filter is picked on a page opened through
 * RNService. Its JSON result comes back through MainActivity's custom activity result under
 * request code 101, and configFilterParam turns it into mQueryParam. A job type dictionary is also
 * fetched asynchronously into mJobTypeList.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.PagerAdapter;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.holder.IViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.JobType;
import com.caldabex.apparena.na.app.jlxt.page.MainActivity;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningSearchHolder;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.time.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保洁管理-施工排班Holder
 */
public class CleaningSchedulingHolder extends BaseHolder implements ViewPager.OnPageChangeListener {
    public CleaningSearchHolder mCleaningSearchHolder;
    /**
     * Starts empty. An empty value means the day pages send no phoneAndName key.
     */
    public String mSearchText = "";
    /**
     * 当前筛选条件
     */
    public JSONObject mQueryParam = new JSONObject(10);
    /**
     * Stays null until the dictionary request succeeds with a non-null dataList.
     */
    private List<JobType> mJobTypeList;
    /**
     * The raw JSON of the last applied filter. It is used to skip re-applying an identical result
     * and is passed back to the filter page as requestParam.
     */
    private String mLastFilterParam;
    private List<IViewHolder> mListPages;
    /**
     * The selected page index. It is 0, meaning today, until onPageSelected first runs.
     */
    private int mCurrentPosition;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_scheduling;
    }

    @Override
    protected void initViewConfig() {
        findViewById(R.id.ll_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter();
            }
        });
        LinearLayout llSearchContainer = (LinearLayout) $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        llSearchContainer.addView(mCleaningSearchHolder.getRootView());
        mCleaningSearchHolder.config("请输入客户手机号姓名，家政员手机号", true, new CleaningSearchHolder.IInputCallback() {

            @Override
            public void input(String searchText) {
                //查询
                mSearchText = searchText;
                // Only the visible day is reloaded. Other days pick up the new text when they are
                // next selected.
                refreshCurrentPage();
            }
        });
        SlidingTabLayout timeNav = (SlidingTabLayout) $(R.id.tl_time_nav);
        mListPages = new ArrayList<>(15);
        Date currentDate = new Date();
        List<String> navlist = new ArrayList<>(15);
        SimpleDateFormat dd = new SimpleDateFormat("MM-dd");
        // Fourteen tabs are built, for i = 0 to 13. Tabs 0 to 2 get word labels, and from i = 3 on
        // the label is the date as MM-dd, three days after today at i = 3. Every label includes
        // the weekday text.
        for (int i = 0; i < 14; i++) {
            if(i == 0){
                navlist.add(" "+"今天"+"("+ DateUtil.getWeekNumberText(currentDate) + ") ");
            }else if(i == 1){
                navlist.add(" "+"明天"+"("+ DateUtil.getWeekNumberText(currentDate) + ") ");
            }else if(i == 2){
                navlist.add(" "+"后天"+"("+ DateUtil.getWeekNumberText(currentDate) + ") ");
            }else{
                navlist.add(dd.format(currentDate) + "(" + DateUtil.getWeekNumberText(currentDate) + ")");
            }
            // Each day holder works out its own 00:00 to 23:59:59 bounds in its constructor before
            // currentDate moves forward. It also builds its views right away.
            mListPages.add(new CleaningSchedulingDayHolder(currentDate,this));
            currentDate = DateUtil.addDay(currentDate,1);
        }
        ViewPager vpDayList = (ViewPager) $(R.id.vp_day_list);
        com.caldabex.apparena.basis.PagerAdapter adaper = new com.caldabex.apparena.basis.PagerAdapter(mListPages);
        vpDayList.setAdapter(adaper);
        // The titles are in the same order as mListPages, so tab i names the day of page i.
        timeNav.setViewPager(vpDayList,navlist.toArray(new String[navlist.size()]));
        vpDayList.addOnPageChangeListener(this);
        Map<String, Object> stringObjectMap = new HashMap<>(3);
        stringObjectMap.put("cateId",11);
        stringObjectMap.put("showCateId",2);
        stringObjectMap.put("pageNum",0);
        stringObjectMap.put("pageSize",500);
        BizNetworkHelp bizNetworkHelp = BizNetworkHelp.getInstance();
        // The dictionary request runs asynchronously with a fixed body, and the screen does not
        // wait for it.
        bizNetworkHelp.postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/product/queryDictionary",stringObjectMap, JobType.class,true, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData simpleResponseData) {
                // A null response or null dataList leaves mJobTypeList as it was. Failure is
                // ignored.
                if (simpleResponseData != null && simpleResponseData.dataList != null) {
                    mJobTypeList = simpleResponseData.dataList;
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onPageSelected(int position) {

        // The position must be stored before refreshing, because refreshCurrentPage reads
        // mCurrentPosition.
        mCurrentPosition = position;
        refreshCurrentPage();
    }

    /**
     * 刷新当前页
     */
    private void refreshCurrentPage() {

        ((CleaningSchedulingDayHolder) mListPages.get(mCurrentPosition)).refreshView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void refreshView() {


    }

    /**
     * 配置筛选参数
     */
    private void configFilterParam(String filterParam) {
        // An identical result returns with no reload. The first call always goes ahead, since
        // mLastFilterParam starts as null.
        if(mLastFilterParam != null && filterParam.equals(mLastFilterParam)){

            //如果筛选参数没发生变化，不更新
            return;
        }
        mLastFilterParam = filterParam;
        // Parse errors here are caught in the activity result callback in filter and reported
        // through CrashReport.
        JSONObject filterParamJson = JSON.parseObject(filterParam);
        // The map is cleared so conditions missing from the new filter are dropped, not kept from
        // the previous one.
        mQueryParam.clear();
        if(filterParamJson.containsKey("serverState")){
            // Each entry's "text" is collected in order. For example, [{"text":"A"},{"text":"B"}]
            // becomes ["A","B"] under jobIntensionsList.
            JSONArray serverState = filterParamJson.getJSONArray("serverState");
            JSONArray jobState = new JSONArray();
            for (int i = 0; i < serverState.size(); i++) {
                JSONObject jsonObject = serverState.getJSONObject(i);
                String text = jsonObject.getString("text");
                jobState.add(text);
            }
            mQueryParam.put("jobIntensionsList",jobState);

        }

        if(filterParamJson.containsKey("auntAddress")){
            //地址
            JSONObject  jobState = filterParamJson.getJSONObject("auntAddress");
            // All three keys are always put. A field missing from auntAddress is put as null.
            String province = jobState.getString("province");
            String city = jobState.getString("city");
            String district = jobState.getString("district");
            mQueryParam.put("province",province);
            mQueryParam.put("city",city);
            mQueryParam.put("district",district);
        }
        if(filterParamJson.containsKey("jobState")){
            //家政员工作状态
            JSONArray  jobState = filterParamJson.getJSONArray("jobState");
            JSONArray jobState4Server = new JSONArray();
            // This works like serverState, but the texts go into jobStatusList.
            for (int i = 0; i < jobState.size(); i++) {
                JSONObject jsonObject = jobState.getJSONObject(i);
                String text = jsonObject.getString("text");
                jobState4Server.add(text);
            }
            mQueryParam.put("jobStatusList",jobState4Server);
        }
        if(filterParamJson.containsKey("state")){
            //排班状态
            JSONObject stateJsonObject = filterParamJson.getJSONObject("state");
            // Only the chosen option's "value" is sent, as hasPlan.
            String value = stateJsonObject.getString("value");
            mQueryParam.put("hasPlan",value);
        }
        // Like a search, this reloads only the day page currently shown.
        refreshCurrentPage();
    }

    private void filter() {
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        // The result callback is registered only when the foreground activity is MainActivity.
        // Otherwise the filter page still opens, but its result is not handled here.
        if(foregroundActivity instanceof MainActivity){
            ((MainActivity) foregroundActivity).setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int reqeustCode, int resultCode, Intent data) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            switch (reqeustCode) {
                                // 101 matches the reqeustCode put into the page parameters below.
                                case 101:
                                    // The filter page returns its selection as a JSON string under
                                    // rnReturnParam. An empty value is ignored.
                                    String filterParam = data.getStringExtra("rnReturnParam");
                                    if(!TextUtils.isEmpty(filterParam)){

                                        try {
                                            configFilterParam(filterParam);
                                        } catch (Exception e) {
                                            CrashReport.postCatchedException(e);
                                        }

                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                            }
                        }
            });

        }
        Map<String,Object> pargms = new HashMap<>(2);
        pargms.put("requestPage","nativePage");
        // requestParam is sent only after a filter has been applied at least once.
        if(!TextUtils.isEmpty(mLastFilterParam)){
            pargms.put("requestParam",mLastFilterParam);
        }
        // The key is spelled reqeustCode, and the value must stay 101 to match the result switch
        // above.
        pargms.put("reqeustCode",101);
        pargms.put("filterType","ScheduleTable");
        RNService rnService =(RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // If no RN service is registered, nothing opens, though the result callback may already
        // have been registered.
        if(rnService != null){
            rnService.requestOpenPage("rn://MulitFilter","筛选",pargms);
        }
    }
}
