/*
 * Builds the home workspace tab: a header with the shop name, phone and logo, and a list of app
 * groups that is fetched from the server, filtered, cached and attached to the layout lazily. The
 * list holder's background task loads the group tree, applies RN feature switches and custom menu
 * entries, and falls back to the DB cache or a single settings entry. On the first page it also
 * triggers the user detail, permission and statistics queries. At start-up, except on a first
 * launch or in a custom shell build, a chain of popups runs one after another: launch ads, then
 * the invite activity award or the in-progress invite, then weekly and monthly report prompts,
 * each step started when the previous one is dismissed, declined or fails. The flags mIsOpenTv and
 * mIsOpenBigScreen, filled by async queries, decide the entries of the "more" menu, and
 * refreshPage replays a popup step deferred in mAdvCallback.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.DataCacheConfig;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.basis.pullrefresh.OtherViewItem;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.base.bean.AdvertisingData;
import com.caldabex.apparena.na.app.base.bean.WorkspaceCustomMenuConfig;
import com.caldabex.apparena.na.app.base.bean.home.HomeApp;
import com.caldabex.apparena.na.app.base.bean.home.HomeAppData;
import com.caldabex.apparena.na.app.base.bean.home.HomeAppItem;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.base.page.lazy.ILazyItem;
import com.caldabex.apparena.na.app.base.page.lazy.LazyConfig;
import com.caldabex.apparena.na.app.base.page.lazy.LazyStage;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.CompanyBigScreenVO;
import com.caldabex.apparena.na.app.jlxt.bean.ManageReportData;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionData;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionListData;
import com.caldabex.apparena.na.app.jlxt.bean.WorkspaceStatisticsInfo;
import com.caldabex.apparena.na.app.jlxt.h5.H5RouteHelper;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.na.app.jlxt.http.api.IUserApiService;
import com.caldabex.apparena.na.app.jlxt.page.MainActivity;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view.MenuPopwindow;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.adv.AppLaunchAdvertisingPopup;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.InviteActiveListPopup;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.InviteActivePopup;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveData;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveInProgressData;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.rn.cache.RnVersionFunctionConfig;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNDataTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.message.AlertPopup;
import com.caldabex.apparena.widget.message.AlertPopupConfig;
import com.yxf.eventlivedata.EventLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工作台 page
 */

public class WorkspaceHolderV2 extends BaseHolder implements View.OnClickListener, ILazyItem {

    /**
     * Both holders are created inside the list holder's getOtherItemList, so they stay null until
     * the list builds its extra items; every use in this class checks one of them for null first.
     */
    private WorkspaceStatisticsHolder mWorkspaceStatisticsHolder;
    private WorkspaceQuickEntryHolder mWorkspaceQuickEntryHolder;

    /**
     * Created in initViewConfig; its root view is added to mLlListContainer only in lazy(), so the
     * list is not on screen before the lazy stage fires.
     */
    public LinerListHolder<HomeApp> mListHolder;

    /**
     * Read at the start of queryStatisticsInfo, which returns early when it is true; the observer
     * callbacks and the catch block there set it back to false.
     */
    private boolean mQueryFlag;
    /**
     * Latest statistics from queryStatisticsInfo; public, and null until the first response whose
     * data is non-null.
     */
    public WorkspaceStatisticsInfo mWorkspaceStatisticsInfo;

    private LinearLayout mLlHeadContainer, mLlListContainer;

    /**
     * The "more" button; appStoreLimit hides it for one specific login account and makes it
     * visible for every other case, including failures while reading the user.
     */
    private View mMoreBtn;
    /**
     * Built on the first showMenu call and then reused; isOpenTv and queryBigScreenInfo set it
     * back to null, so the next tap rebuilds the entries from the updated flags.
     */
    private MenuPopwindow mMenuPopwindow;

    /**
     * Cache settings for the workspace list under key "workspace" with HomeApp elements;
     * loadCacheConfig clears mNeedReadCache on this same object when the app version code changed.
     */
    private DataCacheConfig mWorkspaceDBCacheKey = new DataCacheConfig("workspace", true, true, HomeApp.class);
    private TextView mTvShopName, mTvTel;
    private ImageView mIvLogo;

    private View mRlInviteEnterContainer;
    /**
     * Filled by the in-progress invite query or by showInviteActiveEnterIcon, and handed to
     * InviteActivePopup.openInviteRegister on a tap of the invite entry; it stays null until one
     * of those two has run.
     */
    private InviteActiveInProgressData mInviteActiveInProgressData;

    /**
     * Set from the isOpenTv response; when true the menu adds a scan entry, and it also flips the
     * third argument of the "一键发单" entry.
     */
    private boolean mIsOpenTv;
    /**
     * True only when the big screen query returned an expireTime later than the current time; any
     * other response or an error sets it to false.
     */
    private boolean mIsOpenBigScreen;

    /**
     * Deferred next step of the launch ad chain, stored when another activity covers MainActivity;
     * refreshPage runs it once and then clears it.
     */
    private Runnable mAdvCallback;

    /**
     * Parsed from a DB cache string by workspaceCustomMenuConfig; it stays null when the cache is
     * empty or parsing fails, and a later call tries again.
     */
    private List<WorkspaceCustomMenuConfig> mWorkspaceCustomMenuConfigs;

