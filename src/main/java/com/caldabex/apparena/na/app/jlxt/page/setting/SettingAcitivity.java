/*
 * Builds a settings screen: a card for the assigned after-sales manager, plus a vertical list of
 * SettingItemHolder rows inside mLlItemContainer. onCreate sets the layout, wires the fixed
 * buttons, then loadData starts independent requests. Blocking calls run on a thread pool and
 * Retrofit/Rx calls run on the io scheduler. Their results are always applied back on the main
 * thread. Permission-gated rows are first created hidden, then shown or hidden on the same holders
 * once the user detail and the permission list arrive. On later resumes, modification flags kept
 * by BusDataOperationHandler decide whether to re-query the employee count or the shop theme.
 */
package com.caldabex.apparena.na.app.jlxt.page.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.action.PublicBizManager;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.base.bean.SettingItemData;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.base.holder.setting.SettingItemHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.SystemService;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionData;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionListData;
import com.caldabex.apparena.na.app.jlxt.h5.H5RouteHelper;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.na.app.jlxt.http.api.IJZJBizService;
import com.caldabex.apparena.na.app.jlxt.http.api.IUserApiService;
import com.caldabex.apparena.na.app.jlxt.manage.APPConfigManage;
import com.caldabex.apparena.na.app.jlxt.notification.AppRuntimeNotificationHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.WorkspaceHolderV2;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.support.choose.share.ShareBtnData;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.support.choose.share.SharePopup;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/jzj/Setting")
public class SettingAcitivity extends ArenaBaseActivity {

    public static final String CREATE_SOFT_VERSION = "createSoftVersion";

    //成员管理数据是否变动，key用动作代替
    public static final String ADD_EMPLOYEE = "addEmployee";//增加员工
    public static final String UPDATE_EMPLOYEE ="updateEmployee";//修改员工

    /**
     * Checked in refreshData together with a flag named by the current shop id. Both must be
     * reported before the shop theme is reloaded.
     */
    public static final String UPDATA_SHOP_INFO ="updataShopInfo";//修改门店信息



    /**
     * Created lazily on the first showUserInfo call and reused afterwards, so repeated calls
     * update one row instead of adding another.
     */
    private SettingItemHolder mUserSettingItemHolder;

    private ImageView mIvHeadPhoto;
    private View mScanBtn;
    private LinearLayout mLlItemContainer;
    private JZJUserInfo mUserInfo;
    /**
     * Stays null until showPermissionItem runs with mUserInfo null. The other branch iterates this
     * list, so the hidden rows must be built before any permission result is applied.
     */
    private List<SettingItemHolder> mPermissionItemList;
    private SettingItemHolder mShopContractSetup;
    /**
     * Points at the staff-management row inside mPermissionItemList, found by its label.
     * showEmpSize writes the count into it and does nothing while it is null.
     */
    private SettingItemHolder mStaffmanageHolder;
    /**
     * Written on a pool thread in queryEmpSize and read on the main thread in showEmpSize. It
     * keeps its previous value, initially 0, when a query fails.
     */
    private int mEmployeeTotal;
    /**
     * Created lazily by showBusIndex, so the business-index row is added to the container only
     * once.
     */
    private SettingItemHolder mManageIndexItemHolder;
    /**
     * Assigned on a pool thread once the service query returns data. Besides feeding the card, it
     * gates refreshData in onResume and the call button.
     */
    private SystemService mSystemService;
    private TextView mTvServerName;
    private TextView mTvServerNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshData runs only after the system-service query has stored data. The resume right
        // after onCreate normally finds it still null and skips the flag checks.
        if(mSystemService!=null){//避免重复加载
            refreshData();
        }

