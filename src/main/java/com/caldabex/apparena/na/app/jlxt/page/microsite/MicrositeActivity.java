/*
 * Shows a microsite in a bridged web view and builds the share options for it. In onCreate the web
 * view loads the H5 route plus a query string that identifies the shop, company and user. Once
 * shop info is available, queryConfig registers that string on the server and uses the returned
 * mapping id to request a mini-program code image and a URL link. On the same background thread it
 * also fetches the share text and today's visitor count. Share clicks first make sure a preview
 * image is cached and then open a nine-button popup. onResume watches two modification flags and
 * either reloads the page or refetches the share text.
 */
package com.caldabex.apparena.na.app.jlxt.page.microsite;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.githang.statusbar.StatusBarCompat;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.android.action.PublicBizManager;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.h5.activity.WebViewData;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionData;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionListData;
import com.caldabex.apparena.na.app.jlxt.h5.H5RouteHelper;
import com.caldabex.apparena.na.app.jlxt.http.api.IUserApiService;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.support.choose.share.IShareCustomHandle;
import com.caldabex.apparena.support.choose.share.ShareBtnData;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.support.choose.share.SharePopup;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened through ARouter by this path. The two public keys below are flag names that onResume
 * looks up in BusDataOperationHandler.
 */
@Route(path = "/jzj/Microsite")
public class MicrositeActivity extends ArenaBaseActivity implements View.OnClickListener {

    /**
     * When this flag exists on resume, the cached mini-program preview image is dropped and the
     * web view reloads.
     */
    public static final String SAVE_MICROSITE_SETTING_FIRST = "saveMicrositeSettingFirst";
    /**
     * When this flag exists on resume, only the share text is fetched again, on the long pool.
     */
    public static final String SAVE_MICROSITE_SETTING_THREE = "saveMicrositeSettingThree";
    /**
     * Taken from the WebViewHolder in onCreate and set to null in onDestroy, so later uses check
     * it for null first.
     */
    private TbsBridgeWebView mWebView;
    /**
     * Starts as the bare H5 route, then gets the shop parameter string and the index fragment
     * appended once shop info is known. Share links, the SMS text and the site QR code read this
     * value. If no user info proxy instance exists, it stays the bare route.
     */
    private String mIntentUri;
    /**
     * Server id for the registered parameter string, set on the long pool in queryConfig. The
     * mini-program path, code and link all carry it as id=. If the server map has no id,
     * String.valueOf gives the text null.
     */
    private String mContentMappingId;

    /**
     * Badge that shows today's visit count, filled from the queryCount response in queryConfig.
     */
    private TextView mVisitorSize;

    /**
     * Filled from generateUrlLink and read by the copy-mini-program-link button. It stays null
     * until that call succeeds, and share() copies whatever it holds at that moment.
     */
    private String mMiniProgramUrlLink;
    /**
     * Filled from getWxaCodeUnlimit and saved by the save-mini-program-code button. It stays null
     * until that call succeeds.
     */
    private String mMiniProgramQRCode;

    /**
     * Share description from queryPicInfo; share() falls back to a fixed text when it is empty.
     */
    private String mShareWriting;

    /**
     * Written only by queryUserPermission, either at once for an admin or on the main thread when
     * the permission list arrives. Until then, tapping stv_edit shows the no-permission toast.
     */
    private boolean canEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar styling is optional here; any Throwable from it is printed and layout setup
        // continues.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        setContentView(R.layout.activity_microsite);

        // The holder owns the web view. Its root view is added to fl_web_container before setData
        // hands it the data.
        final WebViewHolder webViewHolder = new WebViewHolder(this);
        WebViewData webViewData = new WebViewData();

        mWebView = webViewHolder.mWebView;
        webViewData.isRemoteUrl = true;
        // The web view URL is built now from whatever shop info is cached, while mIntentUri is
        // extended later. With no shop cached it reads route +
        // shopCode=&company=C&recommend=U&isApp=1#/pages/index/index.
        mIntentUri = H5RouteHelper.getInstance().getH5Route("micrositePre");
        webViewData.intentUri = mIntentUri + configUrlParam() + "&isApp=1#/pages/index/index";
        webViewData.activity = this;
        webViewData.intent = getIntent();

        FrameLayout container = (FrameLayout) this.findViewById(com.caldabex.apparena.h5.R.id.fl_web_container);
        container.addView(webViewHolder.getRootView());

