/*
 * Runs the add, edit and snapshot-edit flows for an aunt record as form pages in a ViewPager2 with
 * swiping turned off, so page changes go through the tab bar and the bottom button. onCreate
 * builds the views, then the config check leads to initData, which builds the group list and
 * attaches the adapter. For an existing aunt it then chains detail, health-report and schedule
 * requests that fill every group. Bound page holders are cached by position, and tab switches,
 * saves and back presses use that cache to check or save the current page. Finishing returns a
 * modify flag to the caller or opens the new aunt's detail page.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectCheckListener;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.pullrefresh.ViewHolderItem;
import com.caldabex.apparena.cache.address.AddressDataManager;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoAddress;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.http.api.IJZJBizService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntManpowerEditFormHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntPhotoEditFormHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.AuntIdentityEditFormHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntSharePopup;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.text.SuperTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The route path here is the one open builds. The companion injector class fills the Autowired
 * fields below from same-named intent extras.
 */
@Route(path = "/jzj/AuntEdit")
public class AuntEditActivity extends ArenaBaseActivity implements View.OnClickListener{

    /**
     * Tab labels for identity, job-seeking info, personal data, manpower and photos. The index of
     * each label is also the pager position and the adapter view type, so the order must match
     * FormPageAdapter.
     */
    private final String[] mTitles = {"身份","求职信息","个人资料","人力","照片"};

    /**
     * Empty means add mode. After the identity page is saved in add mode, it is set to the id the
     * server returned.
     */
    @Autowired(name = "auntId")
    public String auntId;

    @Autowired(name = "source")
    public String source;

    @Autowired(name = "name")
    public String name;

    @Autowired(name = "phone")
    public String phone;

    /**
     * A value equal to OPERATION_TYPE_SNAPSHOT switches titles, buttons, saving and back handling
     * to snapshot editing.
     */
    @Autowired(name = "operationType")
    public int operationType;


    /**
     * "native" lets closePage open the detail page for a newly created aunt. "VideoInterview"
     * (compared case-insensitively) in snapshot mode adds the direct-show action and returns
     * results through setResult.
     */
    @Autowired(name = "requestPage")
    public String requestPage;

    // 阿姨数据是否被修改
    private boolean mModifyFlag;

    private CommonTabLayout mCtlNav;
    private ViewPager2 mVpPageContainer;
    /**
     * Tracked by hand because users cannot swipe between pages. It keys both
     * mFormGroupItemDataList and mAuntEditFormPageCache.
     */
    private int mCurrentPageIndex;

    private SuperTextView mTvSaveBtn;
    private View mAgreeBtn;
    private TextView mTvCustomAction;

    /**
     * Its view tag holds a Boolean consent state. It starts as false in initView, and onClick
     * unboxes and flips it.
     */
    private IconFontTextView mAgreeFlagIcon;
    private int mDefaultColor;
    private int mGrayColor;

    private List<FormGroupItemData> mFormGroupItemDataList;
    /**
     * Filled by onBindViewHolder and keyed by position, so only pages that have been bound are
     * present. Callers check containsKey before using an entry.
     */
    private Map<Integer, AuntEditFormHolder> mAuntEditFormPageCache = new HashMap<>(5);
    private FormPageAdapter mFormPageAdapter;
    /**
     * Non-empty once the identity page has been saved in add mode. showAgreeBtn, the consent gate
     * and closePage use it to tell a freshly created aunt from one opened for editing.
     */
    private String mAddAuntSuccessId;

    /**
     * The user's main shop, used as the fallback address after a new aunt is created. It stays
     * null if neither the cache nor the refresh returns a shop.
     */
    private MainShop mUserMainShop;

    // 编辑走 设为快照的逻辑
    public static final int OPERATION_TYPE_SNAPSHOT = 3;

    public static final String REQUEST_PAGE_NATIVE = "native";

    /**
     * Uptime at onCreate. onDestroy subtracts it to report how many seconds the page was open.
     */
    private long mPageStartTime;