        //刷新阿姨等级和阿姨薪资
       boolean isAuntLevel= BusDataOperationHandler.getInstance().existDataModifgFlag("AuntLevelAndSalary");
        if(isAuntLevel){
            AuntEditFormDataConfigHelper.refreshSalaryLevel();
        }


    }

    /**
     * Each refresh needs a generic action flag; the update paths also need a flag keyed by the
     * affected id. Employee count and shop theme are re-queried only when those flags are
     * reported.
     */
    private void refreshData() {
        //增加成员
        BusDataOperationHandler.getInstance().existDataModifgFlag(() -> queryEmpSize(), ADD_EMPLOYEE);
        //修改成员
        String userId=UserInfoServiceProxyImpl.getUserId();
        // For a current user id "u1", the count is re-queried only when both "updateEmployee" and
        // "u1" are reported. With no user id the update check is skipped.
        if(!TextUtils.isEmpty(userId)){
            boolean isUpdateEmployee= BusDataOperationHandler.getInstance().existDataModifgFlag(UPDATE_EMPLOYEE);
            if(isUpdateEmployee){
                //这里处理数据
                boolean isUpdateSelf=BusDataOperationHandler.getInstance().existDataModifgFlag(userId);
                if(isUpdateSelf){
                    queryEmpSize();
                }
            }
        }
        //刷新门店信息
        MainShop mainShop =   UserInfoServiceProxyImpl.getShopInfo();
        // Needs a shop with a non-empty id, then both the "updataShopInfo" flag and the flag named
        // by that id, before asking APPConfigManage to reload the theme.
        if(mainShop!=null){
            String shopId=mainShop.id;
            if(!TextUtils.isEmpty(shopId)){
               boolean isUpdata= BusDataOperationHandler.getInstance().existDataModifgFlag(UPDATA_SHOP_INFO);
               if(isUpdata){
                   //处理返回数据
                   boolean isUpdataShopId=BusDataOperationHandler.getInstance().existDataModifgFlag(shopId);
                   if(isUpdataShopId){
                       APPConfigManage.getInstance().quernAuntResumeTheme(null);
                   }
               }
            }
        }

    }

    /**
     * Only wires static views and click handlers; the data-driven rows are added later by the
     * query methods.
     */
    private void initView() {
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(v -> {
            finish();
        });
        ((TextView) (findViewById(R.id.tv_page_title))).setText("设置");

        mLlItemContainer = findViewById(R.id.ll_container);

        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            // On confirm, logout is requested from the user service when present. Runtime
            // notifications are cleared even when the service lookup returns null.
            MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                @Override
                public void run() {
                    UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                    if (userInfoService != null) {
                        userInfoService.logout(0);
                    }
                    AppRuntimeNotificationHelper.getInstance().clear();
                }
            }, "退出", true, null, "取消");
        });

        mIvHeadPhoto = findViewById(R.id.iv_head_photo);
        mTvServerName =findViewById(R.id.tv_server_name);
        mTvServerNumber =findViewById(R.id.tv_server_number);

        findViewById(R.id.ift_server).setOnClickListener(v -> {
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("ContactServerAndFeedback", "联系售后/反馈问题");
            }
        });

        findViewById(R.id.ift_call_phone).setOnClickListener(v -> {
            // Stays a silent no-op until the system service has loaded with a non-empty phone.
            if(mSystemService!=null&&!TextUtils.isEmpty(mSystemService.phone)){
                AppUtils.callPhone(getForegroundActivity(), mSystemService.phone);
            }
        });

        // Kept as a field because isOpenTv makes it visible. Nothing here ever hides it again.
        mScanBtn = findViewById(R.id.ift_scan);

        mScanBtn.setOnClickListener(v -> {
            WorkspaceHolderV2.scan();
        });
    }

    /**
     * Call order sets row order in the container. queryUserInfo adds the user row synchronously
     * before queryPermission adds the permission rows, so the user row sits above them. isOpenTv
     * and querSystemService add no rows. The staff row exists before any employee-count result can
     * land.
     */
    private void loadData() {

        isOpenTv();

        querSystemService();

        queryUserInfo();

        queryPermission();

        queryEmpSize();

    }

    /**
     * postHttp blocks, so it runs on the long pool. showSystemService is posted even when the
     * request failed, and it ignores a null mSystemService. The isFinishing check avoids touching
     * views of a closing screen.
     */
    private void querSystemService() {
        ThreadManager.getLongPool().execute(() -> {
            SimpleResponseData<SystemService> simpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/crmsystemservice/query", SystemService.class, true);
            if(simpleResponseData!=null&&simpleResponseData.data !=null){
                mSystemService =simpleResponseData.data;
            }
            runOnUiThread(() -> {
                if (!SettingAcitivity.this.isFinishing()) {
                    showSystemService();
                }
            });
        });
    }

    /**
     * 查询权限并展示配置项
     */
    private void queryPermission() {

        // While mUserInfo is still null, this call takes the branch that creates every permission
        // row hidden. The later call with the permission list only toggles their visibility.
        showPermissionItem(null);

        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);

        if (userInfoService != null) {
            // The detail is cast to JZJUserInfo and stored before the permission request, because
            // showPermissionItem reads mUserInfo for the admin and manager flags.
            userInfoService.queryUserDetail(standard -> {
                mUserInfo = (JZJUserInfo) standard;
                queryUserPermissionAndShowPermissionItem(mUserInfo);
            });
        }
    }

    /**
     * Adds or updates the row with an empty value first, so the row appears before the network
     * result. A successful response then rewrites it with the "index" value.
     */
    private void queryBusIndex() {

        showBusIndex("");

        //查询经营指数
        try {
            Map<String, Object> requestParam = new HashMap<>(1);
            RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                    .queryBusIndex(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            MessageManager.closeProgressDialog();
                            // Any parse error is swallowed, leaving the row with its empty value.
                            if (netBaseResponse != null && netBaseResponse.data != null) {
                                try {
                                    Object value = netBaseResponse.getParamValue("index", "0");
                                    if (value != null) {
                                        showBusIndex(String.valueOf(value.toString()));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Shows the user row immediately with whatever mUserInfo holds, then again when the detail
     * arrives. The second call reuses the same holder.
     */
    private void queryUserInfo() {

        showUserInfo();

        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);

        if (userInfoService != null) {
            userInfoService.queryUserDetail(standard -> {
                mUserInfo = (JZJUserInfo) standard;
                showUserInfo();
            });
        }
    }

    private void showBusIndex(String index) {
        SettingItemData settingItemData = new SettingItemData(false,"本月经营指数", index, "ManageIndex", true);
        if (mManageIndexItemHolder == null) {
            mManageIndexItemHolder = new SettingItemHolder();
            mLlItemContainer.addView(mManageIndexItemHolder.getRootView());
        }
        mManageIndexItemHolder.setData(settingItemData);
    }

    /**
     * Builds "name(groupPhone)" with no separator between group and phone. For example, name
     * "Ann", group "Manager" and phone "5550100" give "Ann(Manager5550100)". With no user info the
     * text is empty and has no parentheses.
     */
    private void showUserInfo() {
        StringBuilder builder = new StringBuilder("");
        if (mUserInfo != null) {
            if (!TextUtils.isEmpty(mUserInfo.name)) {
                builder.append(mUserInfo.name);
            }
            builder.append("(");
            if (!TextUtils.isEmpty(mUserInfo.powerGroupName)) {
                builder.append(mUserInfo.powerGroupName);
            }
            if (!TextUtils.isEmpty(mUserInfo.phone)) {
                builder.append(mUserInfo.phone);
            }
            builder.append(")");
        }
        SettingItemData settingItemData = new SettingItemData(true, builder.toString(), "个人设置", "PersonSetting", true);
        if (mUserSettingItemHolder == null) {
            mUserSettingItemHolder = new SettingItemHolder();
            mLlItemContainer.addView(mUserSettingItemHolder.getRootView());
        }

        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if(userInfoService!=null){
            IUserInfoStandard userInfo=userInfoService.getUserInfo();
            if(userInfo!=null){
                String loginAccount=userInfo.getLoginAccout();
                "10000000000".equals(loginAccount);
            }
        }


        mUserSettingItemHolder.setData(settingItemData);
    }

    /**
     * Asks for page 0 with page size 1 only to read totalCount from the response. The count is
     * shown on the main thread unless the screen is finishing.
     */
    private void queryEmpSize() {
        ThreadManager.getLongPool().execute(() -> {
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("pageNum", 0);
                    jsonParam.put("pageSize", 1);
                    SimpleResponseData<JSONObject> simpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/employee/queryPageList", jsonParam, true);
                    if (simpleResponseData != null && simpleResponseData.data != null) {
                        JSONObject object = simpleResponseData.data;
                        // A present but null totalCount throws when unboxed into the int field.
                        // The catch swallows it and leaves the old count.
                        if (object != null && object.containsKey("totalCount")) {
                            try {
                                mEmployeeTotal = object.getInteger("totalCount");
                            } catch (Exception e) {
                            }
                        }
                    }
                    runOnUiThread(() -> {
                        if (!SettingAcitivity.this.isFinishing()) {
                            showEmpSize();
                        }
                    });
                }
        );

    }

    /**
     * Works in two modes. With mUserInfo null, it builds the full fixed row list, all gated rows
     * hidden, and adds it to the container. With mUserInfo set, it only recomputes visibility on
     * the existing holders and refreshes them.
     */
    private void showPermissionItem(List<UserPermissionData> listData) {

        boolean haveStaffFlag = false;
        // haveStaffFlag becomes true when any entry has state 1 and powerId 0x64; the loop stops
        // at the first match. A null or empty list leaves it false.
        if (listData != null && !listData.isEmpty()) {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).state == 1 && listData.get(i).powerId == 0x64) {
                    haveStaffFlag = true;
                    break;
                }
            }
        }
        List<SettingItemData> settingItemDataList = new ArrayList<>(7);
        if (mUserInfo != null) {
            for (SettingItemHolder holder : mPermissionItemList) {
                SettingItemData itemData = holder.getData();
                // Matches rows by label, so a renamed label silently drops out of the visibility
                // rules. For example, adminFlag 0, managerFlag 1 and no matching permission show
                // staff, shop and shop-contract rows but hide company settings and company
                // contract. Rows not named here keep their initial visibility.
                switch (itemData.leftText) {
                    case "员工管理":
                    case "门店管理":
                        itemData.visible = mUserInfo.adminFlag == 1 || mUserInfo.managerFlag == 1;
                        break;
                    case "公司设置":
                        itemData.visible = mUserInfo.adminFlag == 1;
                        break;
                    case "公司电子合同设置":
                        itemData.visible = mUserInfo.adminFlag == 1 || haveStaffFlag;
                        break;
                    case "门店电子合同设置":
                        itemData.visible = (mUserInfo.adminFlag == 1 || mUserInfo.managerFlag == 1 || haveStaffFlag);
                        break;
                }
            }
            for (SettingItemHolder holder : mPermissionItemList) {
                holder.refreshView();
            }
        } else {
            SettingItemData companySetting = new SettingItemData(true, "公司设置", "", "CompanySetting");//需要设置父权限
            companySetting.visible = false;
            settingItemDataList.add(companySetting);
            SettingItemData companyContractSetup = new SettingItemData(false, "公司电子合同设置", "", "ContractSetup");//需要设置父权限
            companyContractSetup.visible = false;
            // Company and shop contract rows share the "ContractSetup" key. organizationType 1
            // versus 2 tells them apart.
            companyContractSetup.param = new HashMap<>(1);
            companyContractSetup.param.put("organizationType", 1);
            settingItemDataList.add(companyContractSetup);

            SettingItemData shopManagger = new SettingItemData(true, "门店管理", "", "ShopManagger", true);
            shopManagger.visible = false;
            settingItemDataList.add(shopManagger);
            SettingItemData staffManage = new SettingItemData(false, "员工管理", "", "staffmanage", true);
            staffManage.visible = false;
            settingItemDataList.add(staffManage);
            // The right text shows the installed version name; tapping the row opens the
            // more-settings route.
            SettingItemData settingMore = new SettingItemData(true, "更多", AppUtils.getVersionName(this), "");
            settingMore.click = () -> ARouter.getInstance().build("/jzj/SettingMore").navigation();
            settingItemDataList.add(settingMore);

            // The invite row appears only in these two configurations. Its hint is empty for the
            // custom shell.
            if (ConfigConstant.isWyznJlxtApp() || ConfigConstant.isJZJCustomShell()) {
                String hintStr = ConfigConstant.isJZJCustomShell() ? "" : "邀请得积分";
                SettingItemData inviteDownloadItemData = new SettingItemData(false, "邀请朋友下载软件", hintStr, "");
                inviteDownloadItemData.click = () -> showShareDownload();
                settingItemDataList.add(inviteDownloadItemData);
            }

            SettingItemData systemPermissionManagerItemData = new SettingItemData(false, "系统权限管理", "", "");
            systemPermissionManagerItemData.click = () -> ARouter.getInstance().build("/jzj/AppPermissionManage").navigation();
            settingItemDataList.add(systemPermissionManagerItemData);



            SettingItemData contactServiceAndSuggestionDescribe = new SettingItemData(true, "联系售后/反馈问题", "", "ContactServerAndFeedback", true);
            settingItemDataList.add(contactServiceAndSuggestionDescribe);
            //需要设置父权限
            SettingItemData shopContractSetup = new SettingItemData(true, "门店电子合同设置", "", "ContractSetup");
            shopContractSetup.visible = false;
            shopContractSetup.param = new HashMap<>(1);
            shopContractSetup.param.put("organizationType", 2);
            settingItemDataList.add(shopContractSetup);


            // Holders are added in list order, so on-screen order follows settingItemDataList. The
            // staff row is recorded by its label for showEmpSize.
            mPermissionItemList = new ArrayList<>();
            for (SettingItemData data : settingItemDataList) {
                SettingItemHolder holder = new SettingItemHolder();
                if ("员工管理".equals(data.leftText)) {
                    mStaffmanageHolder = holder;
                }
                mLlItemContainer.addView(holder.getRootView());
                holder.setData(data);
                mPermissionItemList.add(holder);
            }
        }
    }

    /**
     * Returns silently when no shop info is available. Otherwise it builds three share buttons
     * with the same title, text, logo and link, and shows them in a popup. Any exception is
     * swallowed, so nothing appears on failure.
     */
    private void showShareDownload() {
        try {
            MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
            if (shopInfo == null) {
                return;
            }
            // Attached to every button. Points are requested only in the non-custom-shell build of
            // the WyznJlxt configuration.
            Runnable shareLaterRunnable = () -> {
                if (ConfigConstant.isWyznJlxtApp() && !ConfigConstant.isJZJCustomShell()) {//精灵系统apk
                    PublicBizManager.shareAddIntegrateAward(12);
                }
            };

            // Title, text, logo and link all switch on the custom-shell flag. Outside it, the shop
            // logo is used when set, else a fixed default image.
            String title = !ConfigConstant.isJZJCustomShell() ? "精灵系统" : AppUtils.getAppName(this);
            String shareContent = !ConfigConstant.isJZJCustomShell() ? "免费的，赚钱的，好用的家政企业管理软件，家政企业都在用！" : "赚钱的，好用的家政企业管理软件";
            String logo = "";
            if (!ConfigConstant.isJZJCustomShell()) {
                if (!TextUtils.isEmpty(shopInfo.getLogoUrl())) {
                    logo = shopInfo.getLogoUrl();
                } else {
                    logo = "https://oss.vendor.example/static/logo.png";
                }
            } else {
                logo = BasisConfigConstant.JZJ_SHELL_APK_LOGO;
            }
            String shareUrl = "";
            if (!ConfigConstant.isJZJCustomShell()) {
                // "source=invite" is appended directly, so the route value must already end with a
                // query separator for the link to be valid.
                shareUrl = H5RouteHelper.getInstance().getH5Route("inviteFriendsDownUrl") + "source=invite";
            } else {
                shareUrl = BasisConfigConstant.JZJ_SHELL_APK_DOWNLOAD_URL;
            }

            String finalLogo = logo;
            String finalShareUrl = shareUrl;
            List<ShareBtnData> shareBtnDataList = new ArrayList<>(8);
            ShareBtnData shareWX = new ShareBtnData();
            shareWX.name = "分享微信";
            shareWX.icon = "https://oss.vendor.example/ehomeresource/appimage/weixin.png";
            shareWX.shareContentData = new ShareContentData();
            shareWX.shareContentData.platform = "WEIXIN";
            shareWX.shareContentData.shareType = 4;
            shareWX.shareContentData.title = title;
            shareWX.shareContentData.content = shareContent;
            shareWX.shareContentData.image = finalLogo;
            shareWX.shareContentData.url = finalShareUrl;
            shareWX.shareContentData.shareLaterCallback = shareLaterRunnable;
            shareBtnDataList.add(shareWX);

            ShareBtnData shareFriendCircle = new ShareBtnData();
            shareFriendCircle.name = "分享朋友圈";
            shareFriendCircle.icon = "https://oss.vendor.example/ehomeresource/appimage/pengyouquan.png";
            shareFriendCircle.shareContentData = new ShareContentData();
            shareFriendCircle.shareContentData.platform = "WEIXIN_CIRCLE";
            shareFriendCircle.shareContentData.shareType = 4;
            shareFriendCircle.shareContentData.title = title;
            shareFriendCircle.shareContentData.content = shareContent;
            shareFriendCircle.shareContentData.image = finalLogo;
            shareFriendCircle.shareContentData.url = finalShareUrl;
            shareFriendCircle.shareContentData.shareLaterCallback = shareLaterRunnable;
            shareBtnDataList.add(shareFriendCircle);

            // SMS carries no separate link: the URL is concatenated onto the text with no space,
            // so content "A" and url "B" give "AB".
            String content = shareContent + finalShareUrl;
            ShareBtnData sendShortMessage = new ShareBtnData();
            sendShortMessage.name = "短信";
            sendShortMessage.icon = "https://oss.vendor.example/ehomeresource/appimage/msm_icon.png";
            sendShortMessage.shareContentData = new ShareContentData();
            sendShortMessage.shareContentData.platform = "MSM";
            sendShortMessage.shareContentData.url = "";
            sendShortMessage.shareContentData.content = content;
            sendShortMessage.shareContentData.shareLaterCallback = shareLaterRunnable;
            shareBtnDataList.add(sendShortMessage);

            if (shareBtnDataList.size() != 0) {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is attached to the current foreground activity rather than to
                        // this instance.
                        Activity activity = getForegroundActivity();
                        new XPopup.Builder(activity)
                                .isDestroyOnDismiss(true)
                                .moveUpToKeyboard(false)
                                .autoFocusEditText(false)
                                .dismissOnTouchOutside(false)
                                .enableDrag(false)
                                .asCustom(new SharePopup(activity, shareBtnDataList, "取消", 3, null, null))
                                .show();
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing until the service loads. An empty headImg falls back to a default avatar. The
     * job-number line is set only when non-empty, otherwise the view keeps its layout text.
     */
    private void showSystemService() {
        if(mSystemService!=null){
            String headUrl=mSystemService.headImg;
            Glide.with(UIUtils.getContext()).load(TextUtils.isEmpty(headUrl)?"http://oss.vendor.example/ehomecloud/img/service-head.png":headUrl).into(mIvHeadPhoto);
            mTvServerName.setText("专属售后经理:"+mSystemService.name);
            if(!TextUtils.isEmpty(mSystemService.jobNumber)){
                mTvServerNumber.setText("工号:"+mSystemService.jobNumber);
            }
        }
    }

    /**
     * Writes the count into the staff row's right text, for example 12 gives "共12个", then redraws
     * that row.
     */
    private void showEmpSize() {
        if (mStaffmanageHolder != null) {
            SettingItemData staffManage = mStaffmanageHolder.getData();
            staffManage.rightText = String.format("共%d个", mEmployeeTotal);
            mStaffmanageHolder.refreshView();
        }
    }

    /**
     * Makes the scan button visible only when the response data is true. A non-boolean value
     * throws on the cast and is swallowed, leaving the button as laid out.
     */
    private void isOpenTv() {
        try {
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .isOpenTv()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            if (netBaseResponse != null && netBaseResponse.data != null) {
                                try {
                                    boolean isOpenTv = (boolean) netBaseResponse.data;
                                    if (isOpenTv) {
                                        mScanBtn.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Sends the user's id and flattens the two-level permission tree: each top-level tree plus the
     * trees of its direct children. One parent with two children gives three entries, and deeper
     * levels are ignored. A null or empty response never calls showPermissionItem, so the gated
     * rows stay hidden. A null userInfo throws inside the try and is swallowed.
     */
    private void queryUserPermissionAndShowPermissionItem(JZJUserInfo userInfo) {
        try {
            Map<String, Object> requestParam = new HashMap<>(3);
            requestParam.put("employeeId", userInfo.getUserId());

            RetrofitServiceManager.getInstance().create(IUserApiService.class)
                    .queryUserPermission(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<UserPermissionListData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<UserPermissionListData>> listNetBaseResponse) {
                            if (listNetBaseResponse != null &&
                                    listNetBaseResponse.data != null && !listNetBaseResponse.data.isEmpty()) {

                                List<UserPermissionData> listData = new ArrayList<>();
                                for (UserPermissionListData dataData : listNetBaseResponse.data) {
                                    listData.add(dataData.tree);
                                    if (dataData.children != null && !dataData.children.isEmpty()) {
                                        for (UserPermissionListData data : dataData.children) {
                                            listData.add(data.tree);
                                        }
                                    }
                                }
                                showPermissionItem(listData);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
}
