/*
 * Hosts the four-tab home screen on top of BasisTabSwitchModeHomeActivity, supplying the tab
 * titles, icons, fragments and per-tab status bar colors that the base class asks for. onCreate
 * registers an RN open-page interceptor before the base setup runs. It then creates the runtime
 * notification, loads config and IM through initData, re-sends any cached video hang-up payload
 * and logs into the RTC service. setContentViewByInit binds the pager and tab bar and, after a
 * short delay, slides in a panel for the newest store application. onResume checks shared flags
 * set elsewhere; on a new login it marks the tabs' static refresh fields, clears config helpers
 * and reruns initData.
 */
package com.caldabex.apparena.na.app.jlxt.page;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.githang.statusbar.StatusBarCompat;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.base.page.BasisTabSwitchModeHomeActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.ApplyInfo;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.na.app.jlxt.manage.APPConfigManage;
import com.caldabex.apparena.na.app.jlxt.notification.AppRuntimeNotificationHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.ClientClueFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.ClientClueHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.WorkspaceFragment;
import com.caldabex.apparena.na.app.jlxt.service.JZJRNRequestOpenPageIntercept;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.LiveStreamingService;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.rtc.FusionRtcService;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.videoInterview.IVideoInterviewApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other modules can open the home screen by path
 * string instead of by class.
 */
@Route(path = "/jzj/MainPage")
public class MainActivity extends BasisTabSwitchModeHomeActivity {

    /**
     * Returns false only when the user service exists, has a current user, and that user's login
     * account equals the fixed account string below. A missing service or a missing user still
     * leads to the update check.
     */
    @Override protected boolean needCheckUpdate()
    {
        //测试账号不检查更新
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if(userInfoService != null) {
            IUserInfoStandard userInfoStandard = userInfoService.getUserInfo();
            if (userInfoStandard != null && "10000000000".equals(userInfoStandard.getLoginAccout()))
                return false;
        }
        return true;
    }

    @Override protected int getStateBarColor() {
        // The theme color is a string from the shared config, such as "#RRGGBB"; Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //添加RN中的拦截器
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if(rnService != null)
        {
            rnService.addRNRequestOpenPageIntercept(new JZJRNRequestOpenPageIntercept());
        }
        super.onCreate(savedInstanceState);

        //初始化消息通知
        AppRuntimeNotificationHelper.getInstance().createAppRuntimeNotification(this);

        //初始化数据
        initData();
        //推送挂断电话接口
        checkVideoCallingErrorExist();

        //登录RTC服务
        FusionRtcService fusionRtcService = (FusionRtcService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.FUSION_RTC);
        // RTC login is skipped when no RTC service is registered, and otherwise gets this activity
        // with a null second argument.
        if(fusionRtcService != null){
            fusionRtcService.login(this,null);
        }
    }