        webViewHolder.setData(webViewData);

        // 绑定监听器
        findViewById(R.id.iftv_back).setOnClickListener(this);
        findViewById(R.id.iftv_share).setOnClickListener(this);
        findViewById(R.id.stv_share).setOnClickListener(this);
        findViewById(R.id.stv_edit).setOnClickListener(this);
        findViewById(R.id.stv_preview_my_site).setOnClickListener(this);
        findViewById(R.id.stv_visitor).setOnClickListener(this);

        // 预览我的网站仅在默认包名下显示
        View previewMySiteV = findViewById(R.id.stv_preview_my_site);
        // mDefaultPackageName must be non-null, because equals is called on it rather than on the
        // package name.
        String packageName = UIUtils.getContext().getPackageName();
        String defaultPackageNameJlxt = ConfigConstant.getInstance().mDefaultPackageName;
        if (!defaultPackageNameJlxt.equals(packageName)) {
            previewMySiteV.setVisibility(View.GONE);
        }

        mVisitorSize = this.findViewById(R.id.stv_visitor_size);

        // queryConfig has to run after shop info exists, because configUrlParam reads it. When
        // nothing is cached, the main shop is fetched first and the append plus queryConfig run in
        // the callback. If no proxy instance exists, neither the append nor queryConfig happens.
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        if (shopInfo == null) {
            UserInfoServiceProxyImpl userinfoService = UserInfoServiceProxyImpl.getInstance();
            if (userinfoService != null) {
                userinfoService.getUserMainShop(true, new Runnable() {
                    @Override
                    public void run() {
                        // 店铺codeUrl配置
                        mIntentUri += configUrlParam() + "#/pages/index/index";
                        queryConfig();
                    }
                });
            }
        } else {
            // 店铺codeUrl配置
            mIntentUri += configUrlParam() + "#/pages/index/index";
            queryConfig();
        }