    /**
     * Registers a result callback on the foreground activity, but only if it is an
     * ArenaBaseActivity, and then navigates with request code 1020. The callback runs only for
     * RESULT_OK, code 1020 and a modifyFlag extra of true. A null auntId is sent as "", which
     * opens add mode. replaceCurrentActivity sends "native", which lets closePage go on to the
     * detail page.
     */
    public static void open(String auntId, boolean replaceCurrentActivity, Runnable callback){
        Activity curr = getForegroundActivity();
        if(curr instanceof ArenaBaseActivity){
            ((ArenaBaseActivity) curr).setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if(resultCode == RESULT_OK && requestCode == 1020
                       && data != null){
                        boolean flag = data.getBooleanExtra("modifyFlag",false);
                        if(flag && callback != null){
                            callback.run();
                        }

                    }
                }
            });
        }
        ARouter.getInstance().build("/jzj/AuntEdit")
                .withString("auntId",auntId == null ? "" : auntId)
                .withString("requestPage",replaceCurrentActivity ? REQUEST_PAGE_NATIVE : "")
                .navigation(curr,1020);
    }


    @Override
    protected int getStateBarColor(){
        return -1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // initView must run before configFormData because initData attaches the adapter to the
        // pager that initView looks up.
        setContentView(R.layout.activity_aunt_edit);

        initView();
        configFormData();

        mPageStartTime = SystemClock.uptimeMillis();
        
    }

    private void configFormData(){
        // The dialog is closed later by whichever request finishes the loading path: the detail or
        // schedule response, or the address-load callback in add mode.
        MessageManager.showProgressDialog("加载中...");
        // initData runs only after the helper's form-config check reports back through this
        // callback.
        AuntEditFormDataConfigHelper.checkFormData(() -> {
            initData();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLifeMonitorService appLifeMonitorService = (AppLifeMonitorService) ServiceLayerManager
                .getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if(appLifeMonitorService != null){
            appLifeMonitorService.appInAction();
        }

        // On each resume while the "schedulingList" modification flag exists, the schedule is
        // fetched again so the schedule item shows the latest state.
        if(BusDataOperationHandler.getInstance().existDataModifgFlag("schedulingList")){
            queryAuntSchedule();
        }

    }

    /**
     * Posts the aunt id and writes "set" or "not set" into the first form item whose field is
     * existSchedule. Any exception thrown while the request is being built is swallowed, which
     * leaves the item unchanged.
     */
    private void queryAuntSchedule(){

        try {
            Map<String,Object> param = new HashMap<>(1);
            param.put("id",auntId);

            RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                    .queryAuntSchedule(RetrofitServiceManager.getInstance().getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse data) {
                            MessageManager.closeProgressDialog();
                            if(data == null || data.data == null){
                                return;
                            }
                            // A missing state defaults to 0, which is shown as "not set". Only 1
                            // counts as set.
                            int state = (Integer) data.getParamValue("state",0);
                            if(isFinishing()){
                                return;
                            }

                            for (FormGroupItemData formGroupItemData : mFormGroupItemDataList){
                                for (FormItemData formItemData : formGroupItemData.mFormItemDataList){
                                    if("existSchedule".equals(formItemData.field)){
                                        formItemData.value = state == 1 ? "已设置" : "未设置";
                                        if(formItemData.formItemRefreshData != null){
                                            formItemData.formItemRefreshData.refreshFormData();
                                        }
                                        // Returning here stops after the first existSchedule item
                                        // across all groups, so any later item with that field is
                                        // not updated.
                                        return;
                                    }
                                }
                            }


                        }
                    });
        }catch (Exception e){

        }

    }

    /**
     * On failure, the groups are still filled, and the schedule queried, without report data.
     */
    public void queryHealthExaminationReportByAuntId(AuntInfo auntInfo,boolean needShowRefresh){

        // Second step of the load chain that initAuntData starts. It attaches the report list to
        // the aunt, spreads the aunt into every group, and then starts the schedule query.
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("auntId",auntId);

            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryHealthExaminationReportByAuntId(RetrofitServiceManager.getInstance().getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<AuntHealthExaminationData>>>() {

                        @Override
                        public void onFail(String errorMsg) {
                            // Passing null sends the failure through the same fill path, and the
                            // null check below skips only the report assignment.
                            onSuccess(null);
                        }

                        @Override
                        public void onSuccess(NetBaseResponse<List<AuntHealthExaminationData>> data) {
                            if(data != null && data.data != null){
                                auntInfo.bodyInspectionReportList = data.data;
                            }

                            // For each group: fill it with the aunt, mark it shown if it has a
                            // refresh hook, and re-sort it. In snapshot mode it also redraws the
                            // group and its visible items. Finally every item gets the aunt.
                            for (FormGroupItemData formGroupItemData : mFormGroupItemDataList){
                                if(formGroupItemData.formGroupFullData != null){
                                    formGroupItemData.formGroupFullData.fullData("auntInfo",auntInfo);

                                    if(formGroupItemData.formRefreshData != null){
                                        formGroupItemData.showFlag = true;
                                    }
                                }

                                if(formGroupItemData.formGroupRefrshItemSort != null) {
                                    formGroupItemData.formGroupRefrshItemSort.refreshItemSort();
                                }

                                // needShowRefresh is true only in snapshot mode (see initData).
                                // There the pager keeps its pages bound ahead, so pages that are
                                // already on screen are redrawn directly.
                                if(needShowRefresh){
                                    if(formGroupItemData.formGroupRefrshItemShow != null){
                                        formGroupItemData.formGroupRefrshItemShow.refreshItemShow();
                                    }

                                    for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                                        if (formItemData.showFormItem && formItemData.formItemRefreshData != null) {
                                            formItemData.formItemRefreshData.refreshFormData();
                                        }
                                    }

                                }

                                for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                                    formItemData.auntInfo = auntInfo;
                                }

                            }

                            // 获取日程数据
                            queryAuntSchedule();
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * First step of the edit-mode load chain: detail, then health reports, then schedule. Any
     * exception while the request is being built is swallowed, and the progress dialog then stays
     * open.
     */
    private void initAuntData(boolean needShowRefresh){

        try {
            Map<String, Object> param = new HashMap<>(1);
            param.put("id",auntId);

            RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                    .queryAuntDetail(RetrofitServiceManager.getInstance().getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<AuntInfo>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<AuntInfo> data) {
                            MessageManager.closeProgressDialog();
                            if(data == null || data.data == null || isFinishing()){
                                return;
                            }

                            // Drops literal "null" entries from the comma-separated album order.
                            // For example, "a,null,b" becomes "a,b". The string is rewritten only
                            // when an entry was dropped and the platform is API 24 or higher,
                            // because Collectors needs API 24. On older platforms the original
                            // string is kept.
                            if(data.data.photoVideo != null && !TextUtils.isEmpty(data.data.photoVideo.albumOrder)){

                                List<String> strings = new ArrayList<>();
                                String[] arr = data.data.photoVideo.albumOrder.split(",");
                                // 去掉 "null" 项
                                for (String s : arr) {
                                    if(!"null".equals(s)){
                                        strings.add(s);
                                    }
                                }
                                if(strings.size() != arr.length && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    String collect = strings.stream().collect(Collectors.joining(","));
                                    data.data.photoVideo.albumOrder = collect;
                                }
                            }

                            queryHealthExaminationReportByAuntId(data.data,needShowRefresh);
                        }
                    });
        }catch (Exception e){

        }

    }

    private void initData(){
        // The config is read before init builds the groups. init receives true in add mode, when
        // auntId is empty.
        AuntEditFormDataConfigHelper.readAuntEditConfigData(true);
        mFormGroupItemDataList = AuntEditFormDataConfigHelper
                .init(TextUtils.isEmpty(auntId));

        // Only the first group, the identity page, is prefilled, and only with non-empty extras,
        // so an empty name or phone keeps the config default.
        if(!TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone)){
            for (FormItemData formItemData : mFormGroupItemDataList.get(0).mFormItemDataList){
                if("name".equals(formItemData.field)){
                    if(!TextUtils.isEmpty(name)){
                        formItemData.value = name;
                    }

                }else if("phone".equals(formItemData.field)){
                    if(!TextUtils.isEmpty(phone)){
                        formItemData.value = phone;
                    }
                }
            }

        }

        // The adapter is attached before any aunt data arrives. Pages bind with config defaults
        // and are refreshed through their hooks when the load chain fills them.
        mFormPageAdapter = new FormPageAdapter();
        mVpPageContainer.setAdapter(mFormPageAdapter);

        // Address data is loaded on a background pool before the aunt data, and the result is
        // handled back on the main thread. If the activity is finishing by then, nothing further
        // happens. In edit mode the detail request starts, with the snapshot flag deciding whether
        // groups are redrawn. In add mode only the dialog is closed.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // 提前加载地址数据
                new AddressDataManager();
                AddressDataManager.initData(false);
                UIUtils.runInMainThread(() -> {
                    if(!isFinishing()){
                        if(!TextUtils.isEmpty(auntId)){
                            initAuntData(operationType == OPERATION_TYPE_SNAPSHOT);
                        }else{
                            MessageManager.closeProgressDialog();
                        }
                    }
                });
            }
        });

        // When no shop is cached, a refresh is requested and the field is re-read in its callback.
        // A save that finishes before then gets no shop fallback for the address.
        mUserMainShop = UserInfoServiceProxyImpl.getShopInfo();
        if(mUserMainShop == null){
            UserInfoServiceProxyImpl userInfoService = UserInfoServiceProxyImpl.getInstance();
            if(userInfoService != null){
                userInfoService.getUserMainShop(true,() -> {
                    mUserMainShop = UserInfoServiceProxyImpl.getShopInfo();
                });
            }
        }
    }

    /**
     * Each position has its own view type, so each page gets its own holder class: 0 identity, 1
     * and 2 generic, 3 manpower, 4 photos. The group list from the config helper has to line up
     * with these positions.
     */
    private class FormPageAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemViewType(int position) {
            // Because the view type equals the position, RecyclerView never reuses one page's
            // holder for a different page.
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            AuntEditFormHolder baseViewHolder;
            if(viewType == 0){
                baseViewHolder = new AuntIdentityEditFormHolder(parent);
            }else if(viewType == 1){
                baseViewHolder = new AuntEditFormHolder(parent);
            }else if(viewType == 2){
                baseViewHolder = new AuntEditFormHolder(parent);
            }else if(viewType == 3){
                baseViewHolder = new AuntManpowerEditFormHolder(parent);
            }else if(viewType == 4){
                baseViewHolder = new AuntPhotoEditFormHolder(parent);
            }else{
                baseViewHolder = null;
            }

            return baseViewHolder.getViewHolder();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Binding gives the holder its group and re-sorts the group when sorting is on. It
            // then redraws the items flagged needShowRefreshView and clears the flag so a later
            // rebind does not redraw them again.
            FormGroupItemData groupItemData = mFormGroupItemDataList.get(position);
            AuntEditFormHolder baseViewHolder = (AuntEditFormHolder) ((ViewHolderItem) holder).getBaseViewHolder();
            baseViewHolder.setData(groupItemData);

            if(groupItemData.enableSort && groupItemData.formGroupRefrshItemSort != null){
                groupItemData.formGroupRefrshItemSort.refreshItemSort();
            }

            for (FormItemData formItemData : ((FormGroupItemData)baseViewHolder.data).mFormItemDataList){
                if(formItemData.needShowRefreshView && formItemData.formItemRefreshData != null){
                    formItemData.formItemRefreshData.refreshFormData();
                    formItemData.needShowRefreshView = false;
                }
            }

            // A rebind overwrites the entry, so the cache always holds the latest holder for each
            // position.
            mAuntEditFormPageCache.put(position,baseViewHolder);

        }

        @Override
        public int getItemCount() {
            return mFormGroupItemDataList.size();
        }
    }

    private void initView(){

        TextView mTvPageTitle = findViewById(R.id.tv_page_title);
        // Snapshot mode shows "edit snapshot". Otherwise the title is "add" or "edit" followed by
        // the aunt call name from the user info service.
        if(operationType == OPERATION_TYPE_SNAPSHOT){
            mTvPageTitle.setText("编辑快照");
        }else{
            mTvPageTitle.setText((TextUtils.isEmpty(auntId) ? "添加" : "编辑")
                    + UserInfoServiceProxyImpl.getAuntCallName());
        }

        mCtlNav = findViewById(R.id.ctl_nav);
        mVpPageContainer = findViewById(R.id.vp_page_container);
        // With swiping off, every page change passes through the tab check listener or the save
        // button, where the current page is checked or saved.
        mVpPageContainer.setUserInputEnabled(false);
        if(operationType == OPERATION_TYPE_SNAPSHOT){
            // In snapshot mode, keeping up to five pages offscreen binds pages early so they enter
            // mAuntEditFormPageCache. The final snapshot save reads its data from the holders in
            // that cache.
            mVpPageContainer.setOffscreenPageLimit(5);
        }

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCtlNav.setTabData(mTabEntities);
        // Outside snapshot mode, leaving a bound page first runs that page's checkSave. The switch
        // is refused and the tab reset when the page has no data or no checker, or when checkSave
        // returns false. Even after a refusal, the callback can later move to the tapped tab
        // itself once saving finishes. Unbound pages and snapshot mode always allow the switch.
        mCtlNav.setCheckListener(new OnTabSelectCheckListener() {
            @Override
            public boolean onTabSelect(int position) {

                if(operationType != OPERATION_TYPE_SNAPSHOT
                    && mAuntEditFormPageCache.containsKey(mCurrentPageIndex)){
                    AuntEditFormHolder currentPageHolder = mAuntEditFormPageCache.get(mCurrentPageIndex);
                    if(currentPageHolder.data == null
                            || ((FormGroupItemData)currentPageHolder.data).formGroupCheckSave == null
                            || !((FormGroupItemData)currentPageHolder.data).formGroupCheckSave.checkSave(currentPageHolder.data, false, new IFormGroupSaveCallback() {
                        @Override
                        public void saveFinish(JSONObject saveData) {
                            mCurrentPageIndex = position;
                            mCtlNav.setCurrentTab(mCurrentPageIndex);
                            mVpPageContainer.setCurrentItem(mCurrentPageIndex, false);
                        }
                    })){
                        mCtlNav.setCurrentTab(mCurrentPageIndex);
                        return false;
                    }
                }
                return true;
            }
        });
        // tab切换
        mCtlNav.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Runs once the check listener allows the switch. It moves the pager without
                // animation, runs the new page's integrity checks and updates the consent row.
                mCurrentPageIndex = position;
                mVpPageContainer.setCurrentItem(position, false);
                checkFormItemIntegrity();
                showAgreeBtn();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });


        mVpPageContainer.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // In snapshot mode the label is fixed by position. The last page (index 4) shows
                // "confirm showing this resume snapshot" for VideoInterview or "share snapshot"
                // otherwise, and every other page shows "next". With VideoInterview, page 0 also
                // shows the direct-show action, which other pages hide.
                if(operationType == OPERATION_TYPE_SNAPSHOT){
                    if(!TextUtils.isEmpty(requestPage) && requestPage.equalsIgnoreCase("VideoInterview")) {
                        if(position == 0){
                            showCustomAction();
                            mTvSaveBtn.setText("下一步");
                        }else{
                            mTvCustomAction.setVisibility(View.GONE);
                            mTvSaveBtn.setText(position == 4 ? "确认展示此简历快照" : "下一步");

                        }
                        return;
                    }
                    mTvSaveBtn.setText(position == 4 ? "分享快照" : "下一步");

                } else {
                    if (mFormGroupItemDataList != null) {
                        // Outside snapshot mode the label is the group's own pageBtnName. An
                        // exception from the lookup is swallowed, which keeps the previous label.
                        try {
                            FormGroupItemData data = mFormGroupItemDataList.get(position);
                            mTvSaveBtn.setText(data.pageBtnName);
                        } catch (Exception e) {
                        }
                    } else {
                        mTvSaveBtn.setText("下一步");
                    }
                }
            }
        });

        View mTvSearchClear = findViewById(com.caldabex.apparena.basis.R.id.iv_page_back);
        mTvSearchClear.setOnClickListener(this);

        TextView mTvEditNext = findViewById(com.caldabex.apparena.basis.R.id.tv_save);
        // The "quick create" link shows only in add mode outside snapshot editing, and it opens
        // the quick-entry page through the RN service.
        if(!TextUtils.isEmpty(auntId) || operationType == OPERATION_TYPE_SNAPSHOT){
            mTvEditNext.setVisibility(View.GONE);
        }else{
            mTvEditNext.setVisibility(View.VISIBLE);
            mTvEditNext.setText("快速创建");
            mTvEditNext.setOnClickListener(v -> {
                openQuickEntryAunt();
            });

        }

        mTvSaveBtn = findViewById(R.id.stv_save);
        mTvSaveBtn.setOnClickListener(this);
        // The initial snapshot label is set here because onPageSelected sets labels only on later
        // page changes.
        if(operationType == OPERATION_TYPE_SNAPSHOT){
            if(!TextUtils.isEmpty(requestPage) && requestPage.equalsIgnoreCase("VideoInterview")){
                showCustomAction();
            }
            mTvSaveBtn.setText("下一步");
        }

        mAgreeBtn = findViewById(R.id.ll_agree_btn);
        mAgreeBtn.setOnClickListener(this);
        // 设置默认状态
        mDefaultColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        mGrayColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_ccc);
        showAgreeBtn();
        mAgreeFlagIcon = findViewById(R.id.tv_agree_flag_icon);
        // The tag must hold a Boolean before any click, because onClick and the consent gate unbox
        // it without a null check.
        mAgreeFlagIcon.setTag(false);
    }

    private void openQuickEntryAunt(){
        // Nothing opens when no RN service is registered.
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if(rnService != null){
            rnService.requestOpenPage("QuickEntryAunt","快速录阿姨");
        }
    }

    // 视频面试显示自定义动作
    private void showCustomAction(){
        // The view is looked up once and then reused. The "show directly" action returns RESULT_OK
        // with action 1 and closes the page without saving.
        if(!TextUtils.isEmpty(requestPage) && requestPage.equalsIgnoreCase("VideoInterview")) {
            if(mTvCustomAction == null){
                mTvCustomAction = findViewById(R.id.stv_custom_action);
            }
            mTvCustomAction.setVisibility(View.VISIBLE);
            mTvCustomAction.setText("直接展示");
            mTvCustomAction.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("action",1);
                setResult(Activity.RESULT_OK,intent);
                finish();
            });
        }
    }

    private void checkFormItemIntegrity(){
        FormGroupItemData groupItemData = mFormGroupItemDataList.get(mCurrentPageIndex);
        if(groupItemData != null){
            // Runs each item's integrity hook on the current page. Items without a hook are
            // skipped.
            for (FormItemData formItemData : groupItemData.mFormItemDataList){
                if(formItemData.checkFormItemIntegrity != null){
                    formItemData.checkFormItemIntegrity.check();
                }
            }
        }
    }

    /**
     * In add mode (also after the identity save has given the new aunt an id), the consent row
     * shows only on page 0, and the save button is gray there until consent is toggled. In edit
     * mode, the button always uses the theme colour.
     */
    private void showAgreeBtn(){

        if(TextUtils.isEmpty(auntId) || !TextUtils.isEmpty(mAddAuntSuccessId)){
            mAgreeBtn.setVisibility(mCurrentPageIndex == 0 ? View.VISIBLE : View.GONE);
            mTvSaveBtn.setSolid(mCurrentPageIndex == 0 ? mGrayColor : mDefaultColor);
        }else{
            mTvSaveBtn.setSolid(mDefaultColor);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if(id == R.id.stv_save){

            // Snapshot mode skips per-page saving. On the last page, every cached holder writes
            // into one JSON object, which is then posted. On any other page the button only moves
            // forward one page. For example, with five groups, indexes 0 to 3 advance and index 4
            // saves.
            if(operationType == OPERATION_TYPE_SNAPSHOT){

                if (mCurrentPageIndex == mFormGroupItemDataList.size() - 1) {

                    JSONObject object = new JSONObject();
                    for (AuntEditFormHolder holder : mAuntEditFormPageCache.values()) {
                        // 收集保存数据
                        ((FormGroupItemData) holder.data).formGroupSaveFullData.saveFullData(object, holder.data);
                    }

                    savaAuntsnapshotInfo(object);

                } else {
                    mCurrentPageIndex = mCurrentPageIndex + 1;
                    mCtlNav.setCurrentTab(mCurrentPageIndex);
                    mVpPageContainer.setCurrentItem(mCurrentPageIndex, false);

                }
                return;
            }

            // Outside snapshot mode, a page that has not been bound yet has no holder and cannot
            // be saved.
            if(!mAuntEditFormPageCache.containsKey(mCurrentPageIndex)){
                return;
            }
            AuntEditFormHolder auntEditFormHolder = mAuntEditFormPageCache.get(mCurrentPageIndex);

            // 身份首页底部按钮交互处理
            if (mCurrentPageIndex == 0 && TextUtils.isEmpty(auntId)
                    && TextUtils.isEmpty(mAddAuntSuccessId)
                    && !(boolean) mAgreeFlagIcon.getTag()) {
                // Reached only on page 0 in add mode, before any aunt has been created, while the
                // consent tag is still false. After the identity save sets mAddAuntSuccessId, this
                // gate no longer applies.
                UIUtils.showToastLong("请先勾选已征得该服务人员的同意，将其个人信息录入平台");
                return;
            }

            auntEditFormHolder.save(new IFormGroupSaveCallback() {
                    @Override
                    public void saveFinish(JSONObject saveData) {
                        // Any completed page save marks the aunt as modified, and that flag is
                        // what closePage and onBackPressed hand back.
                        mModifyFlag = true;
                        if (TextUtils.isEmpty(auntId)) {

                            // 添加阿姨成功后返回的阿姨Id
                            if (((FormGroupItemData)auntEditFormHolder.data).name.equals("身份") &&
                                    mFormGroupItemDataList != null) {
                                // saveData is turned into a string and parsed again to get a typed
                                // AuntInfo, whose id becomes both the created id and auntId. Those
                                // ids move the page out of add mode for later saves.
                                AuntInfo auntInfo = JSON.parseObject(saveData.toJSONString(),AuntInfo.class);
                                mAddAuntSuccessId = auntInfo.id;
                                if (TextUtils.isEmpty(auntId)) {
                                    auntId = auntInfo.id;
                                }
                                // 阿姨添加成功后，刷新个人资料的地址信息
                                for (FormGroupItemData formGroupItemData : mFormGroupItemDataList) {
                                    // Only groups without original data adopt the new aunt, so
                                    // groups that already hold data keep it.
                                    if (formGroupItemData.orgData == null){
                                        formGroupItemData.orgData = auntInfo;
                                    }
                                    if ("个人资料".equals(formGroupItemData.name)) {
                                        for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {

                                            //刷新个人资料的地址信息
                                            if ("现住地址".equals(formItemData.title)) {
                                                // When the new aunt has no address, one is built
                                                // from the shop. If the shop is null too, the item
                                                // keeps its value but is still redrawn below.
                                                AuntInfoAddress address = auntInfo.address;
                                                if(address == null && mUserMainShop != null){
                                                    address = new AuntInfoAddress();
                                                    address.province = mUserMainShop.getProvince();
                                                    address.city = mUserMainShop.getCity();
                                                    address.district = mUserMainShop.getDistrict();
                                                    address.address = mUserMainShop.getAddress();
                                                    // The location pair is ordered longitude at index 0
                                                    // and latitude at index 1, as the address item reads it.
                                                    address.location = new String[2];
                                                    address.location[0] = String.valueOf(mUserMainShop.getLongitude());
                                                    address.location[1] = String.valueOf(mUserMainShop.getLatitude());
                                                }

                                                if(address != null){
                                                    formItemData.orgData = address;
                                                    formItemData.dataObj = address;
                                                    // value and orgValue are set to the same address
                                                    // text, so the filled address starts equal to its
                                                    // original value.
                                                    formItemData.value = address.toString();
                                                    formItemData.orgValue = formItemData.value;
                                                }

                                                if(formItemData.showFormItem && formItemData.formItemRefreshData != null){
                                                    formItemData.formItemRefreshData.refreshFormData();
                                                }
                                            } else if ("address".equals(formItemData.field)){

                                                // Runs only when the aunt has an address. An empty
                                                // street falls back to the shop's street, and the
                                                // item is made visible before it is redrawn.
                                                if(auntInfo.address != null){
                                                    String address = auntInfo.address.address;
                                                    if(TextUtils.isEmpty(address) && mUserMainShop != null){
                                                        address = mUserMainShop.getAddress();
                                                    }
                                                    formItemData.value = address;
                                                    formItemData.orgValue = formItemData.value;
                                                    formItemData.visible = true;
                                                    if(formItemData.showFormItem && formItemData.formItemRefreshData != null){
                                                        formItemData.formItemRefreshData.refreshFormData();
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                                        formItemData.auntInfo = auntInfo;
                                    }
                                }
                            }
                        }

                        // After a save, the page moves forward one step, or closes on the last
                        // page. The label is taken from the next page's holder only if that page
                        // is already bound. showAgreeBtn then repaints for the new page.
                        if (mCurrentPageIndex < mFormGroupItemDataList.size() - 1) {
                            mCurrentPageIndex = mCurrentPageIndex + 1;
                            mCtlNav.setCurrentTab(mCurrentPageIndex);
                            mVpPageContainer.setCurrentItem(mCurrentPageIndex, false);

                            AuntEditFormHolder holder = mAuntEditFormPageCache.get(mCurrentPageIndex);
                            if (holder != null && holder.data != null) {
                                mTvSaveBtn.setText(((FormGroupItemData) holder.data).pageBtnName);
                            }
                            showAgreeBtn();
                        } else {
                            // 保存成功后跳转到详情或关闭当前页面
                            closePage();
                        }
                    }

                });
        }else if(id == com.caldabex.apparena.basis.R.id.iv_page_back){
            backPageCheck();
        }else if(id == R.id.ll_agree_btn){

            // Flips the consent state: the icon colour and glyph change, the save button is
            // painted from the old state, and the tag is flipped last. For example, an old state
            // of false ticks the box and paints the button in the theme colour.
            boolean currentState = (boolean) mAgreeFlagIcon.getTag();
            if(!currentState){
                mAgreeFlagIcon.setTextColor(mDefaultColor);
                mAgreeFlagIcon.setTextImg2("e91a");
            }else{
                mAgreeFlagIcon.setTextColor(mGrayColor);
                mAgreeFlagIcon.setTextImg2("e621");
            }

            mTvSaveBtn.setSolid(currentState ? mGrayColor : mDefaultColor);
            mAgreeFlagIcon.setTag(!currentState);
        }
    }

    private void savaAuntsnapshotInfo(JSONObject params){

        // The current auntId is added to the collected page data before posting, so the server
        // knows which aunt the snapshot belongs to.
        params.put("id",auntId);

        MessageManager.showProgressDialog("保存中...");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/auntsnapshot/save",params.toJavaObject(Map.class), new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                MessageManager.closeProgressDialog();
                // A null response, a null payload or a failed response shows the server's message
                // when it has one, and a default failure text otherwise.
                if(data == null || data.data == null || !data.isSuccess()){
                        UIUtils.showToastShort(data != null && !TextUtils.isEmpty(data.msg) ? data.msg : "编辑快照保存失败，请重试！");
                }else{
                    JSONObject dataOje = (JSONObject)data.data;
                    String snapshotId = dataOje.getString("snapshotId");
                    // The returned aunt is tagged with the new snapshot id before it is passed
                    // back or shared.
                    AuntInfo info = dataOje.getJSONObject("auntVo").toJavaObject(AuntInfo.class);
                    info.snapshotId = snapshotId;
                    // A VideoInterview caller gets a one-element aunt list as JSON, the snapshot
                    // id and action 2 through setResult. Every other caller sees the share popup
                    // and stays on this page.
                    if(!TextUtils.isEmpty(requestPage) && requestPage.equalsIgnoreCase("VideoInterview")) {
                        Intent intent = new Intent();
                        intent.putExtra("AuntList", JSON.toJSONString(Arrays.asList(info)));
                        intent.putExtra("snapshotId",snapshotId);
                        intent.putExtra("action",2);// 2 添加或者编辑快照后进行相关处理
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        UIUtils.runInMainThread(() -> {
                            new XPopup.Builder(AuntEditActivity.this)
                                    .isDestroyOnDismiss(true)
                                    .moveUpToKeyboard(false)
                                    .autoFocusEditText(false)
                                    .dismissOnTouchOutside(false)
                                    .enableDrag(false)
                                    .asCustom(new AuntSharePopup(AuntEditActivity.this,info,2))
                                    .show();
                        });
                    }

                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
                UIUtils.showToastShort("保存快照信息失败，请重试");
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Resets the config helper's value state as the page is destroyed.
        AuntEditFormDataConfigHelper.resetValueState();

        Map<String,String> params = new HashMap<>(2);
        // Integer division gives whole seconds, so 12,999 ms is reported as 12. The type is the
        // source extra, which may be null.
        params.put("duration",String.valueOf((SystemClock.uptimeMillis() - mPageStartTime) / 1000));
        params.put("type",source);
        UMUtil.onEvent(this,"AddHousekeeperBaseInfoView",params);

    }

    @Override
    public void onBackPressed() {
        // Sets the same modify-flag result as closePage's non-detail branch. onKeyDown consumes
        // the back key and sends it to backPageCheck instead, so that key does not reach this
        // method.
        Intent intent = new Intent();
        intent.putExtra("modifyFlag",mModifyFlag);
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
    }

    private void backPageCheck(){

        // Outside snapshot mode, back closes at once without checking the current page.
        if(operationType != OPERATION_TYPE_SNAPSHOT){
            closePage();
            return;
        }

        // In snapshot mode, back on a page that has not been bound does nothing.
        if(!mAuntEditFormPageCache.containsKey(mCurrentPageIndex)){
            return;
        }
        AuntEditFormHolder auntEditFormHolder = mAuntEditFormPageCache.get(mCurrentPageIndex);
        // In snapshot mode, a page with a checker closes only when its check-and-save reports
        // back, and that also marks the aunt modified. A page without a checker closes directly.
        if(auntEditFormHolder.data != null
                && ((FormGroupItemData)auntEditFormHolder.data).formGroupCheckSave != null){
            ((FormGroupItemData)auntEditFormHolder.data).formGroupCheckSave
                .checkSave(auntEditFormHolder.data, true, new IFormGroupSaveCallback() {
                    @Override
                    public void saveFinish(JSONObject saveData) {
                        mModifyFlag = true;
                        closePage();
                    }
                });
        }else{

            closePage();
        }
    }

    /**
     * The detail page opens only when this page, called with "native", created an aunt.
     * Otherwise the modify flag is returned to the caller.
     */
    private void closePage(){
        // 跳转到详情
        if (!TextUtils.isEmpty(requestPage) && REQUEST_PAGE_NATIVE.equals(requestPage)
                && !TextUtils.isEmpty(mAddAuntSuccessId)) {

            // Navigates without a request code and then finishes, so the caller gets no
            // modify-flag result from this branch.
            ARouter.getInstance().build("/jzj/AuntDetail")
                    .withString("auntId", mAddAuntSuccessId)
                    .withInt("dataSource",1)
                    .navigation();
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("modifyFlag", mModifyFlag);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling and onBackPressed do
        // not run. Page checking then goes through backPageCheck.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPageCheck();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