    //推送挂断电话
    private void checkVideoCallingErrorExist() {
        // The pending hang-up payload is stored as a string under the VideoCalling key, and the
        // empty default means nothing is pending.
        String calling = CacheApplication.getInstance().readFastKVCache("VideoCalling", String.class,"");
        if(!TextUtils.isEmpty(calling)) {
            //上报过了，删掉缓存
            CacheApplication.getInstance().refreshFastKVCache("VideoCalling", String.class,"");
            // The cache is emptied before the request is built, so each stored payload is sent
            // once even if this request fails. The cached string itself becomes the JSON request
            // body for tickUser.
            RetrofitServiceManager.getInstance()
                    .create(IVideoInterviewApiService.class)
                    .tickUser(RetrofitServiceManager.getInstance().getRequestBodyByJsonString(calling))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            if(response != null && response.isSuccess()) {

                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }

    @Override
    protected void setContentViewByInit()
    {
        setContentView(R.layout.activity_jzj_main);
        // Both fields are inherited from the base class, and they can be looked up only after
        // setContentView has inflated the layout.
        mVpPageContainer = findViewById(R.id.vp_page_container);
        mStlNav = findViewById(R.id.tl_nav);

        // The query runs 500 ms later through a main-thread post on the tab view. The request
        // itself runs on the io scheduler, and its result is handled back on the main thread.
        mStlNav.postDelayed(() -> {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .queryUnReadMessage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<ApplyInfo>>>(){
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<ApplyInfo>> netBaseResponse) {
                            // The panel appears only when the response holds at least one item,
                            // and only the first item is shown. For example, an applyCount of 3
                            // puts a red 3 inside the sentence through Html.fromHtml.
                            if(netBaseResponse != null && netBaseResponse.data != null && netBaseResponse.data.dataList != null && !netBaseResponse.data.dataList.isEmpty()) {
                                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.in_from_top);
                                findViewById(R.id.layout_store_apply).setVisibility(View.VISIBLE);
                                ((TextView) MainActivity.this.findViewById(R.id.tv_apply_title)).setText(netBaseResponse.data.dataList.get(0).title);
                                ((TextView) MainActivity.this.findViewById(R.id.tv_apply_content)).setText(netBaseResponse.data.dataList.get(0).content);
                                ((TextView) MainActivity.this.findViewById(R.id.tv_apply_count)).setText(Html.fromHtml("该用户第<font color=\"#ff0000\">"+netBaseResponse.data.dataList.get(0).applyCount+"</font>次向您发起申请"));
                                // The panel is made visible first, and then the in_from_top
                                // animation plays on it.
                                findViewById(R.id.layout_store_apply).startAnimation(animation);
                            }
                        }
                    });
        }, 500);
        // The history page opens through the RN service with requestPage set to nativePage. The
        // panel is hidden whether or not the RN service exists.
        findViewById(R.id.btn_read_apply).setOnClickListener(v -> {
            final Map<String, Object> param = new HashMap<>(2);
            param.put("requestPage", "nativePage");
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("rn://StoreApplyhHstory", "申请历史", param);
            }
            findViewById(R.id.layout_store_apply).setVisibility(View.GONE);
        });
        // The close icon only hides the panel and opens no page.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            findViewById(R.id.layout_store_apply).setVisibility(View.GONE);
        });
    }

    /**
     * Called from onCreate and again at the end of loginNewAccountSuccess, after the config
     * helpers have been cleared, so each run loads for whoever is logged in at that moment.
     */
    private void initData(){
        //查询app主题设置
        APPConfigManage.getInstance().init();

        // The dropdown data is read only while its static holder is null, so a repeat call skips
        // this read unless something has reset that field.
        if(AuntEditFormDataConfigHelper.mAuntFormCommonOptionType == null) {
            //查询阿姨相关的下拉框数据源
            AuntEditFormDataConfigHelper.readAuntEditConfigData(true);
        }

        // 初始化IM
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // IM login needs both a user service and a current user; without a user, neither the
        // live-streaming lookup nor the IM login happens.
        if(userInfoService != null && userInfoService.getUserInfo() != null){
            //直播服务
            LiveStreamingService liveStreamingService = ARouter.getInstance().navigation(LiveStreamingService.class);
            if(liveStreamingService != null) {//登录im
                liveStreamingService.loginIm();
            }
        }
    }

    @Override protected void onPageTabSelect(int selectPosition)
    {
        // Each tab position sends one analytics event against the foreground activity. Positions
        // outside 0 to 3 send nothing.
        switch (selectPosition)
        {
            case 0:
                //点击底部按钮，工作台
                UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),"homePageActive");
                break;
            case 1:
                //点击底部按钮，客户
                UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),"customerPageActive");
                break;
            case 2:
                //点击底部按钮，阿姨
                UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),"housekeeperPageActive");
                break;
            case 3:
                //点击底部按钮，保洁
                UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),"cleaningPageActive");
                break;
            default:
                break;
        }
    }
    /**
     * Positions line up across the icon, title and fragment lists: 0 workspace, 1 client, 2 aunt,
     * 3 cleaning. onPageTabSelect, switchPageByRoute and gotoAuntPage use the same indices.
     */
    @Override protected int[] getIconUnselectIds() {
        return new int[]{R.drawable.workspace_normal, R.drawable.client_normal, R.drawable.aunt_normal,R.drawable.cleaning_normal};
    }

    @Override protected int[] getIconSelectIds() {
        return new int[]{R.drawable.workspace_select, R.drawable.client_select, R.drawable.aunt_select,R.drawable.cleaning_select};
    }

    @Override protected String[] getTitles() {
        // The third title is read from the user service proxy on each call instead of being fixed
        // text.
        return new String[]{"首页", "客户", UserInfoServiceProxyImpl.getAuntCallName(),"保洁"};
    }

    @Override protected Collection<? extends Fragment> getFragments() {
        // Each call builds new fragment instances in the tab order shared with the icon and title
        // arrays.
        List<Fragment> fragmentList = new ArrayList<>(4);
        fragmentList.add(new WorkspaceFragment());
        fragmentList.add(new ClientClueFragment());
        fragmentList.add(new AuntFragment());
        fragmentList.add(new CleaningFragment());
        return fragmentList;
    }
    @Override public BaseHolder getPageHolder(String pageName) {
        // Enum.valueOf needs the exact name of a HomePage constant. It throws
        // IllegalArgumentException for any other name and NullPointerException for null.
        HomePage targetPage = HomePage.valueOf(pageName);
        // Only aunt and clientClue have holders; every other valid page name gets null.
        switch (targetPage)
        {
            case aunt:
                return new AuntHolder(this);
            case clientClue:
                return new ClientClueHolder(this);
            default:
                return null;
        }
    }

    @Override protected boolean switchPage(int fromIndex)
    {
        // Index 0 gets the theme color and indices 1 to 3 get white, while any other index leaves
        // the status bar as it is. Any Throwable, such as an unparsable theme color, is swallowed,
        // and the method still returns true.
        try {
            //切换Tab重新设置颜色
            if (fromIndex == 0) {
                StatusBarCompat.setStatusBarColor(this, Color.parseColor(ConfigConstant.getInstance().mMainThemeColor), true);
            } else if (fromIndex == 1 || fromIndex == 2 || fromIndex == 3) {
                StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
            }
        }catch (Throwable t){}
        return true;
    }

    @Override protected void onResume()
    {
        super.onResume();
        //重置消息通知数据
        AppRuntimeNotificationHelper.getInstance().refreshData();
        //当添加了服务项目，再返回MobileApp重置下拉的字典数据源
        if(BusDataOperationHandler.getInstance().existDataModifgFlag("ViewService", "AddServiceItem")){
            // This runs only when the ViewService module has set the AddServiceItem flag, and it
            // rebuilds the job-category dictionary data.
            AuntEditFormDataConfigHelper.resetJobCategory();
        }
        //判断是否登录了新的账号，登录新账号后在需要刷新Home的各种页面重新根据配置拉取数据
        // "/jzj/Login" is flagged when the login page is opened (logout), so the next login reloads too.
        if(BusDataOperationHandler.getInstance().existDataModifgFlag("/jzj/Login")
                || CacheApplication.getInstance().readFastKVCache("LoginNewAccountSuccess",boolean.class, false)){
            // Either the login route flag or the cached flag triggers the reload. The cached flag
            // is written back to false first, so a later onResume does not repeat the reload.
            CacheApplication.getInstance().refreshFastKVCache("LoginNewAccountSuccess",boolean.class, false);
            //新的账号登录处理逻辑
            loginNewAccountSuccess();
        }
        //判断是需要显示阿姨页面的主题
        APPConfigManage.getInstance().quernAuntResumeTheme(null);
    }

    @Override protected void onDestroy()
    {
        // Resetting the flag here means a value still set when this activity is destroyed cannot
        // trigger a reload in a later instance.
        super.onDestroy();
        //重置新账号登录标记
        CacheApplication.getInstance().refreshFastKVCache("LoginNewAccountSuccess",boolean.class, false);
    }

    //登录新账号了，重新刷新数据
    public void loginNewAccountSuccess()
    {
        //工作台
        WorkspaceFragment.mRefrshAllData = true;
        //阿姨
        HomeFragment.needPageOnResumeRefresh(HomePage.aunt,true);
        //线索
        HomeFragment.needPageOnResumeRefresh(HomePage.clientClue,true);
        //重置刷新状态
        HomeFragment.mPartialRefreshFlag = false;
        HomeFragment.mNeedPreRefreshCheck = false;
        //保洁
        CleaningFragment.mNeedRefresh = true;

        //清空之前用户信息
        APPConfigManage.getInstance().clear();
        // The config caches are cleared before initData below, so that call reloads them for the
        // new account instead of keeping the previous user's values. The tab fields above are only
        // marks, and no fragment is reloaded directly from here.
        AuntEditFormDataConfigHelper.clear();

        //通知RN登录新的用户了
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // RN pages are told to refresh user info only when the RN service is registered.
        if(rnService != null){
            rnService.doAction(RNActionTypeEnum.REFRESH_USER_INFO);
        }

        // initData repeats the startup loading from onCreate, IM login included, this time for the
        // new account.
        initData();
    }

    @Override
    protected void switchPageByRoute(String page) {
        // A route name that matches no case keeps the default 0 and opens the workspace tab:
        // "cleaning" gives 3 and "orders" gives 0. A switch on a null String throws
        // NullPointerException.
        int pageIndex = 0;
        switch (page) {
            case "workspace":
                pageIndex = 0;
                break;
            case "client":
                pageIndex = 1;
                break;
            case "aunt":
                pageIndex = 2;
                break;
            case "cleaning":
                pageIndex = 3;
                break;
            default:
                break;
        }
        gotoTabPage(pageIndex);
    }

    /**
     * 切换到阿姨页面
     */
    public void gotoAuntPage(){
        // Index 2 is the aunt tab in the order built by getFragments.
        gotoTabPage(2);
    }
}
