/*
 * Lets web pages be opened through ARouter. It is registered as the "/service/webProxy" service
 * and resolves a page mark against H5RouteHelper's route table. When the result is an http(s) or
 * file URL, it launches "/h5/webView" with the URL, title and params. Help-center pages also get a
 * right menu button whose action type "helpCenterShare" later returns through pageAction(), which
 * shows a two-entry share sheet for the help-center link. initConfig() starts the route fetch in
 * H5RouteHelper.
 */
package com.caldabex.apparena.na.app.jlxt.h5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.service.layer.web.MenuBtnItem;
import com.caldabex.apparena.service.layer.web.WebServiceProxy;
import com.caldabex.apparena.support.choose.share.ShareBtnData;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.support.choose.share.SharePopup;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/service/webProxy")
public class WebServiceProxyImpl implements WebServiceProxy {
    @Override
    public void initConfig() {
        H5RouteHelper.getInstance().init();
    }

    @Override
    public void init(Context context) {

    }


    @Override
    public boolean requestOpenPage(String pageMark, String pageTitle, Map<String, Object> params, Activity activity) {

        // Decided from the mark as passed in, before route resolution replaces it; a null pageMark
        // throws here.
        boolean isFromHelpCenter = pageMark.contains("helpCenter");
        boolean appendParams = ConfigConstant.isJZJCustomShell() && isFromHelpCenter;
        // A mark with a table entry becomes its URL, so "helpCenter" becomes the help-center
        // address. An unknown mark, or one that is already a URL, is kept as is.
        String resultUrl = H5RouteHelper.getInstance().getH5Route(pageMark);
        if (!TextUtils.isEmpty(resultUrl)) {
            pageMark = resultUrl;
        }
        // Only the custom shell adds the app flag, and only for help-center marks.
        if (appendParams) {
            pageMark = pageMark + "appFlag=jlxt";
        }

        MenuBtnItem rightMenuBtnItem = null;
        // The button's actionType is the string pageAction() matches to show the share sheet.
        if (isFromHelpCenter) {
            rightMenuBtnItem = new MenuBtnItem();
            rightMenuBtnItem.iconCode = "e8fe";
            rightMenuBtnItem.actionType = "helpCenterShare";
        }
        Postcard jzjWebView = ARouter.getInstance().build("/h5/webView");
        boolean handleFlag;
        // An http or https URL opens remotely, whether raw or resolved from the route table.
        if (pageMark.startsWith("http://") || pageMark.startsWith("https://")) {
            jzjWebView.withBoolean("isRemoteUrl", true).withString("intentUri", pageMark);
            handleFlag = true;
        } else if (pageMark.startsWith("file://")) {
            jzjWebView.withBoolean("isRemoteUrl", false).withString("loadFileUrl", pageMark);
            handleFlag = true;
        } else {
            // Any other scheme returns false without navigating, leaving the caller to open the
            // mark some other way.
            handleFlag = false;
        }
        if (handleFlag) {
            // Remote and local pages both get these extras; the page opens as a whole-page web
            // view with the "open existing" button turned off.
            jzjWebView.withString("intentName", pageTitle).withBoolean("mOpenExistBtn",false).withBoolean("isWholeWebView", true).withObject("param", params);
            if (null != rightMenuBtnItem) {
                jzjWebView.withSerializable("rightMenuBtn", rightMenuBtnItem);
            }
            // An Integer "reqeustCode" in params opens the page for a result, as RN pages are.
            if (activity != null && params != null && params.get("reqeustCode") instanceof Integer) {
                jzjWebView.navigation(activity, (Integer) params.get("reqeustCode"));
            } else {
                jzjWebView.navigation(activity);
            }
        }
        return handleFlag;
    }

    @Override
    public boolean pageAction(String actionType) {
        // Returns true only for the action set on the help-center menu button, which tells the
        // caller the action was handled here.
        if ("helpCenterShare".equals(actionType)) {
            helperCenterShare();
            return true;
        }
        return false;

    }

    private void helperCenterShare() {
        try {
            MainShop mainShop = UserInfoServiceProxyImpl.getShopInfo();
            // Without shop info, no share sheet is shown.
            if (mainShop == null) {
                return;
            }
            String logoUrl;
            // An empty shop logo falls back to a fixed default image.
            if (!TextUtils.isEmpty(mainShop.getLogoUrl())) {
                logoUrl = mainShop.getLogoUrl();
            } else {
                logoUrl = "https://static.cdn-host.example/ehomeresource/appimage/default_app_logo.png";
            }
            String url = H5RouteHelper.getInstance().getH5Route("helpCenter");
            // The shared link gets the same custom-shell app flag that requestOpenPage adds when
            // opening the page.
            if (ConfigConstant.isJZJCustomShell()) {
                url += "appFlag=jlxt";
            }
            String title = "帮助中心";
            String content = "手把手教你学员APP系统的亮点功能，经营赚钱更轻松，工作管理更高效！";
            // The two entries share the title, text, logo and link, and differ only in name, icon
            // and platform code.
            List<ShareBtnData> shareData = new ArrayList<>(8);
            {
                ShareBtnData btnData = new ShareBtnData();
                btnData.name = "微信好友";
                btnData.icon = "https://static.cdn-host.example/ehomeresource/appimage/weixin.png";
                btnData.shareContentData = new ShareContentData();
                btnData.shareContentData.platform = "WEIXIN";
                btnData.shareContentData.shareType = 4;
                btnData.shareContentData.title = title;
                btnData.shareContentData.content = content;
                btnData.shareContentData.image = logoUrl;
                btnData.shareContentData.url = url;
                shareData.add(btnData);
            }
            {
                ShareBtnData btnData = new ShareBtnData();
                btnData.name = "微信朋友圈";
                btnData.icon = "https://static.cdn-host.example/ehomeresource/appimage/pengyouquan.png";
                btnData.shareContentData = new ShareContentData();
                btnData.shareContentData.platform = "WEIXIN_CIRCLE";
                btnData.shareContentData.shareType = 4;
                btnData.shareContentData.title = title;
                btnData.shareContentData.content = content;
                btnData.shareContentData.image = logoUrl;
                btnData.shareContentData.url = url;
                shareData.add(btnData);
            }
            if (shareData.size() == 0) {
                return;
            }
            // The popup is built on the main thread against whichever activity is in the
            // foreground at that moment, not one passed in by a caller.
            UIUtils.runInMainThread(() -> {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                // Destroyed on dismissal, and it cannot be closed by tapping outside or by
                // dragging.
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .moveUpToKeyboard(false)//是否移动到软键盘上面
                        .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点
                        .dismissOnTouchOutside(false) //点击外部是否隐藏弹窗
                        .enableDrag(false)
                        .asCustom(new SharePopup(activity, shareData, "取消", 2, null, null))
                        .show();
            });
        } catch (Exception e) {
        }
    }
}
