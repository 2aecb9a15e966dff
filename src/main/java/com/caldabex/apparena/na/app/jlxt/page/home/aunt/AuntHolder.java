/*
 * Runs the aunt-listing home page: a header with an ad banner, sort, filter, shop and job-category
 * controls, plus a three-tab pager of AuntListHolder pages. Every control changes the one JSON
 * query condition kept in mQueryCondition (sort, coordinates, shop, job category, filter-page
 * result) and then pushes it to the pages through configAllPageCondition before refreshing the
 * visible list. Only the header is built in initViewConfig, which also fetches the shop and
 * job-category lists for the menus. initList, run from lazy() at the page-resume stage, assigns
 * mQueryCondition and builds the pages. A separate count request rebuilds the tab titles with
 * their numbers.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.IRefreshGroupOtherList;
import com.caldabex.apparena.map.MapLocation;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.na.app.base.holder.adv.AdvertisingHolder;
import com.caldabex.apparena.na.app.base.holder.basis.HomePagerAdapter;
import com.caldabex.apparena.na.app.base.page.lazy.LazyConfig;
import com.caldabex.apparena.na.app.base.page.lazy.LazyStage;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.JobType;
import com.caldabex.apparena.na.app.jlxt.bean.ShopInfo;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntEditActivity;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePageHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePageListHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.PageNavData;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.support.choose.config.SelectListConfig;
import com.caldabex.apparena.support.choose.popup.SelectBoxPartShadowPopup;
import com.caldabex.apparena.support.choose.popup.SelectListPartShadowPopup;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 找阿姨页面
 */

public class AuntHolder extends HomePageHolder implements View.OnClickListener {

    /** 当前的排序方式 */
    private long mCurrentSort = 0;
    /**
     * Sort labels. showSort gives exactly one of the three the theme color and the other two
     * mNormalColor, which marks the active sort.
     */
    private TextView mTvSortModifyTime;
    private TextView mTvSortAddTime;
    private TextView mTvSortDistance;
    /** 主题颜色 */
    private int mMainThemeColor;
    /** 正常的颜色 */
    private int mNormalColor;
    /** 排序 */
    private String mSortField = "addTime";
    /** 选择的店铺ID */
    private String mSelectShopIdValue = "-1";
    /** 选择的店铺名称 */
    private String mSelectShopName;
    /** 应用商店测试账号是否有效 */
    private boolean mIsValidAppStoreAccount;
    /** 定位信息 */
    private ResponseBeanGetLocation mResponseBeanGetLocation;
    /** 工作门店列表 */
    private List<ShopInfo> mShopList;
    /** 筛选类型名称 */
    private TextView mTvFilterCateLabel;
    /** 选择的工作意向 */
    private String mSelectJobCategoryValue = "";

    /**
     * Filled by queryJobCategory. While it is null or empty, showSelectJobCategoryMenu returns
     * without opening anything.
     */
    private List<JobType> mJobCategoryList;
    /** 上一次筛选参数 */
    private String mLastFilterParam;
    /**
     * Sent to the filter page under "reqeustCode" and checked again in the result listener, so
     * results that carry any other request code are ignored.
     */
    private static final int REQUEST_CODE_FILTER = 101;