    /**
     * 当前帐号RN前端功能配置
     */
    private List<RnVersionFunctionConfig> mRnVersionFunctionConfigs;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace;
    }


    @Override
    protected void initViewConfig() {
        // Pushes the page bar down by the status bar height through its top margin; the cast
        // requires the bar's parent to be a LinearLayout.
        View pageBar = $(R.id.ll_page_bar);
        LinearLayout.LayoutParams pageBarParams = (LinearLayout.LayoutParams) pageBar.getLayoutParams();
        pageBarParams.topMargin = UIUtils.getStatusHeight();
        pageBar.requestLayout();

        $(R.id.tv_server).setOnClickListener(this);
        $(R.id.ll_switch_login_account).setOnClickListener(this);
        $(R.id.tv_close).setOnClickListener(this);
        $(R.id.iv_invite_enter_btn).setOnClickListener(this);
        mMoreBtn = $(R.id.iftv_more);
        mMoreBtn.setOnClickListener(this);

        mRlInviteEnterContainer = $(R.id.rl_invite_enter_contaienr);

        mTvShopName = (TextView) $(R.id.tv_shop_name);
        mTvTel = (TextView) $(R.id.tv_tel);
        mIvLogo = (ImageView) $(R.id.iv_logo);

        mLlHeadContainer = (LinearLayout) $(R.id.ll_head_container);
        mLlListContainer = (LinearLayout) $(R.id.ll_list_container);
        // The list holder runs the group query in doLoadMoreTask and adds the statistics, quick
        // entry and optional hint views before the app groups.
        mListHolder = new LinerListHolder<HomeApp>() {

            // Makes a blocking HTTP call and returns the whole group list in one call; pageIndex
            // only decides whether the follow-up queries run, and the UI changes made along the
            // way are posted through runInMainThread or postDelayed.
            @Override
            protected List doLoadMoreTask(int pageIndex) {
                List<HomeApp> homeApps = new ArrayList<>(1);
                JSONObject parameter = new JSONObject();
                parameter.put("appType", 3);
                parameter.put("pid", 10);
                parameter.put("appFlag", "jlxt");

                // Asks the server to sort the groups by sortNum in ascending order.
                JSONArray sortInfos = new JSONArray();
                JSONObject sortInfo = new JSONObject();
                sortInfo.put("field", "sortNum");
                sortInfo.put("sort", "asc");
                sortInfos.add(sortInfo);
                parameter.put("sortInfos", sortInfos);
                SimpleResponseData<HomeAppData> netDataSimpleResponseData = null;
                // Any exception leaves the response null, which leads to the cache fallback below.
                try {
                    netDataSimpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/powergroup/queryTreeV3", parameter, HomeAppData.class, true);
                } catch (Exception e) {
                }
                // configMenuData adds only groups that have children, so the list can stay empty
                // even when the request succeeded.
                if (netDataSimpleResponseData != null && netDataSimpleResponseData.data != null) {
                    //筛选
                    configMenuData(homeApps, netDataSimpleResponseData);
                }
                // The DB cache is used only when the network produced no group at all; loadDBCache
                // may return null, which is handled further down.
                if (homeApps.size() == 0) {
                    //数据缓存
                    homeApps = CacheApplication.getInstance().loadDBCache(loadCacheConfig().key, loadCacheConfig().clazz);
                }
                //去掉 id 为 9 的分组
                if (homeApps != null && homeApps.size() != 0) {
                    List<HomeApp> newHomeApps = new ArrayList<>(homeApps.size() - 1);
                    // Drops the group whose tree id is "9": groups with ids 1, 9 and 12 become 1
                    // and 12; each group is expected to have a non-null tree.
                    for (HomeApp homeApp : homeApps) {
                        if ("9".equals(homeApp.tree.id)) {
                            continue;
                        }
                        newHomeApps.add(homeApp);
                    }
                    homeApps = newHomeApps;
                }
                // A null cache result becomes an empty list here so the fallback check below can
                // run.
                if (homeApps == null) {
                    homeApps = new ArrayList<>(1);
                }
                if (homeApps.isEmpty()) {
                    HomeApp homeApp = new HomeApp();
                    homeApp.tree = new HomeAppItem();
                    homeApp.tree.name = "其他功能";
                    homeApp.children = new ArrayList<>();
                    HomeApp homeApp1 = new HomeApp();
                    homeApp1.tree = new HomeAppItem();
                    homeApp1.tree.name = "设置";
                    homeApp1.tree.color = "#3FC89A";
                    homeApp1.tree.icon = "0xe65b";
                    homeApp1.tree.path = "rn://setting";
                    homeApp.children.add(homeApp1);
                    homeApps.add(homeApp);
                }
                // Runs after the cache and default fallbacks, so the account limits also apply to
                // cached data.
                appStoreLimit(homeApps);
                // Only the first page schedules user info, statistics and the two header holders'
                // refresh, 500 ms later on the UI side.
                if (pageIndex == 1) {
                    UIUtils.postDelayed(() -> {
                        //请求用户个人资料
                        queryUserInfo();
                        //查询统计数据
                        queryStatisticsInfo();
                        if (mWorkspaceQuickEntryHolder != null) {
                            mWorkspaceQuickEntryHolder.refreshView();
                        }
                        if (mWorkspaceStatisticsHolder != null) {
                            mWorkspaceStatisticsHolder.refreshData();
                        }
                    }, 500);
                }
                return homeApps;
            }

            @Override
            protected boolean isEnableDownPull() {
                // Pull-down refresh is off; the list is reloaded through autoRefreshList from
                // refreshAllData and refreshPage.
                return false;
            }

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup container) {
                // Each item holder gets a back reference to this holder.
                WorkspaceAppHolderV2 workspaceAppHolderV2 = new WorkspaceAppHolderV2(container);
                workspaceAppHolderV2.mWorkspaceHolderV2 = WorkspaceHolderV2.this;
                return workspaceAppHolderV2;
            }

            @Override
            protected List<OtherViewItem> getOtherItemList() {
                // A new statistics holder and quick entry holder are created on every call and
                // replace the fields, so the fields point at the holders of the latest build.
                List<OtherViewItem> viewItems = new ArrayList<>(2);
                mWorkspaceStatisticsHolder = new WorkspaceStatisticsHolder();
                viewItems.add(new OtherViewItem(0, 1, mWorkspaceStatisticsHolder));
                mWorkspaceQuickEntryHolder = new WorkspaceQuickEntryHolder();
                viewItems.add(new OtherViewItem(1, 2, mWorkspaceQuickEntryHolder));
                // The hint holder is added only when the current company id matches this one exact
                // value.
                if ("G8593721830154496".equals(ConfigConstant.getInstance().mCompanyId)) {
                    viewItems.add(new OtherViewItem(-1, 3, new WorkspaceHintHolder()));
                }
                return viewItems;
            }

            @Override
            protected int getListBGColor() {
                return 0;
            }

            @Override
            protected int getSpacing() {
                return 0;
            }

            @Override
            protected DataCacheConfig loadCacheConfig() {
                //判断数据是否应该被舍弃
                int dataVersionNum = AppUtils.getVersionCode(UIUtils.getContext());
                // The stored version defaults to 0 when it was never saved.
                int lastDataVersionNum = CacheApplication.getInstance().readSpCache("workspace_data_version", int.class, 0).intValue();
                // A stored 0 or a different code turns off cache reading and saves the current
                // code: stored 120 and current 121 means the cache is skipped and 121 is saved; on
                // later calls both are 121 and the flag is left as it is, since nothing here sets
                // it back to true.
                if (lastDataVersionNum == 0 || dataVersionNum != lastDataVersionNum) {
                    //版本变化时不读取工作台缓存数据
                    mWorkspaceDBCacheKey.mNeedReadCache = false;
                    CacheApplication.getInstance().refreshSpCache("workspace_data_version", int.class, dataVersionNum, true);
                }
                return mWorkspaceDBCacheKey;
            }
        };
        // Shop header and aunt call name load at once, independent of the lazy list.
        loadShopInfo();
        Map<String, Object> params = new HashMap<>(1);
        params.put("key", "clue_demand_data");
        // Asks the RN service, if present, to preload the data cache for key "clue_demand_data"
        // with the foreground activity.
        RNService preRn = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (preRn != null) {
            preRn.doAction(RNActionTypeEnum.PRE_LOAD_DATA_CACHE, ArenaBaseActivity.getForegroundActivity(), params, null);
        }
        // The key defaults to true, so the first launch after install writes false and returns
        // before the ad chain; launch ads start from the second launch on.
        if (CacheApplication.getInstance().readFastKVCache("newInstall", boolean.class, true).booleanValue()) {
            //首次打开App，不展示活动广告
            CacheApplication.getInstance().refreshFastKVCache("newInstall", boolean.class, false);
            return;
        }
        // Custom shell builds skip the whole ad, invite and report popup chain.
        if (ConfigConstant.isJZJCustomShell()){
            return;
        }
        // Starts the popup chain; each later step is started from the previous step's callbacks.
        queryAppLaunchAdv();
    }

    /**
     * 指定帐号的功能限制
     */
    private void appStoreLimit(List<HomeApp> homeApps) {
        // Applies limits only for one fixed login account; every other account, a missing user
        // service or any exception ends at the line that shows the "more" button.
        UserInfoService serviceForce = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (serviceForce != null) {
            try {
                IUserInfoStandard userInfo = serviceForce.getUserInfo();
                if (userInfo != null && "13000000000demo".equals(userInfo.getLoginAccout())) {
                    // Posted to the main thread because this method is called from the list
                    // loading task.
                    UIUtils.runInMainThread(() -> mMoreBtn.setVisibility(View.GONE));
                    // Removes through the iterators so the list can be changed while it is walked:
                    // the whole "做培训" group goes, and in the other groups each child whose path is
                    // in the listed RN routes is dropped.
                    Iterator<HomeApp> iterator = homeApps.iterator();
                    while (iterator.hasNext()) {
                        HomeApp next = iterator.next();
                        if (next.tree.name.equals("做培训")) {
                            iterator.remove();
                            continue;
                        }
                        Iterator<HomeApp> iterator1 = next.children.iterator();
                        while (iterator1.hasNext()) {
                            HomeApp app = iterator1.next();
                            String path = app.tree.path;
                            String name = app.tree.name;
                            // Each child is expected to have non-null path and name; an exception
                            // here jumps to the catch and the button is then shown.
                            if (path.equals("rn://Certificate")
                                    || path.equals("rn://insurance")
                                    || path.equals("rn://HealthExamination")
                                    || path.equals("rn://CleaningDistribution")
                                    || path.equals("rn://BA_MemberIndex")
                                    || path.equals("rn://OrderInsuranceAdd")
                                    || path.equals("rn://SevenAIAgent")
                            ) {
                                iterator1.remove();
                            }
                        }
                    }
                    // Returning here skips the line that makes the "more" button visible.
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Shows the button again, which undoes a hide from an earlier run for a different account.
        UIUtils.runInMainThread(() -> mMoreBtn.setVisibility(View.VISIBLE));
    }

    /**
     * 筛选
     *
     * @param homeApps
     * @param netDataSimpleResponseData
     */
    private void configMenuData(List<HomeApp> homeApps, SimpleResponseData<HomeAppData> netDataSimpleResponseData) {
        // treeContainer is used without a null check; an empty list returns early and leaves
        // homeApps empty, which triggers the cache fallback.
        List<HomeApp> homeApps1 = netDataSimpleResponseData.data.treeContainer;
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            // Refreshes the RN feature configuration from the RN service on every load; it stays
            // as before when the service is absent.
            mRnVersionFunctionConfigs = (List<RnVersionFunctionConfig>) rnService.getData(RNDataTypeEnum.RN_VERSION_FUNCTION_CONFIG);

        }
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // Loads the custom menu config before the groups are walked, since the loop below reads
        // mWorkspaceCustomMenuConfigs.
        workspaceCustomMenuConfig();
        if (userInfoService != null) {
            // Sets the "accountBalance" role permission to false before the groups are processed.
            userInfoService.configRolePermission("accountBalance", false);
        }

        if (homeApps1.size() == 0) {
            return;
        }
        // Groups without children are skipped and never reach the list.
        for (HomeApp group : homeApps1) {
            if (group.children == null || group.children.size() == 0) {
                continue;
            }
            homeApps.add(group);
            // Rewrites child paths for disabled RN features so opening them leads to the EmptyApp
            // page.
            if (mRnVersionFunctionConfigs != null) {
                for (HomeApp child : group.children) {
                    for (RnVersionFunctionConfig config : mRnVersionFunctionConfigs) {
                        // Configs with useFlag true are skipped; only useFlag false configs
                        // rewrite paths.
                        if (config.useFlag) {
                            continue;
                        }
                        for (String path : config.router) {
                            if (path.equals(child.tree.path) || ("rn://" + path).equals(child.tree.path)) {
                                //替换路径，让跳转页面时，直接提示
                                child.tree.path = "rn://EmptyApp";
                                // Leaves only the router loop; later configs still run, but a
                                // rewritten path no longer matches them.
                                break;
                            }
                        }
                    }
                }
            }
            // Custom items are added after the path rewrite, so they are never rewritten to
            // EmptyApp.
            try {
                //添加自定义菜单
                List<WorkspaceCustomMenuConfig> workspaceCustomMenuConfigs = this.mWorkspaceCustomMenuConfigs;
                if (workspaceCustomMenuConfigs != null && workspaceCustomMenuConfigs.size() != 0) {
                    for (WorkspaceCustomMenuConfig config : workspaceCustomMenuConfigs) {
                        // Entries with an empty appConfigName or "jlxt" apply; any other value is
                        // skipped.
                        if (!TextUtils.isEmpty(config.appConfigName) && !"jlxt".equals(config.appConfigName)) {
                            continue;
                        }
                        // Items are matched to a group by the group's tree name and appended to
                        // its children as new HomeApp wrappers.
                        if (!group.tree.name.equals(config.groupName)) {
                            continue;
                        }
                        // An exception while adding items is ignored, and the group stays in the
                        // list with whatever was added before it.
                        for (HomeAppItem homeAppItem : config.menuItems) {
                            HomeApp homeApp = new HomeApp();
                            homeApp.tree = homeAppItem;
                            group.children.add(homeApp);
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * 查询App启动广告
     */
    private void queryAppLaunchAdv() {
        // Requests the launch ads for position 14 and this app flag; the result is handled on the
        // main thread.
        Map<String, Object> params = new HashMap<>(2);
        params.put("position", 14);
        params.put("appFlag", "jlxt");
        try {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .queryAppLaunchAdv(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<AdvertisingData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<AdvertisingData>> netBaseResponse) {
                            // No ads leads straight to the invite award step.
                            if (netBaseResponse == null || netBaseResponse.data == null || netBaseResponse.data.size() == 0) {
                                queryInviteActiveAward();
                                return;
                            }
                            //串联广告
                            AdvertisingData preAdv = null;
                            // Links the ads into a chain through nextAdv: A, B, C gives A.next = B
                            // and B.next = C, with C.next null, so each popup can hand on to the
                            // next.
                            for (AdvertisingData advertisingData : netBaseResponse.data) {
                                if (preAdv != null) {
                                    preAdv.nextAdv = advertisingData;
                                }
                                preAdv = advertisingData;
                            }
                            Activity activity = ArenaBaseActivity.getForegroundActivity();
                            // When MainActivity is not in front the chain stops here; nothing is
                            // stored in mAdvCallback, so the invite and report steps are not
                            // reached from this response.
                            if (activity == null || !(activity instanceof MainActivity) || activity.isFinishing()) {
                                return;
                            }
                            // Starts with the first ad; the others follow through nextAdv.
                            checkNeedShow(netBaseResponse.data.get(0));
                        }

                        private void checkNeedShow(AdvertisingData advertisingData) {
                            // AppLaunchPopup.checkNeedHint decides, by ad id and key
                            // "appLaunchAdvertising", whether this ad is shown; a declined ad
                            // moves on to the next one at once.
                            AppLaunchPopup.checkNeedHint(advertisingData.id, "appLaunchAdvertising", () -> {
                                //展示
                                showAdvPopup(advertisingData);
                            }, () -> {
                                //不展示
                                showNextAdv(advertisingData);
                            });
                        }

                        private void showAdvPopup(AdvertisingData adv) {
                            // Uses the foreground activity as the popup context.
                            new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                                    .isDestroyOnDismiss(true)
                                    .maxWidth(UIUtils.getScreenWidth())
                                    .isRequestFocus(false)
                                    .asCustom(new AppLaunchAdvertisingPopup(ArenaBaseActivity.getForegroundActivity(), adv) {
                                        @Override
                                        protected void onDismiss() {
                                            super.onDismiss();
                                            // The next ad is reached only after this popup is
                                            // dismissed.
                                            showNextAdv(adv);
                                        }
                                    }).show();
                        }

                        private void showNextAdv(AdvertisingData adv) {
                            // With a next ad and MainActivity in front, it is checked 500 ms
                            // later; otherwise it is stored in mAdvCallback for refreshPage, and a
                            // new stored step replaces the old one.
                            if (adv.nextAdv != null) {
                                //展示下一个广告
                                if (ArenaBaseActivity.getForegroundActivity() instanceof MainActivity) {
                                    //页面焦点在首页，空闲处理
                                    UIUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkNeedShow(adv.nextAdv);
                                        }
                                    }, 500);
                                } else {
                                    //可见区域被其他Activity占有，等待，等待可见区域被主页拿走
                                    mAdvCallback = new Runnable() {
                                        @Override
                                        public void run() {
                                            checkNeedShow(adv.nextAdv);
                                        }
                                    };
                                }
                            } else {
                                // After the last ad the invite award query runs, at once when
                                // MainActivity is in front or from mAdvCallback later.
                                if (ArenaBaseActivity.getForegroundActivity() instanceof MainActivity) {
                                    //页面焦点在首页，空闲处理
                                    queryInviteActiveAward();
                                } else {
                                    //可见区域被其他Activity占有，等待，等待可见区域被主页拿走
                                    mAdvCallback = new Runnable() {
                                        @Override
                                        public void run() {
                                            //试试活动奖励
                                            queryInviteActiveAward();
                                        }
                                    };
                                }
                            }
                        }

                        // A failed ad request skips the ads and goes on to the invite award step.
                        @Override
                        public void onError(Throwable e) {
                            //试试活动奖励
                            queryInviteActiveAward();
                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * 查询拉新活动奖励信息
     */
    private void queryInviteActiveAward() {
        // Custom shell builds and other app variants stop here, so the invite and report popups do
        // not appear for them.
        if (ConfigConstant.isJZJCustomShell()){
            return;
        }
        ConfigConstant.getInstance();
        // Only the build for which isWyznJlxtApp returns true goes on to the invite award query.
        if (!BasisConfigConstant.isWyznJlxtApp()){
            return;
        }
        try {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryInviteActiveAward()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<InviteActiveData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<InviteActiveData> netBaseResponse) {
                            // prizeState 1 opens the award list popup, whose dismissal goes on to
                            // the report prompts; any other response checks for an in-progress
                            // invite without a callback.
                            if (netBaseResponse != null && netBaseResponse.data != null && netBaseResponse.data.prizeState == 1) {
                                new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                                        .isDestroyOnDismiss(true)
                                        .maxWidth(UIUtils.getScreenWidth())
                                        .setPopupCallback(new SimpleCallback() {
                                            @Override
                                            public void onDismiss(BasePopupView popupView) {
                                                showManageReport();
                                            }
                                        })
                                        .asCustom(new InviteActiveListPopup(ArenaBaseActivity.getForegroundActivity(), netBaseResponse.data, WorkspaceHolderV2.this)).show();
                            } else {
                                // A null callback means the in-progress query shows its own popup.
                                queryInviteActiveInProgress(null);
                            }
                        }

                    });
        } catch (Exception e) {
            // When building the request throws, the chain jumps straight to the report prompts.
            showManageReport();
        }
    }

    /**
     * 查询进行中的拉新活动
     */
    private void queryInviteActiveInProgress(final Runnable callback) {

        try {
            // The callback branch only stores the data and runs the callback; without a callback
            // the invite popup path is taken.
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryInviteActiveInProgress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<InviteActiveInProgressData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<InviteActiveInProgressData> netBaseResponse) {
                            // Only state 2 counts as in progress; any other response goes on to
                            // the report prompts.
                            if (netBaseResponse != null && netBaseResponse.data != null && netBaseResponse.data.state == 2) {
                                mInviteActiveInProgressData = netBaseResponse.data;
                                // With a callback no popup is shown and the report step is not
                                // started from here.
                                if (callback != null) {
                                    callback.run();
                                    return;
                                }
                                // The decline callback is null, so when checkNeedHint declines,
                                // the report step is not started from this path.
                                AppLaunchPopup.checkNeedHint(netBaseResponse.data.id, "inviteActive", () -> {
                                    //展示
                                    new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                                            .isDestroyOnDismiss(true)
                                            .maxWidth(UIUtils.getScreenWidth())
                                            .setPopupCallback(new SimpleCallback() {
                                                @Override
                                                public void onDismiss(BasePopupView popupView) {
                                                    UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeThird");
                                                    // Dismissing the invite popup logs an event, shows
                                                    // the invite entry and goes on to the report
                                                    // prompts.
                                                    mRlInviteEnterContainer.setVisibility(View.VISIBLE);
                                                    showManageReport();
                                                }
                                            })
                                            .asCustom(new InviteActivePopup(ArenaBaseActivity.getForegroundActivity(), netBaseResponse.data)).show();

                                }, null);
                            } else {
                                // No active invite moves the chain on to the report prompts.
                                showManageReport();
                            }
                        }

                    });
        } catch (Exception e) {
            // When building the request throws, the chain jumps to the report prompts.
            showManageReport();
        }
    }

    /**
     * 加载店铺信息
     */
    private void loadShopInfo() {
        // Fetches the main shop through the proxy and fills the header from
        // UserInfoServiceProxyImpl.getShopInfo in the callback.
        UserInfoServiceProxyImpl userInfoService = UserInfoServiceProxyImpl.getInstance();
        if (userInfoService != null) {
            userInfoService.getUserMainShop(true, new Runnable() {
                @Override
                public void run() {
                    showTitle(UserInfoServiceProxyImpl.getShopInfo());
                }
            });
        }
        // Runs without waiting for the shop callback.
        updateAuntCallName();
    }

    private void showTitle(MainShop mainShop) {
        // A null shop leaves the header as it is.
        if (mainShop == null) {
            return;
        }
        //电话已有值时不再更新
        String name = mainShop.name;
        // Names over 10 characters are cut to the first 10 plus "...": a 12-character name shows
        // 10 and "...", while a 10-character name is shown whole.
        if (name != null && name.length() > 10) {
            name = name.substring(0, 10) + "...";
        }
        mTvShopName.setText(name);
        // The shop phone is used only while the phone field is empty; queryUserInfo writes the
        // user's own phone whenever it is non-empty.
        if (TextUtils.isEmpty(mTvTel.getText())) {
            mTvTel.setText(mainShop.getTel());
        }
        String logo = mainShop.getLogoUrl();
        // Glide loads the logo with the application context into mIvLogo.
        Glide.with(UIUtils.getContext()).load(logo).into(mIvLogo);
    }

    /**
     * 请求用户个人资料
     */
    private void queryUserInfo() {
        // Without a user service neither the phone nor the permission query runs.
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService == null) {
            return;
        }

        // The callback data is cast to JZJUserInfo; a non-empty phone replaces the header phone.
        userInfoService.queryUserDetail(data -> {
            JZJUserInfo userInfo = (JZJUserInfo) data;
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.getPhone())) {
                    mTvTel.setText(userInfo.getPhone());
                }
            }
            // Called even when userInfo is null; queryUserPermission runs inside a try block that
            // catches exceptions.
            queryUserPermission(userInfo);
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id of the clicked control.
        int id = v.getId();
        if (id == R.id.tv_server) {
            //专属客服
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("rn://ExclusiveServer", "客服");
            }
        } else if (id == R.id.ll_switch_login_account) {
            //点击切换帐号
            ARouter.getInstance().build("/jzj/SwitchLoginAccount").navigation();
            //关闭推荐邀请入口
        } else if (id == R.id.tv_close) {
            // Only hides the invite entry; nothing is stored, so a later in-progress invite can
            // show it again.
            mRlInviteEnterContainer.setVisibility(View.GONE);
            //打开拉新页
        } else if (id == R.id.iv_invite_enter_btn) {
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeThirdParticipateCount");
            // Passes mInviteActiveInProgressData, which is null if no in-progress invite was
            // loaded yet.
            InviteActivePopup.openInviteRegister(mInviteActiveInProgressData);
            //更多菜单
        } else if (id == R.id.iftv_more) {
            // Opens the "more" menu anchored to the tapped view.
            showMenu(v);
        }
    }

    /***
     * 菜单
     * @param v
     */
    private void showMenu(View v) {
        // Entries: "签到" and "一键发单" are always present, then one scan entry per enabled flag; up to
        // four entries in all.
        if (mMenuPopwindow == null) {
            List<MenuPopwindow.MenuPopwindowBean> menuPopwindowBeans = new ArrayList<>(3);
            menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("签到", new Runnable() {
                @Override
                public void run() {
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("signInCenter", "签到中心");
                    }
                }
            }));
            // The third argument is !mIsOpenTv, so it depends on the TV flag at build time.
            menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("一键发单", new Runnable() {
                @Override
                public void run() {
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        Map<String, Object> extData = new HashMap<>(1);
                        extData.put("requestLocation", "workspace");
                        rnService.requestOpenPage("oneClickOrderIssuance", "一键发单", extData);
                    }
                }
            }, !mIsOpenTv));
            // Both scan entries call the same scan(); only their labels differ.
            if (mIsOpenTv) {
                menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("扫一扫", new Runnable() {
                    @Override
                    public void run() {
                        //扫码操作
                        scan();
                    }
                }, true));
            }
            // Added only when the big screen subscription has not expired.
            if (mIsOpenBigScreen) {
                menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("智慧屏扫一扫", new Runnable() {
                    @Override
                    public void run() {
                        //扫码操作
                        scan();
                    }
                }, true));
            }
            // Popup width is 13 times getDip10, with the foreground activity as context.
            mMenuPopwindow = new MenuPopwindow(ArenaBaseActivity.getForegroundActivity()
                    , UIUtils.getDip10() * 13, menuPopwindowBeans);
        }
        // Shows the cached popup; it reflects the flags from when it was last built.
        mMenuPopwindow.showPopupWindow(v);
    }

    /**
     * 扫码操作
     */
    public static void scan() {
        //开启扫码界面
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        // The foreground activity is cast to ArenaBaseActivity, so this must be called while such
        // an activity is in front; the scan starts only after storage and camera permissions are
        // granted.
        PermissionTool.checkPermission(activity, "扫描二维码需要授权读写存储卡和相机权限", "扫描二维码需要授权读写存储卡和相机权限", new Runnable() {
            @Override
            public void run() {
                // The result handler is set before the scan starts so the result reaches this
                // activity's callback.
                activity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Accepts only RESULT_OK for request code 1, the same code passed to
                        // ScanUtil.startScan, and reads the HmsScan from the "SCAN_RESULT" extra.
                        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                            HmsScan hmsScan = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
                            if (hmsScan != null) {
                                parseScanCode(hmsScan.getOriginalValue());
                            }
                        }
                    }
                });
                // Starts the HMS scan screen on the main thread with default analyzer options.
                UIUtils.runInMainThread(() -> {
                    ScanUtil.startScan(activity, 1, new HmsScanAnalyzerOptions.Creator().create());
                });
            }
        }, null, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private static void parseScanCode(String code) {
        // The two app schemes open an RN page named by the link; any other text goes to the scan
        // login page. The code must be non-null.
        if (code.startsWith("jlxtapp://") || code.startsWith("jlxtappehome://")) {
            //应用内链接：路径作为页面名，查询参数作为页面数据
            Uri uri = Uri.parse(code);
            String path = TextUtils.isEmpty(uri.getEncodedPath()) ? uri.getHost() : uri.getEncodedPath();
            // Every query parameter becomes a string entry of extData: "?id=5" gives {id: "5"}.
            Set<String> param = uri.getQueryParameterNames();
            JSONObject extData = new JSONObject();
            for (String key : param) {
                extData.put(key, uri.getQueryParameter(key));
            }
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                // Removes every slash, so "/Pay" becomes "Pay" and "/a/b" becomes "ab"; the page
                // title is fixed.
                path = path.replace("/", "");
                rnService.requestOpenPage(path, "支付确认", extData);
            }
        } else {
            //其他二维码按扫码登录处理
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            // The raw code is passed as "scanCode" to the ScanLoginConfirm page.
            if (rnService != null) {
                JSONObject data = new JSONObject();
                data.put("scanCode", code);
                rnService.requestOpenPage("ScanLoginConfirm", "登录确认", data);
            }
        }
    }

    /**
     * 刷新指定数据
     */
    public void refreshAllData() {
        // Reloads the header, the list, both header holders, the statistics and the two menu
        // flags.
        loadShopInfo();
        if (mListHolder != null) {
            // The list holder is created in initViewConfig, so it may be null only before that
            // runs.
            mListHolder.autoRefreshList(false, false);
        }
        if (mWorkspaceQuickEntryHolder != null) {
            mWorkspaceQuickEntryHolder.refreshView();
        }
        if (mWorkspaceStatisticsHolder != null) {
            mWorkspaceStatisticsHolder.refreshView();
        }
        //查询统计数据
        queryStatisticsInfo();
        // Both queries reset mMenuPopwindow, so the next menu tap uses fresh flags.
        isOpenTv();
        queryBigScreenInfo();
    }

    /**
     * 查询统计数据
     */
    private void queryStatisticsInfo() {
        // Returns early while the flag is true.
        if (mQueryFlag) {
            return;
        }
        try {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .queryHomeStatisticsInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<WorkspaceStatisticsInfo>>() {

                        // Clears the flag when the request finishes, alongside the reset in
                        // onSuccess.
                        @Override
                        public void onFinish() {
                            mQueryFlag = false;
                        }

                        @Override
                        public void onSuccess(NetBaseResponse<WorkspaceStatisticsInfo> netBaseResponse) {
                            mQueryFlag = false;
                            if (netBaseResponse != null && netBaseResponse.data != null) {
                                // Stores the data, then pushes it to two event pool events; both
                                // setValue calls run on the main thread because of observeOn.
                                mWorkspaceStatisticsInfo = netBaseResponse.data;
                                //通知统计数据的订阅方
                                EventPoolService eventPoolService = (EventPoolService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
                                if (eventPoolService != null) {
                                    // Each event is looked up by name and skipped when it is not
                                    // registered.
                                    EventLiveData workspaceQueryStatistics = (EventLiveData) eventPoolService.getEvent("jzj_event_workspace_query_statistics_train");
                                    if (workspaceQueryStatistics != null) {
                                        workspaceQueryStatistics.setValue(netBaseResponse.data);
                                    }
                                    //公司统计数据
                                    EventLiveData workspaceQueryStatisticsCompany = (EventLiveData) eventPoolService.getEvent("jzj_event_workspace_query_statistics_company");
                                    if (workspaceQueryStatisticsCompany != null) {
                                        workspaceQueryStatisticsCompany.setValue(netBaseResponse.data);
                                    }
                                }
                            }
                        }

                    });
        } catch (Exception e) {
            // A failure while building the request also clears the flag.
            mQueryFlag = false;
        }
    }

    /**
     * 根据自己的业务决定是否需要刷新数据和页面
     */
    public void refreshPage() {
        // Nothing is refreshed without a logged-in token.
        UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (service == null || TextUtils.isEmpty(service.getToken())) {
            return;
        }

        // The "setting" modification flag leads to a fresh aunt call name lookup.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("setting")) {
            //更新阿姨称呼
            updateAuntCallName();
        }

        // "HomeQuickFunction" takes priority and reloads the list with autoRefreshList(); only
        // without it are the shop-related module flags checked.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("HomeQuickFunction")) {
            //自动刷新宫格
            mListHolder.autoRefreshList();
        } else if (BusDataOperationHandler.getInstance().existDataModifgFlag("microsite", "BranchSchool", "HQSchool"
                , "NetworkSchool", "SignInManager", "BranchSchool")) {
            //刷新店铺宫格
            if (mListHolder != null) {
                // Shop-related module changes reload the list with autoRefreshList(false, false).
                mListHolder.autoRefreshList(false, false);
            }
        }

        // Both header holders are redrawn on every refreshPage that passes the token check.
        if (mWorkspaceQuickEntryHolder != null) {
            mWorkspaceQuickEntryHolder.refreshView();
        }

        if (mWorkspaceStatisticsHolder != null) {
            mWorkspaceStatisticsHolder.refreshView();
        }

        // Replays a launch popup step deferred while another activity was in front, then clears it
        // so it runs once.
        if (mAdvCallback != null) {
            mAdvCallback.run();
            mAdvCallback = null;
        }
    }

    /**
     * 更新阿姨称呼
     */
    private void updateAuntCallName() {
        // After the lookup, updates the tab names only when MainActivity is in front; otherwise
        // the result is not shown until a later call.
        UserInfoServiceProxyImpl userInfoService = UserInfoServiceProxyImpl.getInstance();
        if (userInfoService != null) {
            userInfoService.queryAuntCallName(new Runnable() {
                @Override
                public void run() {
                    Activity tmpActivity = ArenaBaseActivity.getForegroundActivity();
                    if (tmpActivity instanceof MainActivity) {
                        ((MainActivity) tmpActivity).updataTabName();
                    }
                }
            });
        }
    }

    @Override
    public LazyConfig isNeedLazy() {
        // The lazy work runs at the PAGE_RESUME stage.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        // Needs initViewConfig to have created mListHolder; the list view is attached here,
        // followed by the TV and big screen queries.
        mLlListContainer.addView(mListHolder.getRootView());
        //查询扫码功能是否开启
        isOpenTv();
        queryBigScreenInfo();
    }

    /**
     * Empty; refreshing is handled by refreshAllData and refreshPage.
     */
    @Override
    public void refreshView() {

    }

    /**
     * 显示周报月报
     */
    private void showManageReport() {
        // Entry point of the last step of the start-up popup chain.
        queryExistManageReport();
    }

    /**
     * 查询可能存在的周报或月报
     */
    private void queryExistManageReport() {
        // Request errors are ignored, which ends the popup chain.
        try {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryExistManageReport()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<ManageReportData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<ManageReportData>> netBaseResponse) {
                            if (netBaseResponse == null || netBaseResponse.data == null || netBaseResponse.data.isEmpty()) {
                                return;
                            }
                            for (ManageReportData manageReportData : netBaseResponse.data) {
                                // periodType 1 is a weekly report and 2 a monthly one; other types
                                // are ignored, and each matching report opens its own popup.
                                if (manageReportData.periodType == 1) {
                                    queryManageReport(true, manageReportData);
                                } else if (manageReportData.periodType == 2) {
                                    queryManageReport(false, manageReportData);
                                }
                            }
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * 提示周报月报
     *
     * @param isWeek
     * @param manageReportData
     */
    private void queryManageReport(boolean isWeek, ManageReportData manageReportData) {
        // Needs API 26 or later because it uses java.time; on older devices no report popup
        // appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        AlertPopupConfig alertPopupConfig = new AlertPopupConfig();
        LocalDate nowDate = LocalDate.now();
        String identityType = "";
        String imageIdentityType = "";
        // identityType 1 labels the text "公司" and adds the "com_" image prefix; any other value
        // labels it "门店" with no prefix.
        if (manageReportData.identityType == 1) {
            //公司拼接周报月报文案
            identityType = "公司";
            imageIdentityType = "com_";
        } else {
            //门店拼接周报月报文案
            identityType = "门店";
        }
        if (isWeek) {
            alertPopupConfig.title = identityType + "周报";
            // periodStartTime is an epoch-millisecond string; DATE_FORMATER_DAY must produce ISO
            // yyyy-MM-dd text, because LocalDate.parse reads it back.
            LocalDate startLocalDate = LocalDate.parse(DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(manageReportData.periodStartTime))));
            String startMonth = startLocalDate.format(DateTimeFormatter.ofPattern("MM"));
            String startStartMonth = null;
            // Drops a leading zero from the month: "03" becomes "3", and with ".dd" appended a
            // start on day 07 shows as "3.07".
            if (startMonth.startsWith("0")) {
                startStartMonth = startMonth.substring(1);
            } else {
                startStartMonth = startMonth;
            }
            // The end date is formatted the same way as the start date.
            LocalDate endLocalDate = LocalDate.parse(DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(manageReportData.periodEndTime))));
            String endMonth = endLocalDate.format(DateTimeFormatter.ofPattern("MM"));
            String startEndMonth = null;
            if (endMonth.startsWith("0")) {
                startEndMonth = endMonth.substring(1);
            } else {
                startEndMonth = endMonth;
            }
            // The weekly text fills in the start and end as month.day plus the identity label
            // twice.
            alertPopupConfig.desc = String.format("%s-%s的%s经营周报已生成，快去看看%s上周的经营情况吧",
                    startStartMonth + startLocalDate.format(DateTimeFormatter.ofPattern(".dd")),
                    startEndMonth + endLocalDate.format(DateTimeFormatter.ofPattern(".dd")),
                    identityType, identityType);
            alertPopupConfig.imageUrl = "https://oss.reportassets.example/jlxtappresource/appimage/manageReport/manage_report_" + imageIdentityType + "week_bg.png?t=1";
            // This cancel handler is replaced by the one assigned below for both report types.
            alertPopupConfig.cancelCallback = () -> CacheApplication.getInstance().refreshFastKVCache("ManageReport_Week", String.class, nowDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        } else {
            alertPopupConfig.title = identityType + "月报";
            LocalDate startLocalDate = LocalDate.parse(DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(manageReportData.periodStartTime))));
            // The monthly text uses the start month as a plain int, so it carries no leading zero.
            int month = startLocalDate.getMonthValue();
            alertPopupConfig.desc = String.format("%s月%s经营月报已生成，快去看看%s上月的经营情况吧",
                    month, identityType, identityType);
            alertPopupConfig.imageUrl = "https://oss.reportassets.example/jlxtappresource/appimage/manageReport/manage_report_" + imageIdentityType + "month_bg.png?t=1";
        }
        //图片宽高比
        alertPopupConfig.imageWHRatio = 2.2105262F;
        // Both buttons are enabled; OK opens the report and Cancel only marks it read.
        alertPopupConfig.needOkBtn = true;
        alertPopupConfig.okBtnName = "查看报告";
        // OK opens the report page and marks it read.
        alertPopupConfig.okCallback = () -> readManageReport(manageReportData.id, alertPopupConfig.title, true);
        alertPopupConfig.needCancelBtn = true;
        alertPopupConfig.cancelBtnName = "我知道了";
        // This is the cancel handler in effect: for weekly reports it stores today as yyyy-MM-dd
        // under "ManageReport_Week", then marks the report read without opening it.
        alertPopupConfig.cancelCallback = () -> {
            if (isWeek) {
                CacheApplication.getInstance().refreshFastKVCache("ManageReport_Week", String.class, nowDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            readManageReport(manageReportData.id, alertPopupConfig.title, false);
        };
        // Posts the popup to the main thread on the foreground activity; any exception while
        // building it is ignored.
        UIUtils.runInMainThread(() -> {
            try {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                AlertPopup alertPopup = new AlertPopup(activity, alertPopupConfig);
                new XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(alertPopup).show();
            } catch (Exception e) {
                //ignore
            }
        });

    }

    /**
     * 调用是否已读接口
     *
     * @param id        周报月报Id
     * @param title     周报月报
     * @param isOpenRn 打开页面
     */
    private void readManageReport(String id, String title, boolean isOpenRn) {
        try {
            // The page url is the "manageReport" H5 route with the report id appended directly.
            if (isOpenRn) {
                String url = H5RouteHelper.getInstance().getH5Route("manageReport");
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    Map<String, Object> extData = new HashMap<>(2);
                    // The title of the popup becomes the page title.
                    extData.put("url", url + id);
                    extData.put("title", title);
                    rnService.requestOpenPage("OperatingStatements", title, extData);
                }
            }
            // The read request is sent whether or not the page was opened.
            Map<String, Object> params = new HashMap<>(1);
            params.put("id", id);
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .readManageReport(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            // The response body is not used.
                            if (netBaseResponse != null) {
                                Object data = netBaseResponse.data;
                            }
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * 拉新活动入口
     *
     * @param data
     */
    public void showInviteActiveEnterIcon(InviteActiveInProgressData data) {
        // Public entry used by other popups: stores the invite data, logs the display event and
        // shows the entry.
        mInviteActiveInProgressData = data;
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeThird");
        mRlInviteEnterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 工作台菜单配置
     */
    private void workspaceCustomMenuConfig() {
        // Loads only while the field is null, so a successful parse is reused for later list
        // loads.
        if (mWorkspaceCustomMenuConfigs == null) {
            try {
                String data = CacheApplication.getInstance().loadSingleDBCache("workspaceCustomMenuConfig", String.class);
                if (!TextUtils.isEmpty(data)) {
                    // Parses the cached JSON string into config objects; any Throwable is ignored
                    // and the field stays null.
                    mWorkspaceCustomMenuConfigs = JSON.parseArray(data, WorkspaceCustomMenuConfig.class);
                }
            } catch (Throwable ignore) {
                //ignore
            }
        }

    }

    /**
     * 查询用户工作台权限
     *
     * @param userInfo
     */
    private void queryUserPermission(JZJUserInfo userInfo) {
        try {
            // Admin accounts (adminFlag 1) get the balance permission without a request.
            if (userInfo.adminFlag == 1) {
                //管理员账户
                if (mWorkspaceQuickEntryHolder != null) {
                    mWorkspaceStatisticsHolder.setAccountBalancePermission(true);
                }
            } else {
                // Other accounts are looked up by employee id.
                Map<String, Object> params = new HashMap<>(3);
                params.put("employeeId", userInfo.getUserId());
                RetrofitServiceManager.getInstance().create(IUserApiService.class)
                        .queryUserPermission(RetrofitServiceManager.getInstance().getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetDefaultObserver<NetBaseResponse<List<UserPermissionListData>>>() {
                            @Override
                            public void onSuccess(NetBaseResponse<List<UserPermissionListData>> netBaseResponse) {
                                // An empty response returns without touching the statistics
                                // holder.
                                if (netBaseResponse == null || netBaseResponse.data == null || netBaseResponse.data.isEmpty()) {
                                    return;
                                }
                                boolean hasPermission = false;
                                List<UserPermissionData> userPermissionDatas = new ArrayList<>();
                                // Flattens the top-level permission trees and their direct
                                // children, one level deep only.
                                for (UserPermissionListData userPermissionListData : netBaseResponse.data) {
                                    userPermissionDatas.add(userPermissionListData.tree);
                                    if (userPermissionListData.children != null && !userPermissionListData.children.isEmpty()) {
                                        for (UserPermissionListData children : userPermissionListData.children) {
                                            userPermissionDatas.add(children.tree);
                                        }
                                    }
                                }
                                // The permission holds if any entry has powerId 2 with state 1: a
                                // top entry with powerId 2 and state 0 plus a child with powerId 2
                                // and state 1 gives true.
                                for (UserPermissionData userPermissionData : userPermissionDatas) {
                                    if (userPermissionData.powerId == 2 && userPermissionData.state == 1) {
                                        hasPermission = true;
                                    } else if (userPermissionData.powerId == 14) {
                                        int state = userPermissionData.state;
                                    }
                                }
                                // Written to the statistics holder created in getOtherItemList.
                                mWorkspaceStatisticsHolder.setAccountBalancePermission(hasPermission);
                            }

                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 是否开通了电视 影响扫一扫
     */
    private void isOpenTv() {
        try {
            // Sets the TV flag that controls the scan entry of the menu.
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).isOpenTv()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            if (netBaseResponse != null && netBaseResponse.data != null) {
                                try {
                                    // Data that is not a Boolean fails the cast and is ignored,
                                    // which leaves the flag and the menu as they were.
                                    mIsOpenTv = (Boolean) netBaseResponse.data;
                                    // Drops the cached menu so the next tap rebuilds it with the
                                    // new flag.
                                    mMenuPopwindow = null;
                                } catch (Exception e) {
                                }
                            }
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * 查询智慧屏信息
     */
    private void queryBigScreenInfo() {
        try {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryBigScreenInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<CompanyBigScreenVO>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<CompanyBigScreenVO> netBaseResponse) {
                            // Resets the flag and the menu before reading the response, so a null
                            // response counts as not open.
                            mIsOpenBigScreen = false;
                            mMenuPopwindow = null;
                            if (netBaseResponse != null && netBaseResponse.data != null) {
                                CompanyBigScreenVO companyBigScreenVO = netBaseResponse.data;
                                // Open only while expireTime lies after the current epoch millis:
                                // an expireTime one hour ahead gives true, one that has passed
                                // gives false.
                                if (companyBigScreenVO.expireTime != null && companyBigScreenVO.expireTime > System.currentTimeMillis()) {
                                    mIsOpenBigScreen = true;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An error also counts as not open and drops the cached menu.
                            mIsOpenBigScreen = false;
                            mMenuPopwindow = null;
                        }
                    });
        } catch (Exception e) {
        }
    }

}