        // Started independently of shop loading; it only decides canEdit.
        queryUserInfo();
    }

    /**
     * Runs its requests one after another on the long pool. First it registers the parameter
     * string as content type 1. With the returned id it then asks for the mini-program code and
     * the URL link, and after that it fetches the share text and today's visit count. The code and
     * link calls need the mapping id, so they are skipped when the first call fails. The share
     * text and the count are fetched either way, and only the badge update is posted to the main
     * thread.
     */
    private void queryConfig() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("content", configUrlParam());
                params.put("type", 1);
                SimpleResponseData<Map<String, Object>> response =
                        (SimpleResponseData<Map<String, Object>>) BizNetworkHelp.getInstance().postHttp("/core/contentmapping/add", params);
                if (response != null && response.data != null) {
                    mContentMappingId = String.valueOf(response.data.get("id"));

                    params.clear();
                    params.put("appId", "YOUR_MINI_APP_ID");
                    params.put("auto_color", false);
                    params.put("is_hyaline", false);
                    params.put("page", "pages/index/index");
                    // scene and query both carry id=<mapping id>, for example id=42, which is the
                    // same id the mini-program page path uses in onClick and share().
                    params.put("scene", "id=" + mContentMappingId);
                    SimpleResponseData<Map<String, Object>> qrCodeUrl =
                            (SimpleResponseData<Map<String, Object>>) BizNetworkHelp.getInstance().postHttp("/b/wechatminiwxa/getWxaCodeUnlimit", params);
                    if (qrCodeUrl != null && qrCodeUrl.data != null) {
                        // The response key is miniUrl; it becomes the image of the
                        // save-mini-program-code button.
                        mMiniProgramQRCode = (String) qrCodeUrl.data.get("miniUrl");
                    }

                    params.clear();
                    params.put("appId", "YOUR_MINI_APP_ID");
                    params.put("isExpire", true);
                    params.put("expireInterval", 10);
                    params.put("expireTime", 0);
                    params.put("expireType", 1);
                    params.put("query", "id=" + mContentMappingId);
                    SimpleResponseData<Map<String, Object>> generateUrlLink =
                            (SimpleResponseData<Map<String, Object>>) BizNetworkHelp.getInstance().postHttp("/core/wechatminiwxa/generateUrlLink", params);
                    if (generateUrlLink != null && generateUrlLink.data != null) {
                        // The response key is urlLink; it becomes the url of the
                        // copy-mini-program-link button.
                        mMiniProgramUrlLink = (String) generateUrlLink.data.get("urlLink");
                    }
                }

                queryShareText();

                //微网站统计
                SimpleResponseData<Map<String, Object>> countStatistics
                        = (SimpleResponseData<Map<String, Object>>) BizNetworkHelp.getInstance().postHttp("/b/microwebsitevisit/queryCount");
                if (countStatistics != null && countStatistics.data != null) {
                    // currentDayNum must arrive as an Integer in the parsed map for this cast to
                    // succeed.
                    final int currentDayNum = (int) countStatistics.data.get("currentDayNum");
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // INVISIBLE keeps the badge's layout slot, so a zero count hides it
                            // without shifting neighbouring views.
                            mVisitorSize.setVisibility(currentDayNum == 0 ? View.INVISIBLE : View.VISIBLE);
                            mVisitorSize.setText(String.valueOf(currentDayNum));
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the query string that identifies the shop and the sharing user, used by the web view
     * URL, mIntentUri, the content mapping and the mini-program redirect link. Fields are joined
     * with & and have no leading ? or &, so callers add their own separator. Example with shop
     * code S1, company C, shop id 7, user U and shop name A B:
     * shopCode=S1&company=C&shop=7&recommend=U&shopName=A+B. Without shop info it still yields
     * shopCode=&company=C&recommend=U.
     */
    public static String configUrlParam() {
        String codeUrl = "";
        String shopCode = "";
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        if (shopInfo != null) {
            shopCode = shopInfo.getShopCode();
        }
        codeUrl += "shopCode=" + shopCode;
        codeUrl += "&company=" + ConfigConstant.getInstance().mCompanyId;
        // The shop field is left out entirely, not sent empty, when no shop is cached.
        if (shopInfo != null) {
            codeUrl += "&shop=" + shopInfo.id;
        }

        codeUrl += "&recommend=" + UserInfoServiceProxyImpl.getUserId();

        // Anything appended before an exception is kept. A missing shop name or user name is
        // left out.
        try {
            MainShop shopInfo2 = UserInfoServiceProxyImpl.getShopInfo();
            if (shopInfo2 != null && shopInfo2.name != null) {
                // URLEncoder with UTF-8 form-encodes the value, so spaces become + and non-ASCII
                // characters become %XX sequences.
                codeUrl += "&shopName=" + URLEncoder.encode(shopInfo2.name, "UTF-8");
            }

            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
            if (userInfoService != null) {
                JZJUserInfo userInfo = (JZJUserInfo) userInfoService.getUserInfo();
                // externalName wins when it is non-empty; otherwise name is used. The parameter is
                // skipped only when externalName is empty and name is null, so an empty name still
                // adds userName= with nothing after it.
                if (userInfo != null && (!TextUtils.isEmpty(userInfo.externalName) || userInfo.name != null)) {
                    codeUrl += "&userName=" + URLEncoder.encode(TextUtils.isEmpty(userInfo.externalName) ? userInfo.name : userInfo.externalName, "UTF-8");
                }
            }
        } catch (Exception e) {
        }

        return codeUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both checks run on every resume. Clearing mShareSpPreImage makes queryShareSPPreImage
        // request a new preview image on the next share.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag(SAVE_MICROSITE_SETTING_FIRST)) {
            mShareSpPreImage = null;
            if (mWebView != null) {
                mWebView.reload();
            }
        }

        if (BusDataOperationHandler.getInstance().existDataModifgFlag(SAVE_MICROSITE_SETTING_THREE)) {
            // queryShareText makes a blocking HTTP call, so it goes to the long pool instead of
            // the main thread.
            ThreadManager.getLongPool().execute(() -> queryShareText());
        }
    }

    /**
     * Blocking call; callers run it off the main thread, either from queryConfig's worker or from
     * onResume's pool task. When the request fails, mShareWriting keeps its previous value.
     */
    private void queryShareText() {
        SimpleResponseData<Map<String, Object>> pictureTxt =
                (SimpleResponseData<Map<String, Object>>) BizNetworkHelp.getInstance().getHttp("/b/shop/queryPicInfo");
        if (pictureTxt != null && pictureTxt.data != null) {
            mShareWriting = (String) pictureTxt.data.get("shareWriting");
        }
    }

    /**
     * Back first walks the web view history. Only on the first page does it finish the activity,
     * and the event is then still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same history-first rule as onKeyDown, also reached from the on-screen back icon through
     * onClick.
     */
    @Override
    public void onBackPressed() {

        if (mWebView != null && mWebView.canGoBack()) {

            mWebView.goBack();
        } else {

            finish();
        }
    }

    /**
     * Stops loading and drops the reference before super, so the null check in onResume skips the
     * reload afterwards.
     */
    @Override
    protected void onDestroy() {

        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Both share views go through queryShareSPPreImage, so the mini-program share can use a
     * server-made preview image.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iftv_back) {
            onBackPressed();
        } else if (viewId == R.id.iftv_share || viewId == R.id.stv_share) {
            queryShareSPPreImage();
        } else if (viewId == R.id.stv_edit) {
            if (!canEdit) {
                UIUtils.showToastShort("您无编辑权限");
                return;
            }

            // Opens the settings page by route string through RNService. Nothing happens when that
            // service is not registered.
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("rn://MicrositeSetting", "微网站");
            }
        } else if (viewId == R.id.stv_visitor) {
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("rn://MicrositeVistor", "访客");
            }
        } else if (viewId == R.id.stv_preview_my_site) {
            // Launches the mini-program directly through the WeChat SDK with the same page path as
            // the share button. The id is whatever mContentMappingId holds at this moment, so it
            // is the text null if queryConfig has not finished.
            IWXAPI api = WXAPIFactory.createWXAPI(this, ConfigConstant.getInstance().mWxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path = "pages/index/index?id=" + mContentMappingId;
            req.miniprogramType = 0;// 可選打開 開發版，體驗版和正式版
            api.sendReq(req);
        }
    }

    /**
     * Builds nine ShareBtnData entries in display order and shows them in a SharePopup. Buttons
     * marked needCustomClick are handled by the IShareCustomHandle below; the rest carry their
     * platform and content for SharePopup. Nothing is shown without shop info, and any exception
     * while building drops the popup without a message.
     */
    private void share() {
        try {
            MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
            if (shopInfo == null) {
                return;
            }

            Runnable clickCallback = () -> {
                PublicBizManager.recordUmengPoint(109);
            };

            // Shop name, share text and logo each fall back to fixed values when empty, so every
            // WeChat button gets a non-empty title, description and image.
            String appName = !TextUtils.isEmpty(shopInfo.getShopName()) ? shopInfo.getShopName() : "微网站";
            String appDesc = !TextUtils.isEmpty(mShareWriting) ? mShareWriting : "暂无公司简介";
            String appLogo = !TextUtils.isEmpty(shopInfo.getLogoUrl())
                    ? shopInfo.getLogoUrl()
                    : "https://oss.cdn.example/ehomeresource/appimage/default_app_logo.png";
            // targetUrl is a snapshot of mIntentUri taken at click time; if shop loading has not
            // finished, it is the bare route.
            String targetUrl = mIntentUri;

            // The capacity of 8 is only a hint; nine buttons are added and the list grows as
            // needed.
            List<ShareBtnData> shareBtnDataList = new ArrayList<>(8);

            ShareBtnData shareBtnData1 = new ShareBtnData();
            shareBtnData1.name = "分享网站到\n微信";
            shareBtnData1.desc = "网站";
            shareBtnData1.icon = "https://oss.cdn.example/ehomeresource/appimage/weixin.png";
            ShareContentData shareContentData1 = new ShareContentData();
            shareBtnData1.shareContentData = shareContentData1;
            shareContentData1.platform = "WEIXIN";
            shareContentData1.shareType = 4;
            shareContentData1.title = appName;
            shareContentData1.content = appDesc;
            shareContentData1.image = appLogo;
            shareContentData1.url = targetUrl;
            shareContentData1.shareClickCallback = clickCallback;
            shareBtnDataList.add(shareBtnData1);

            ShareBtnData shareBtnData2 = new ShareBtnData();
            shareBtnData2.name = "分享网站到\n朋友圈";
            shareBtnData2.desc = "网站";
            shareBtnData2.icon = "https://oss.cdn.example/ehomeresource/appimage/pengyouquan.png";
            ShareContentData shareContentData2 = new ShareContentData();
            shareBtnData2.shareContentData = shareContentData2;
            shareContentData2.platform = "WEIXIN_CIRCLE";
            shareContentData2.shareType = 4;
            shareContentData2.title = appName;
            shareContentData2.content = appDesc;
            shareContentData2.image = appLogo;
            shareContentData2.url = targetUrl;
            shareContentData2.shareClickCallback = clickCallback;
            shareBtnDataList.add(shareBtnData2);

            // Marked needCustomClick with flag save_http_qrcode, so the popup callback has the
            // server render mIntentUri as a QR code and saves that image.
            ShareBtnData shareBtnData3 = new ShareBtnData();
            shareBtnData3.name = "保存网站\n二维码";
            shareBtnData3.desc = "网站";
            shareBtnData3.icon = "https://oss.cdn.example/ehomeresource/appimage/qrcode_blue.png";
            ShareContentData shareContentData3 = new ShareContentData();
            shareBtnData3.shareContentData = shareContentData3;
            shareContentData3.platform = "SAVE";
            shareContentData3.flag = "save_http_qrcode";
            shareContentData3.needCustomClick = true;
            shareBtnDataList.add(shareBtnData3);

            ShareBtnData shareBtnData4 = new ShareBtnData();
            shareBtnData4.name = "复制网站\n链接";
            shareBtnData4.desc = "网站";
            shareBtnData4.icon = "https://oss.cdn.example/ehomeresource/appimage/copy_link.png";
            ShareContentData shareContentData4 = new ShareContentData();
            shareBtnData4.shareContentData = shareContentData4;
            shareContentData4.platform = "HTML";
            shareContentData4.url = targetUrl;
            shareContentData4.name = "微网站链接";
            shareBtnDataList.add(shareBtnData4);

            ShareBtnData shareBtnData5 = new ShareBtnData();
            shareBtnData5.name = "分享小程序到\n微信";
            shareBtnData5.desc = "小程序";
            shareBtnData5.descBgColor = "#6467E2";
            shareBtnData5.icon = "https://oss.cdn.example/ehomeresource/appimage/weixin.png";
            ShareContentData shareContentData5 = new ShareContentData();
            shareBtnData5.shareContentData = shareContentData5;
            shareContentData5.platform = "WEIXIN";
            shareContentData5.shareType = 3;
            shareContentData5.url = targetUrl;
            shareContentData5.title = appName;
            shareContentData5.content = appDesc;
            // Prefers the server preview image from queryShareSPPreImage and falls back to the
            // shop logo.
            shareContentData5.image = !TextUtils.isEmpty(mShareSpPreImage) ? mShareSpPreImage : appLogo;
            shareContentData5.path = "pages/index/index?id=" + mContentMappingId;//小程序路径，这里写页面加参数
            shareContentData5.userName = "YOUR_MINI_PROGRAM_ID";
            shareContentData5.miniprogramType = 0;//0正式版1开发版2体验版
            shareContentData5.shareClickCallback = clickCallback;

            // spSkipParam is a second form of the same share. Its url points to a fixed page whose
            // query holds type=5, the URL-encoded configUrlParam string and
            // pageUrl=pages/microsite/index.
            ShareContentData spSkipParam = new ShareContentData();
            shareContentData5.spSkipParam = spSkipParam;
            spSkipParam.platform = "WEIXIN";
            spSkipParam.title = appName;
            spSkipParam.content = appDesc;
            spSkipParam.image = !TextUtils.isEmpty(mShareSpPreImage) ? mShareSpPreImage : appLogo;
            // The whole parameter string is encoded so its & and = arrive as one param value;
            // shopCode=S1&company=C becomes shopCode%3DS1%26company%3DC. An encoding exception is
            // caught by the outer catch.
            String spSkipTargetUrl = String.format("https://oss.cdn.example/static/ka/jlxt_h5_2_miniapp.html?type=%s&param=%s&pageUrl=%s",
                    5, URLEncoder.encode(configUrlParam(), "UTF-8"), "pages/microsite/index");
            spSkipParam.url = spSkipTargetUrl;
            shareBtnDataList.add(shareBtnData5);

            ShareBtnData shareBtnData6 = new ShareBtnData();
            shareBtnData6.name = "保存小程序\n二维码";
            shareBtnData6.desc = "小程序";
            shareBtnData6.descBgColor = "#6467E2";
            shareBtnData6.icon = "https://oss.cdn.example/ehomeresource/appimage/qrcode_blue.png";
            ShareContentData shareContentData6 = new ShareContentData();
            shareBtnData6.shareContentData = shareContentData6;
            shareContentData6.platform = "SAVE";
            // Saves the mini-program code image from queryConfig, which is null if that request
            // has not completed.
            shareContentData6.image = mMiniProgramQRCode;
            shareBtnDataList.add(shareBtnData6);

            ShareBtnData shareBtnData7 = new ShareBtnData();
            shareBtnData7.name = "复制小程序\n链接";
            shareBtnData7.desc = "小程序";
            shareBtnData7.descBgColor = "#6467E2";
            shareBtnData7.icon = "https://oss.cdn.example/ehomeresource/appimage/copy_mini_program.png";
            ShareContentData shareContentData7 = new ShareContentData();
            shareBtnData7.shareContentData = shareContentData7;
            shareContentData7.platform = "HTML";
            shareContentData7.url = mMiniProgramUrlLink;
            shareContentData7.name = "小程序路径";
            shareBtnDataList.add(shareBtnData7);

            // Uses platform SAVE with flag share_site_mini_program, so the custom handler opens
            // the ShareSiteMiniProgram page rather than the popup sharing anything itself.
            ShareBtnData shareBtnData8 = new ShareBtnData();
            shareBtnData8.name = "分享小程序\n到朋友圈";
            shareBtnData8.desc = "小程序";
            shareBtnData8.descBgColor = "#6467E2";
            shareBtnData8.icon = "https://oss.cdn.example/ehomeresource/appimage/pengyouquan.png";
            ShareContentData shareContentData8 = new ShareContentData();
            shareBtnData8.shareContentData = shareContentData8;
            shareContentData8.platform = "SAVE";
            shareContentData8.flag = "share_site_mini_program";
            shareContentData8.needCustomClick = true;
            shareBtnDataList.add(shareBtnData8);

            // shopInfo is non-null by this point, so the text is always built. It joins address,
            // phone, introduction and mIntentUri with commas, and a null field appears as the word
            // null.
            String smsContent = "";
            if (shopInfo != null) {
                smsContent += (shopInfo.getAddress() + ",电话是" + shopInfo.getTel());
                smsContent += ("," + shopInfo.introduction);
                smsContent += ("," + mIntentUri);
            }
            ShareBtnData shareBtnData9 = new ShareBtnData();
            shareBtnData9.name = "短信\n";
            shareBtnData9.icon = "https://oss.cdn.example/ehomeresource/appimage/msm_icon.png";
            ShareContentData shareContentData9 = new ShareContentData();
            shareBtnData9.shareContentData = shareContentData9;
            shareContentData9.platform = "MSM";
            shareContentData9.url = "";
            shareContentData9.content = smsContent;
            shareBtnDataList.add(shareBtnData9);

            if (shareBtnDataList.size() == 0) {
                return;
            }

            // Popup creation is posted to the main thread and anchored to the current foreground
            // activity, not necessarily this instance.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity foregroundActivity = getForegroundActivity();
                    new XPopup.Builder(foregroundActivity)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .moveUpToKeyboard(false)
                            .autoFocusEditText(false)
                            .dismissOnTouchOutside(false)
                            .enableDrag(false)
                            .asCustom(new SharePopup(foregroundActivity, shareBtnDataList, "取消", 4, null, new IShareCustomHandle() {
                                @Override
                                public void shareCustomHandle(String platform, ShareBtnData shareBtnData) {
                                    // Only SAVE clicks with one of the two flags are acted on
                                    // here; any other platform or flag does nothing.
                                    if ("SAVE".equals(platform)) {
                                        if ("save_http_qrcode".equals(shareBtnData.shareContentData.flag)) {
                                            Map<String, Object> paramsQR = new HashMap<>();
                                            paramsQR.put("size", 825);
                                            paramsQR.put("text", mIntentUri);
                                            // The QR request is a blocking call to an absolute
                                            // server URL, so it runs on the long pool. Saving
                                            // happens only when data comes back, and a failed
                                            // request shows no toast.
                                            ThreadManager.getLongPool().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SimpleResponseData<String> qrCodeUrlResponse =
                                                            (SimpleResponseData<String>) BizNetworkHelp.getInstance().postHttp(
                                                                    BasisConfigConstant.SERVER_URL + "/core/qrcode/getQrCodeUrl", paramsQR, String.class);
                                                    String dataVal = "";
                                                    if (qrCodeUrlResponse != null && qrCodeUrlResponse.data != null) {
                                                        dataVal = qrCodeUrlResponse.data;
                                                        // The image is saved to the gallery as jpg through
                                                        // the foreground activity; success and error each
                                                        // show a short toast.
                                                        FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), dataVal, "jpg", new FileUtil.ISaveImageToAblumCallback() {
                                                            @Override
                                                            public void success(String path) {
                                                                UIUtils.showToastShort("保存成功");
                                                            }

                                                            @Override
                                                            public void error(String error) {
                                                                UIUtils.showToastShort("保存失败");
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        } else if ("share_site_mini_program".equals(shareBtnData.shareContentData.flag)) {
                                            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                                            if (rnService != null) {
                                                rnService.requestOpenPage("rn://ShareSiteMiniProgram", "微网站预览");
                                            }
                                        }
                                    }
                                }
                            }))
                            .show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Cached preview image URL for the mini-program share. Empty means queryShareSPPreImage must
     * fetch one, and onResume clears it when the first settings flag is present.
     */
    private String mShareSpPreImage;

    /**
     * Makes sure a preview image exists before share() runs. Without shop info, share() is called
     * at once and returns immediately; with a cached image, the image is reused. Otherwise
     * weiSiteAppletSharePic is requested for the shop id behind a progress dialog. On success or
     * failure the dialog closes on the UI thread and share() runs unless the activity is
     * finishing, so a failed request still opens the popup with the logo as fallback.
     */
    private void queryShareSPPreImage() {
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        if (shopInfo == null) {
            share();
            return;
        }

        if (TextUtils.isEmpty(mShareSpPreImage)) {
            MessageManager.showProgressDialog("生成分享图片...");

            Map<String, Object> params = new HashMap<>(1);
            params.put("shopId", shopInfo.id);
            BizNetworkHelp.getInstance().postAsyncHttp("/core/oss/weiSiteAppletSharePic", params, new BizNetworkHelp.HttpCallBack() {
                @Override
                public void onSuccess(SimpleResponseData data) {
                    if (data != null && data.data != null) {
                        try {
                            // The cast sits in a try, so a non-string payload leaves the cache
                            // empty and the logo is used instead.
                            mShareSpPreImage = (String) data.data;
                        } catch (Exception e) {
                        }
                    }

                    runOnUiThread(() -> {
                        MessageManager.closeProgressDialog();
                        if (!MicrositeActivity.this.isFinishing()) {
                            share();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(() -> {
                        MessageManager.closeProgressDialog();
                        if (!isFinishing()) {
                            share();
                        }
                    });
                }
            });
        } else {
            share();
        }
    }

    /**
     * Loads the user detail through the user service and passes it to the permission check. With
     * no user service registered, canEdit stays false.
     */
    private void queryUserInfo() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.queryUserDetail(iUserInfoStandard -> {
                JZJUserInfo userInfo = (JZJUserInfo) iUserInfoStandard;
                queryUserPermission(userInfo);
            });
        }
    }

    /**
     * Admins (adminFlag 1) may edit at once. For others the permission list is requested with
     * Retrofit on the io scheduler and handled on the main thread, so canEdit is written there.
     * Any exception while building the request, including one from a null userInfo, is printed and
     * leaves canEdit false.
     */
    private void queryUserPermission(JZJUserInfo userInfo) {
        try {
            if (userInfo.adminFlag == 1) {
                // 管理员
                canEdit = true;
            } else {
                Map<String, Object> params = new HashMap<>(3);
                params.put("employeeId", userInfo.getUserId());

                RetrofitServiceManager.getInstance()
                        .create(IUserApiService.class)
                        .queryUserPermission(RetrofitServiceManager.getInstance().getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetDefaultObserver<NetBaseResponse<List<UserPermissionListData>>>() {
                            @Override
                            public void onSuccess(NetBaseResponse<List<UserPermissionListData>> data) {
                                // A null or empty response leaves canEdit as it was.
                                if (data != null && data.data != null && !data.data.isEmpty()) {
                                    // Flattens top-level entries and their direct children into
                                    // one list; deeper levels are not visited.
                                    List<UserPermissionData> tree = new ArrayList<>();
                                    for (UserPermissionListData userPermissionListData : data.data) {
                                        tree.add(userPermissionListData.tree);
                                        if (userPermissionListData.children != null && !userPermissionListData.children.isEmpty()) {
                                            for (UserPermissionListData item2 : userPermissionListData.children) {
                                                tree.add(item2.tree);
                                            }
                                        }
                                    }

                                    // 权限 34 且已开启时可编辑
                                    for (UserPermissionData tree1 : tree) {
                                        if (tree1.powerId == 34 && tree1.state == 1) {
                                            canEdit = true;
                                        }
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