    public AuntHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt;
    }

    /**
     * Sets up only the header. The tab pager waits for initList, and the shop and category
     * requests start here so their lists can be ready before the user opens those menus.
     */
    @Override
    protected void initViewConfig() {
        View llPageBar = $(R.id.ll_page_bar);
        // The cast assumes the bar sits in a LinearLayout. The margin is changed on the existing
        // params object, so requestLayout below is what makes the new margin take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llPageBar.getLayoutParams();
        //将bar的上边距设置为状态栏高度
        layoutParams.topMargin = UIUtils.getStatusHeight();
        llPageBar.requestLayout();

        //加载广告组件
        LinearLayout llAdvContainer = (LinearLayout) $(R.id.ll_adv_container);
        AdvertisingHolder advertisingHolder = new AdvertisingHolder();
        llAdvContainer.addView(advertisingHolder.getRootView());
        // The Runnable sizes the app bar from the screen width rather than from the measured
        // banner.
        advertisingHolder.refreshData(13, new Runnable() {
            @Override
            public void run() {
                //广告加载完再设置高度
                int advHeight = (int) (UIUtils.getScreenWidth() * 88 / 355 + UIUtils.getDip10() * 2.4);
                AppBarLayout appBarLayout = (AppBarLayout) $(R.id.abl_container);
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                // Continuing the example, the app bar height becomes 30*7.6 = 228 plus 339, about
                // 567 px.
                layoutParams.height = (int) (UIUtils.getDip10() * 7.6 + advHeight);
                appBarLayout.setLayoutParams(layoutParams);
            }
        });

        //搜索
        findViewById(R.id.tv_search).setOnClickListener(this);
        //添加
        findViewById(R.id.ll_add).setOnClickListener(this);
        //筛选
        findViewById(R.id.ll_filter).setOnClickListener(this);
        //正常的颜色
        mNormalColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_333);
        //主题颜色
        mMainThemeColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        //修改时间排序
        mTvSortModifyTime = (TextView) $(R.id.tv_sort_modify_time);
        // The update-time label starts highlighted, matching mCurrentSort index 0 in showSort.
        mTvSortModifyTime.setTextColor(mMainThemeColor);
        //添加时间排序
        mTvSortAddTime = (TextView) $(R.id.tv_sort_add_time);
        //距离排序
        mTvSortDistance = (TextView) $(R.id.tv_sort_distance);
        //排序
        findViewById(R.id.ll_sort).setOnClickListener(this);
        //设置
        findViewById(R.id.ll_setting).setOnClickListener(this);
        //职业类型
        findViewById(R.id.ll_filter_cate).setOnClickListener(this);
        // Shows the chosen category text once showSelectJobCategoryMenu's callback runs.
        mTvFilterCateLabel = (TextView) findViewById(R.id.tv_filter_cate_lab);
        //门店信息
        queryShopList();
        //工作意向
        queryJobCategory();
    }

    /**
     * Reached through lazy(). It builds the condition, the three pages, the adapter and the tabs,
     * asks for tab counts, and then applies a cached location if one exists.
     */
    private void initList() {
        //查询条件
        mQueryCondition = createQueryCondition();
        //列表个数
        mPageSize = 3;

        mVpPageContainer = (ViewPager) findViewById(R.id.vp_page_container);
        mStlNav = (CommonTabLayout) findViewById(R.id.tl_nav);

        // Placeholder entries with zero counts, so showNavInfo can draw the tabs before
        // queryNavDataInfo returns real numbers.
        mPageNavDataList = new ArrayList<>(mPageSize);
        mPageNavDataList.add(new PageNavData("全部", 0, 0));
        mPageNavDataList.add(new PageNavData("我收藏的", 1, 0));
        mPageNavDataList.add(new PageNavData("我录入的", 2, 0));
        //setOffscreenPageLimit：预加载
        mVpPageContainer.setOffscreenPageLimit(mPageSize - 1);

        mListPages = new ArrayList<>(mPageSize);
        for (int i = 0; i < mPageSize; i++) {
            // Captured per page, so each page's refresh callback passes its own index to
            // refreshAllListPage.
            final int finalI = i;
            // Every page gets its nav id (0, 1 or 2) and the same mQueryCondition object.
            // Page-only flags go into each page's own condition instead.
            AuntListHolder auntListHolder = new AuntListHolder(mPageNavDataList.get(i).id, this, mQueryCondition);
            mListPages.add(auntListHolder);
            //我收藏的
            if (i == 1) {
                // followFlag is put on this page's own condition, not on mQueryCondition, so the
                // other two tabs are not filtered by it. Likewise mineFlag only affects page 2.
                auntListHolder.getOneselfQueryCondition().put("followFlag", 1);
                //不是独立查询
                auntListHolder.setNeedRefreshGroupOtherList(false);
            } else if(i == 2){
                //我录入的
                auntListHolder.getOneselfQueryCondition().put("mineFlag", 1);
            }
            // When this page refreshes, its index is handed to refreshAllListPage so the other
            // pages can be refreshed as well.
            auntListHolder.setRefreshGroupOtherList(new IRefreshGroupOtherList() {
                @Override
                public void refreshGroupOtherList() {
                    refreshAllListPage(finalI);
                }
            });
        }
        // The adapter must be set before showNavInfo, which draws the titles for the pager's
        // pages.
        mAdapter = new HomePagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
        //初始化viewPager以及标题
        showNavInfo();

        //查询各个tab的数量
        queryNavDataInfo(null);

        //查询定位信息
        ArenaBaseActivity.getForegroundActivity();
        // The condition was built above while mResponseBeanGetLocation was still null, so the
        // cached coordinates get into it only through configLocation. Passing true then triggers a
        // full refresh.
        ResponseBeanGetLocation lastLocationInfo = MapLocation.getLastLocationInfo();
        if (lastLocationInfo != null) {
            configLocation(lastLocationInfo, true);
        } else {
            // Reached only when no cached location exists. mIsValidAppStoreAccount is set to true
            // only when the login account equals the fixed string, and nothing in this class
            // clears it.
            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
            if (userInfoService != null) {
                IUserInfoStandard userInfo = userInfoService.getUserInfo();
                if (userInfo != null && "13800000000".equals(userInfo.getLoginAccout())) {
                    //应用商店账号
                    mIsValidAppStoreAccount = true;
                }
            }
        }
    }

    /**
     * A null location still overwrites mResponseBeanGetLocation but leaves the condition alone, so
     * earlier coordinates stay in mQueryCondition. autoRefresh is true only from initList. The
     * distance sort passes false because settingSortCondition refreshes right after.
     */
    private void configLocation(ResponseBeanGetLocation responseBeanGetLocation, boolean autoRefresh) {
        mResponseBeanGetLocation = responseBeanGetLocation;
        if (mResponseBeanGetLocation != null) {
            mQueryCondition.put("latitude", mResponseBeanGetLocation.getLatitude());
            mQueryCondition.put("longitude", mResponseBeanGetLocation.getLongitude());
            if (autoRefresh) {
                // The refresh is posted to the main thread, so this method can be called from any
                // thread.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //全局刷新
                        refreshAllListPage();
                    }
                });
            }
        }
    }

    /**
     * 创建查询条件
     */
    private JSONObject createQueryCondition() {
        // Starts at 10 rows per request, with empty values for the filter fields and one
        // descending update-time sort.
        JSONObject result = new JSONObject();
        result.put("pageSize", 10);
        result.put("jobIntensionsList", new JSONArray());
        result.put("jobStatus", "");
        result.put("nativePlaceProvince", "");
        result.put("education", "");
        result.put("chineseZodiac", "");
        // sortInfos holds {field, sort} objects. settingSortCondition later replaces the whole
        // array with a single entry.
        JSONArray sortInfos = new JSONArray();
        JSONObject sortInfo = new JSONObject();
        sortInfo.put("field", "updateTime");
        sortInfo.put("sort", "desc");
        sortInfos.add(sortInfo);
        result.put("sortInfos", sortInfos);
        if (mResponseBeanGetLocation != null) {
            result.put("latitude", mResponseBeanGetLocation.getLatitude());
            result.put("longitude", mResponseBeanGetLocation.getLongitude());
        }
        return result;
    }

    @Override
    public void queryNavDataInfo(Runnable doAfter) {
        // The count request runs on a background pool, and only the tab update is posted back to
        // the main thread. It sends the shared condition as it is when this method is called.
        final String queryConditionJson = mQueryCondition.toJSONString();
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                //查询列表的数量
                SimpleResponseData<JSONObject> simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/aunt/queryCount", queryConditionJson, JSONObject.class);
                // If the request fails or returns an empty object, the tabs keep their previous
                // titles and counts.
                if (simpleResponseData != null && simpleResponseData.data != null && simpleResponseData.data.size() != 0) {
                    JSONObject dataJson = simpleResponseData.data;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mPageNavDataList.clear();
                            // The first tab is titled with the chosen shop name, or "全部" when none
                            // is set. fastjson's getIntValue yields 0 for a missing count key.
                            mPageNavDataList.add(new PageNavData(TextUtils.isEmpty(mSelectShopName) ? "全部" : mSelectShopName, 0, dataJson.getIntValue("totalCount")));
                            mPageNavDataList.add(new PageNavData("我收藏的", 1, dataJson.getIntValue("followCount")));
                            mPageNavDataList.add(new PageNavData("我录入的", 2, dataJson.getIntValue("mineCount")));
                            showNavInfo();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //搜索
        if (viewId == R.id.tv_search) {
            // Before search opens, the aunt page is flagged for refresh when HomeFragment resumes,
            // and mPartialRefreshFlag is cleared. The add and filter branches set the same two
            // flags.
            HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
            HomeFragment.mPartialRefreshFlag = false;

            ARouter.getInstance()
                    .build("/jzj/JZJPubSearch")
                    .navigation();
        }
        //添加
        else if (viewId == R.id.ll_add) {
            // Here the flags are set inside the callback passed to AuntEditActivity.open, not
            // before the editor opens.
            AuntEditActivity.open(null, true, () -> {
                HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
                HomeFragment.mPartialRefreshFlag = false;
            });
        }
        //筛选
        else if (viewId == R.id.ll_filter) {
            Map<String, Object> params = new HashMap<>(2);
            HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
            HomeFragment.mPartialRefreshFlag = false;
            params.put("filterType", "aunt");
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            // The result listener is registered only when the foreground activity is an
            // ArenaBaseActivity. Otherwise the filter page can still open, but its result never
            // reaches configFilterParam.
            if (foregroundActivity instanceof ArenaBaseActivity) {
                ((ArenaBaseActivity) foregroundActivity).setCustomActivityResult((requestCode, resultCode, data) -> {
                    // A result counts only if it is RESULT_OK with REQUEST_CODE_FILTER and a
                    // non-empty "rnReturnParam" string. Anything else leaves the condition
                    // unchanged.
                    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FILTER && data != null
                            && !TextUtils.isEmpty(data.getStringExtra("rnReturnParam"))) {
                        configFilterParam(data.getStringExtra("rnReturnParam"));
                    }
                });
            }
            params.put("requestPage", "nativePage");
            // The last raw result is sent back as requestParam. On the first open nothing is sent.
            if (!TextUtils.isEmpty(mLastFilterParam)) {
                params.put("requestParam", mLastFilterParam);
            }
            params.put("reqeustCode", REQUEST_CODE_FILTER);
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                // If no RN service is registered, nothing opens. The refresh flags and the result
                // listener have already been set by then.
                rnService.requestOpenPage("MulitFilter", "筛选", params);
            }
        }
        //切换排序方式
        else if (viewId == R.id.ll_sort) {
            // Cycles through the sort indexes 0 → 1 → 2 → 0 with each tap.
            ++mCurrentSort;
            if (mCurrentSort > 2) {
                mCurrentSort = 0;
            }
            showSort(mCurrentSort);
        }
        //设置
        else if (viewId == R.id.ll_setting) {
            //简历设置
            RNService.open("AuntResumeSetting", "简历设置");
        }
        //职位类型
        else if (viewId == R.id.ll_filter_cate) {
            showSelectJobCategoryMenu(v);
        }
    }

    /**
     * Index 0 sorts by "updateTime", 1 by "addTime" and 2 by "distance". For 2, the labels change
     * at once, but the sort field is applied only inside the location callback, so the list
     * re-sorts only after a location fix arrives.
     */
    private void showSort(long currentSort) {
        if (currentSort == 0) {
            mTvSortModifyTime.setTextColor(mMainThemeColor);
            mTvSortAddTime.setTextColor(mNormalColor);
            mTvSortDistance.setTextColor(mNormalColor);
            settingSortCondition("updateTime");
        } else if (currentSort == 1) {
            mTvSortModifyTime.setTextColor(mNormalColor);
            mTvSortAddTime.setTextColor(mMainThemeColor);
            mTvSortDistance.setTextColor(mNormalColor);
            settingSortCondition("addTime");
        } else if (currentSort == 2) {
            mTvSortModifyTime.setTextColor(mNormalColor);
            mTvSortAddTime.setTextColor(mNormalColor);
            mTvSortDistance.setTextColor(mMainThemeColor);
            if (mIsValidAppStoreAccount) {
                // The cast assumes the foreground activity is a FragmentActivity, which the
                // permission-checking location call needs.
                Activity activity = ArenaBaseActivity.getForegroundActivity();

                // 动态权限申请，定位获取
                MapLocation.getInstance(activity).getLocationByCheckPermissions((FragmentActivity) activity, false, new LocationCallback() {
                    @Override
                    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                        // Caches the fix with an uptime timestamp, and this cache is what initList
                        // reads through getLastLocationInfo.
                        MapLocation.setLastLocationInfo(SystemClock.uptimeMillis(), responseBeanGetLocation);
                        configLocation(responseBeanGetLocation, false);
                        settingSortCondition("distance");
                    }
                });
            } else {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                // 动态权限申请，定位获取
                MapLocation.getInstance(activity).getLocationByCheckPermissions((FragmentActivity) activity, false, new LocationCallback() {
                    @Override
                    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                        MapLocation.setLastLocationInfo(SystemClock.uptimeMillis(), responseBeanGetLocation);
                        configLocation(responseBeanGetLocation, false);
                        settingSortCondition("distance");
                    }
                });
            }
        }
    }

    /**
     * Records the field and passes it to every page, replaces sortInfos with one descending entry,
     * and then refreshes through refreshPageData.
     */
    private void settingSortCondition(String sortField) {
        JSONArray sortInfos = new JSONArray();
        JSONObject sortInfo = new JSONObject();
        mSortField = sortField;

        // mListPages is null until initList has run. In that case only the field and the condition
        // are updated.
        if (mListPages != null) {
            for (HomePageListHolder listPage : mListPages) {
                AuntListHolder listHolder = (AuntListHolder) listPage;
                listHolder.setSortField(mSortField);
            }
        }

        sortInfo.put("field", mSortField);
        sortInfo.put("sort", "desc");
        sortInfos.add(sortInfo);
        mQueryCondition.put("sortInfos", sortInfos);
        refreshPageData();
    }

    /**
     * 刷新列表
     */
    private void refreshPageData() {
        // First pushes the shared condition to all pages, then refreshes only the page the pager
        // currently shows.
        configAllPageCondition();
        getCurrentListPage().autoRefreshList(true, true);
    }

    /**
     * 筛选页返回的条件：工作意向（返回时）取各项的文字，单选项经 queryJsonText 取文字，未选的清空。
     * 回到本页时由 onResume 的刷新标记按新条件刷新列表和数量。
     */
    private void configFilterParam(String filterParam) {
        // Kept as raw text, so the next time the filter opens it is sent back as requestParam.
        mLastFilterParam = filterParam;
        JSONObject dataJson = JSON.parseObject(filterParam);
        // If "jobIntensionsList" is missing, the previous category list stays. For example,
        // [{"text":"A"},{"text":"B"}] becomes ["A","B"].
        JSONArray jobs = dataJson.getJSONArray("jobIntensionsList");
        if (jobs != null) {
            JSONArray jobIntensionsList = new JSONArray();
            for (int i = 0; i < jobs.size(); i++) {
                jobIntensionsList.add(jobs.getJSONObject(i).getString("text"));
            }
            mQueryCondition.put("jobIntensionsList", jobIntensionsList);
        }
        // Each key is reset to "" first and then set only from a non-empty text. For example,
        // {"education":{"text":""}} leaves education as "", and a missing key also stays "".
        for (String key : new String[]{"jobStatus", "nativePlaceProvince", "education", "chineseZodiac"}) {
            mQueryCondition.put(key, "");
            queryJsonText(dataJson, mQueryCondition, key, "text");
        }
        configAllPageCondition();
    }

    /**
     * Copies dataJson[parentName][childName] into the condition under parentName, only when the
     * parent key exists and the child text is non-empty.
     */
    private void queryJsonText(JSONObject dataJson, JSONObject queryCondition, String parentName, String childName) {
        if (dataJson.containsKey(parentName)) {
            String valueStr = dataJson.getJSONObject(parentName).getString(childName);
            if (!TextUtils.isEmpty(valueStr)) {
                queryCondition.put(parentName, valueStr);
            }
        }
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Puts off initList until the page reaches the PAGE_RESUME lazy stage.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        initList();
    }

    @Override
    protected int getCustomTabLayout() {
        return R.layout.layout_aunt_list_custom_tab;
    }

    /**
     * Fills the count and the title from mPageNavDataList at the same position, so that list must
     * already hold an entry for every tab.
     */
    @Override
    protected void setCustomTabText(int position, View customTabLayout, String text) {
        TextView tvNumber = customTabLayout.findViewById(R.id.tv_tab_size);
        TextView tvTabTitle = customTabLayout.findViewById(R.id.tv_tab_title);

        PageNavData pageNav = mPageNavDataList.get(position);
        tvNumber.setText(String.valueOf(pageNav.number));
        tvTabTitle.setText(pageNav.name);

        // The icon stays only on the first tab, the one whose reselection opens the shop menu.
        if (position != 0) {
            customTabLayout.findViewById(R.id.iftv_icon).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setCustomTabTextStyle(int position, View customTabLayout, int color, float textSize, boolean isTextBlod) {
        TextView tvNumber = customTabLayout.findViewById(R.id.tv_tab_size);
        TextView tvTabTitle = customTabLayout.findViewById(R.id.tv_tab_title);
        TextView iftvIcon = customTabLayout.findViewById(R.id.iftv_icon);

        tvNumber.setTextColor(color);
        // The size arrives in pixels, so it is applied with COMPLEX_UNIT_PX, which avoids scaling
        // it a second time.
        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvNumber.getPaint().setFakeBoldText(isTextBlod);

        tvTabTitle.setTextColor(color);
        tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvTabTitle.getPaint().setFakeBoldText(isTextBlod);
        iftvIcon.setTextColor(color);
    }

    /**
     * 可能为重复点击
     * @param position
     */
    @Override
    protected void onTabReselect(int position) {
        // Reselecting the first tab opens the shop chooser anchored to that tab's view. Other tabs
        // do nothing on reselect.
        if (position == 0) {
            //选择门店
            showSelectShop(mStlNav.getTabView(position));
        }
    }

    /**
     * 获取工作意向类型
     */
    private void queryJobCategory() {
        // The request goes out on the IO scheduler and the result is handled on the main thread.
        // If building the request throws, the catch leaves mJobCategoryList null, so the category
        // menu stays closed.
        try {
            Map<String, Object> params = new HashMap<>(1);
            params.put("cateId", 11);
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryAuntEditDictionary(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<JobType>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<JobType>> result) {
                            // Closes the progress dialog before keeping the result. A null result
                            // or null data leaves the previous list in place.
                            MessageManager.closeProgressDialog();
                            if (result != null && result.data != null) {
                                mJobCategoryList = result.data.dataList;
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 选择工作意向
     *
     * @param view
     */
    public void showSelectJobCategoryMenu(View view) {
        if (mJobCategoryList == null || mJobCategoryList.isEmpty()) {
            return;
        }
        Activity context = ArenaBaseActivity.getForegroundActivity();
        SelectBoxConfig config = new SelectBoxConfig();
        // Configures a single-choice grid with four items per row and a tick on the chosen item.
        config.selectType = 0;
        config.needOkBtn = false;
        config.needSelectedTick = true;
        config.lineShowNum = 4;
        config.maxSelectSize = 1;

        List<ChooseFilterItemData> dataList = new ArrayList<>();
        // The "全部类型" entry uses value "-1" and starts checked, so it stays selected while nothing
        // else has been chosen.
        ChooseFilterItemData defaultChooseFilterItemData = new ChooseFilterItemData("全部类型", "-1");
        defaultChooseFilterItemData.checked = true;
        dataList.add(defaultChooseFilterItemData);

        for (JobType jobType : mJobCategoryList) {
            dataList.add(new ChooseFilterItemData(jobType.name, jobType.id));
        }

        // Checked state is matched by text, not by id. While mSelectJobCategoryValue is empty, the
        // loop changes nothing and the default stays checked.
        for (ChooseFilterItemData data : dataList) {
            //标记已选项
            if (!TextUtils.isEmpty(mSelectJobCategoryValue)) {
                if (data.text.equals(mSelectJobCategoryValue)) {
                    data.checked = true;
                } else {
                    data.checked = false;
                }
            }
        }

        XPopup.Builder builder = new XPopup.Builder(context)
                .atView(view)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(false)
                .hasShadowBg(false);

        SelectBoxPartShadowPopup selectBoxPartShadowPopup = new SelectBoxPartShadowPopup(context, config, dataList, new ISelectBoxCallback() {
            @Override
            public void selectFinish(List<ChooseFilterItemData> selectGroup, List<ChooseFilterItemData> selectItem) {
                if (selectGroup == null || selectGroup.size() == 0) {
                    return;
                }
                // The category is stored by its display text, and the condition receives that
                // text, not the JobType id.
                mSelectJobCategoryValue = selectGroup.get(0).text;
                mTvFilterCateLabel.setText(mSelectJobCategoryValue);

                // "全部类型" removes jobIntensionsList entirely. createQueryCondition, by contrast,
                // puts an empty array there.
                if ("全部类型".equals(mSelectJobCategoryValue)) {
                    mQueryCondition.remove("jobIntensionsList");
                } else {
                    JSONArray jobIntensionsList = new JSONArray();
                    jobIntensionsList.add(mSelectJobCategoryValue);
                    mQueryCondition.put("jobIntensionsList", jobIntensionsList);
                }
                refreshPageData();
            }

            @Override
            public void cancel() {
            }
        });
        builder.asCustom(selectBoxPartShadowPopup).show();
    }

    /**
     * 查询门店列表
     */
    private void queryShopList() {
        try {
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryAuntFilterShopList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<ShopInfo>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<ShopInfo>> result) {
                            // Only a non-null result with data replaces mShopList. Until then,
                            // showSelectShop returns without opening.
                            if (result != null && result.data != null) {
                                mShopList = result.data.dataList;
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a single-choice list of "全部" plus every shop, marks the current shop, and opens it
     * anchored at pointView.
     */
    public void showSelectShop(View pointView) {
        if (mShopList == null || mShopList.isEmpty()) {
            return;
        }
        Activity context = ArenaBaseActivity.getForegroundActivity();
        SelectListConfig config = new SelectListConfig();
        config.textToLeft = true;
        config.needSelectedTick = true;

        List<ChooseFilterItemData> dataList = new ArrayList<>();
        // Its value "-1" equals the initial mSelectShopIdValue, so "全部" is the checked entry the
        // first time the list opens.
        dataList.add(new ChooseFilterItemData("全部", "-1"));
        for (ShopInfo shopInfo : mShopList) {
            dataList.add(new ChooseFilterItemData(shopInfo.name, shopInfo.id));
        }
        for (ChooseFilterItemData data : dataList) {
            // Exactly the entries whose value equals mSelectShopIdValue are checked, and all
            // others are cleared.
            if (data.value.equals(mSelectShopIdValue)) {
                data.checked = true;
            } else {
                data.checked = false;
            }
        }

        XPopup.Builder builder = new XPopup.Builder(context)
                .atView(pointView)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(false)
                .hasShadowBg(false);

        SelectListPartShadowPopup selectBoxPartShadowPopup = new SelectListPartShadowPopup(context, config, dataList, new ISelectBoxCallback() {
            @Override
            public void selectFinish(List<ChooseFilterItemData> selectGroup, List<ChooseFilterItemData> selectItem) {
                if (selectGroup == null || selectGroup.size() == 0) {
                    return;
                }
                // The name is stored so that later count results keep this title on the first tab.
                // Choosing "全部" stores the name "全部".
                mSelectShopName = selectGroup.get(0).text;
                mSelectShopIdValue = selectGroup.get(0).value;
                // The anchor tab's title is updated right away, before the count request rebuilds
                // the tabs.
                TextView tvTabTitle = pointView.findViewById(R.id.tv_tab_title);
                tvTabTitle.setText(selectGroup.get(0).text);

                // "-1" removes shopId from the condition, while any other value filters by that
                // shop id.
                if ("-1".equals(mSelectShopIdValue)) {
                    mQueryCondition.remove("shopId");
                } else {
                    mQueryCondition.put("shopId", mSelectShopIdValue);
                }
                refreshPageData();
            }

            @Override
            public void cancel() {
            }
        });
        builder.asCustom(selectBoxPartShadowPopup).show();
    }

    @Override
    public void refreshView() {
    }
}
