package com.caldabex.apparena.android.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ICustomActivityResultHandle;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.action.AutoSendToWechatService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

/**
 * 自动发单到微信群
 * Checks the installed WeChat, keeps the chosen groups and the last send record in the cache,
 * and starts a send: the permission wizard first (storage, overlay, WxAccessibilityService), then
 * WeChat is opened. The steps inside WeChat are the accessibility service's; the app holds no
 * code for them, so none are done here.
 */
@Route(path = "/service/autoSendToWechat")
public class AutoSendToWechatServiceImpl implements AutoSendToWechatService {
    /**
     * Cache keys: the groups of the last send (AutoSendOrderRecord) and the groups chosen on
     * ChooseWechatGroupActivity (JSON array of WechatGroup).
     */
    public static final String CACHE_KEY_AUTO_SEND_ORDER_RECORD = "autoSendOrderRecord";
    public static final String CACHE_KEY_CHOOSE_WECHAT_GROUP = "chooseWechatGroup";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    private static final String MIN_WECHAT_VERSION = "8.0.0";

    @Override
    public void init(Context context) {

    }

    @Override
    public void initWechatConfig(Application app) {

    }

    @Override
    public String getSupportMinWechatVersion() {
        return MIN_WECHAT_VERSION;
    }

    /**
     * "" when the installed WeChat is at least the minimum version, else the installed version
     * ("未安装" when WeChat is missing).
     */
    @Override
    public String checkSupportCurrentWechat() {
        String installVersion;
        try {
            PackageInfo packageInfo = UIUtils.getContext().getPackageManager().getPackageInfo(WECHAT_PACKAGE_NAME, 0);
            installVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "未安装";
        }
        if (TextUtils.isEmpty(installVersion)) {
            return "未知版本";
        }
        try {
            return AppUtils.compareVersion(installVersion, MIN_WECHAT_VERSION) >= 0 ? "" : installVersion;
        } catch (NumberFormatException e) {
            return installVersion;
        }
    }

    /**
     * The groups chosen last on ChooseWechatGroupActivity, as a JSON array; "" when none.
     */
    @Override
    public String chooseWechatGroup() {
        return CacheApplication.getInstance().readSpCache(CACHE_KEY_CHOOSE_WECHAT_GROUP, String.class, "");
    }

    /**
     * @param group_code the groups to send to, a JSON array of WechatGroup
     * @param data       the ICustomActivityResultHandle the permission wizard reports through
     */
    @Override
    public void autoSendOrder(String group_code, int group_type, String order_code, String auth_code,
                              Activity activity, Object data) {
        String unsupportVersion = checkSupportCurrentWechat();
        if (!TextUtils.isEmpty(unsupportVersion)) {
            UIUtils.showToastShort("不支持当前微信版本：" + unsupportVersion + "，请升级微信到" + MIN_WECHAT_VERSION + "版本或以上");
            return;
        }
        OpenPermissionPopup.checkPermissionAllAllow(activity, (ICustomActivityResultHandle) data, () -> {
            // 记录本次发送的群
            AutoSendOrderRecord autoSendOrderRecord = new AutoSendOrderRecord();
            autoSendOrderRecord.wechatGroupList = JSON.parseArray(group_code, WechatGroup.class);
            CacheApplication.getInstance().refreshSpCache(CACHE_KEY_AUTO_SEND_ORDER_RECORD, String.class,
                    JSON.toJSONString(autoSendOrderRecord), false);
            AppUtils.openWechat(activity);
        });
    }
}
