/*
 * Connects JavaScript to native sharing and WeChat actions. Share calls turn the params map into
 * an info bean and build a new UMShareHandler on the current activity. That handler either shows
 * the platform panel or shares straight to one platform, and reports through shareCallback, which
 * turns its boolean into message "ok" or "fail". WeChat calls build a fresh IWXAPI through
 * createWXAPI and fill one request. They answer only with whether sendReq accepted it, not with
 * the user's later result. Work that touches views, such as the popup and the screenshot, is
 * posted to the UI thread.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.sdk.umeng.IUMShareCallback;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShareInfo;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShotInfo;
import com.caldabex.apparena.sdk.umeng.sharemsg.UMShareHandler;
import com.caldabex.apparena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.caldabex.apparena.support.choose.share.ShareBtnData;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.support.choose.share.SharePlatform;
import com.caldabex.apparena.support.choose.share.SharePopup;
import com.caldabex.apparena.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * 分享（UMShareHandler / SharePopup）与微信相关操作
 */
public class BMShareModuleImpl extends BaseBmModuleImpl {

    public BMShareModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        // Registers every bridge name with a lambda that forwards the request's data map and
        // callback to the matching method below.
        mMethodConfig.put("showSharePopup", (Function<ModuleMethodParam, Void>) param -> {
            showSharePopup(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("bindWx", (Function<ModuleMethodParam, Void>) param -> {
            bindWx(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("share", (Function<ModuleMethodParam, Void>) param -> {
            share(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("shareSP", (Function<ModuleMethodParam, Void>) param -> {
            shareSP(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("openWXMiniProgram", (Function<ModuleMethodParam, Void>) param -> {
            openWXMiniProgram(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("shareText", (Function<ModuleMethodParam, Void>) param -> {
            shareText(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("shareImage", (Function<ModuleMethodParam, Void>) param -> {
            shareImage(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("screenShotAndShare", (Function<ModuleMethodParam, Void>) param -> {
            screenShotAndShare(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("appOpenWechatServer", (Function<ModuleMethodParam, Void>) param -> {
            appOpenWechatServer(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param params platforms(["WEIXIN","WEIXIN_CIRCLE",...]) title content image url path userName
     *               miniprogramType shareType
     */
    public void showSharePopup(ReadableMap params, Object callback) {
        Activity activity = getCurrentActivity();
        // Without a current activity, or when platforms is absent or not an array, nothing is
        // shown and the error callback fires at once.
        if (activity == null || !params.hasKey("platforms") || params.getType("platforms") != ReadableType.Array) {
            errorCallback(callback, "error", "分享平台不能为空");
            return;
        }
        ReadableArray platforms = params.getArray("platforms");
        List<ShareBtnData> shareBtnDataList = new ArrayList<>(platforms.size());
        // Each entry must equal a SharePlatform constant name exactly. Unknown names make valueOf
        // throw and are skipped, so two names with one unknown give a single button, and a list
        // with none known opens an empty popup.
        for (int i = 0; i < platforms.size(); i++) {
            SharePlatform sharePlatform;
            try {
                sharePlatform = SharePlatform.valueOf(platforms.getString(i));
            } catch (IllegalArgumentException e) {
                continue;
            }
            // The whole params map, platforms included, goes through fastjson into a new
            // ShareContentData for each button, so setting platform on one button's data leaves
            // the others untouched.
            ShareContentData shareContentData = JSON.parseObject(JSON.toJSONString(params.toHashMap()), ShareContentData.class);
            shareContentData.platform = sharePlatform.name();
            ShareBtnData shareBtnData = new ShareBtnData();
            shareBtnData.name = sharePlatform.getName();
            shareBtnData.icon = sharePlatform.getIcon();
            shareBtnData.shareContentData = shareContentData;
            shareBtnDataList.add(shareBtnData);
        }
        // The popup is built and shown on the UI thread and freed when dismissed; the user's
        // choice and the share outcome come back through shareCallback, not from this method.
        activity.runOnUiThread(() -> new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .asCustom(new SharePopup(activity, shareBtnDataList, "取消", 4, shareCallback(callback), null))
                .show());
    }

    /**
     * 发起微信授权（state bindWx），结果由微信回调页处理；未安装微信时返回错误
     */
    public void bindWx(ReadableMap params, Object callback) {
        IWXAPI api = createWXAPI();
        // A null API means no WeChat app id is configured; that case and a missing WeChat app both
        // give the same install error.
        if (api == null || !api.isWXAppInstalled()) {
            errorCallback(callback, "error", "请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back in its authorization response, letting the code that handles
        // the response recognise this request.
        req.state = "bindWx";
        if (api.sendReq(req)) {
            // True here only means the request was handed to WeChat; the authorization outcome
            // arrives elsewhere.
            successCallback(callback, "success", "true");
        } else {
            errorCallback(callback, "error", "微信授权发起失败");
        }
    }

    /**
     * 分享链接，参数同 UiShareInfo；needNativeUI 默认 true（显示分享面板）
     */
    public void share(ReadableMap params, Object callback) {
        try {
            // Params go through fastjson to JSON text and then through Gson into UiShareInfo; any
            // exception from parsing or from the handler ends in error "fail".
            UiShareInfo shareInfo = GsonHelper.getInstance().fromJson(JSON.toJSONString(params.toHashMap()), UiShareInfo.class);
            // Only an absent key gets the true default; an explicit false is kept and selects the
            // direct share without the panel.
            if (!params.hasKey("needNativeUI")) {
                shareInfo.setNeedNativeUI(true);
            }
            UMShareHandler umShareHandler = new UMShareHandler(getCurrentActivity(), shareCallback(callback));
            if (shareInfo.isNeedNativeUI()) {
                umShareHandler.sharedURL(shareInfo.getPlatform(), shareInfo);
            } else {
                umShareHandler.shareUrlNoDispaly(shareInfo.getPlatform(), shareInfo);
            }
        } catch (Exception e) {
            errorCallback(callback, "error", "fail");
        }
    }

    /**
     * 分享小程序，参数同 ShareInfo
     */
    public void shareSP(ReadableMap params, Object callback) {
        try {
            ShareInfo shareInfo = GsonHelper.getInstance().fromJson(JSON.toJSONString(params.toHashMap()), ShareInfo.class);
            // ShareInfo fields are passed one by one to sharedSp, and its result comes back
            // through shareCallback.
            new UMShareHandler(getCurrentActivity(), shareCallback(callback)).sharedSp(shareInfo.getUrl(), shareInfo.getTitle(),
                    shareInfo.getContent(), shareInfo.getImage(), shareInfo.getSpPath(),
                    shareInfo.getUserName(), shareInfo.getMiniProgramType());
        } catch (Exception e) {
            errorCallback(callback, "error", "fail");
        }
    }

    /**
     * @param params userName 小程序原始id path 页面路径 miniprogramType 0正式 1开发 2体验
     */
    public void openWXMiniProgram(ReadableMap params, Object callback) {
        IWXAPI api = createWXAPI();
        String userName = getParamValue(params, ReadableType.String, "userName", "");
        // userName is required. path defaults to empty, and miniprogramType to 0, which the doc
        // above lists as the release build.
        if (api == null || TextUtils.isEmpty(userName)) {
            errorCallback(callback, "error", "参数错误");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = getParamValue(params, ReadableType.String, "path", "");
        req.miniprogramType = getParamValue(params, ReadableType.Number, "miniprogramType", 0);
        if (api.sendReq(req)) {
            successCallback(callback, "success", "true");
        } else {
            errorCallback(callback, "error", "打开小程序失败");
        }
    }

    /**
     * @param params text 文本 platform 平台
     */
    public void shareText(ReadableMap params, Object callback) {
        String text = getParamValue(params, ReadableType.String, "text", "");
        if (TextUtils.isEmpty(text)) {
            errorCallback(callback, "error", "分享内容不能为空");
            return;
        }
        try {
            // getShareMedia turns the platform string into the share target; when no platform is
            // given, the empty default is passed to it unchanged.
            new UMShareHandler(getCurrentActivity(), shareCallback(callback))
                    .shareText(text, UMShareHandler.getShareMedia(getParamValue(params, ReadableType.String, "platform", "")));
        } catch (Exception e) {
            errorCallback(callback, "error", "fail");
        }
    }

    /**
     * 分享图片/文件，参数同 ShotInfo（title filePath platform needNativeUI）
     */
    public void shareImage(ReadableMap params, Object callback) {
        try {
            ShotInfo shotInfo = GsonHelper.getInstance().fromJson(JSON.toJSONString(params.toHashMap()), ShotInfo.class);
            // Same default as share: without needNativeUI the image is shared through the panel.
            if (!params.hasKey("needNativeUI")) {
                shotInfo.setNeedNativeUI(true);
            }
            shareImageFile(shotInfo.getTitle(), shotInfo.getFilePath(), shotInfo.getPlatform(), shotInfo.isNeedNativeUI(), callback);
        } catch (Exception e) {
            errorCallback(callback, "error", "fail");
        }
    }

    /**
     * 当前页面截图后分享，参数 platform（空则显示分享面板）
     */
    public void screenShotAndShare(ReadableMap params, Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            errorCallback(callback, "error", "页面不存在");
            return;
        }
        String platform = getParamValue(params, ReadableType.String, "platform", "");
        // The capture runs on the UI thread because it draws the window's views. An empty platform
        // makes needNativeUI true and shows the panel, while a platform such as "WEIXIN" shares
        // directly to it.
        activity.runOnUiThread(() -> {
            String path = BMUtilModuleImpl.saveScreenShot(activity);
            if (path == null) {
                errorCallback(callback, "error", "截图失败");
                return;
            }
            shareImageFile("", path, platform, TextUtils.isEmpty(platform), callback);
        });
    }

    /**
     * @param params corpId 企业id url 客服链接
     */
    public void appOpenWechatServer(ReadableMap params, Object callback) {
        IWXAPI api = createWXAPI();
        String corpId = getParamValue(params, ReadableType.String, "corpId", "");
        String url = getParamValue(params, ReadableType.String, "url", "");
        // An app id must be configured and both corpId and url must be non-empty before a customer
        // service request is sent.
        if (api == null || TextUtils.isEmpty(corpId) || TextUtils.isEmpty(url)) {
            errorCallback(callback, "error", "参数错误");
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = url;
        if (api.sendReq(req)) {
            successCallback(callback, "success", "true");
        } else {
            errorCallback(callback, "error", "打开微信客服失败");
        }
    }

    /**
     * Shared by shareImage and screenShotAndShare. platform is used only when the panel is
     * skipped, since the panel lets the user choose.
     */
    private void shareImageFile(String title, String filePath, String platform, boolean needNativeUI, Object callback) {
        UMShareHandler umShareHandler = new UMShareHandler(getCurrentActivity(), shareCallback(callback));
        if (needNativeUI) {
            umShareHandler.sharedImageWithPlatform(title, filePath);
        } else {
            umShareHandler.sharedImageNoDisplay(title, filePath, platform);
        }
    }

    private IUMShareCallback shareCallback(Object callback) {
        // Each share gets its own adapter bound to the caller's callback, so one share's outcome
        // never answers another request.
        return isSuccess -> {
            if (isSuccess) {
                successCallback(callback, "message", "ok");
            } else {
                errorCallback(callback, "message", "fail");
            }
        };
    }

    private IWXAPI createWXAPI() {
        // Returning null sends every WeChat method into its error branch when no app id is set.
        if (TextUtils.isEmpty(BasisConfigConstant.mWxAppId)) {
            return null;
        }
        // A new instance is created and registered with the app id on each call, so no API object
        // is kept between requests.
        IWXAPI api = WXAPIFactory.createWXAPI(mReactApplicationContext, BasisConfigConstant.mWxAppId, false);
        api.registerApp(BasisConfigConstant.mWxAppId);
        return api;
    }
}
