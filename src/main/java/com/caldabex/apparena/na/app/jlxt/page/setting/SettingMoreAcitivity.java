/*
 * Builds the "more" settings screen: a header with app name, version, shop name and a download QR
 * code, followed by a list of setting rows that depends on the app flavor. onCreate runs initView,
 * then showPermissionItem, then gets the QR URL. The custom shell uses a fixed URL and renders at
 * once. The other flavor fetches the URL on a worker thread and hands it back to the UI thread for
 * showData. Row taps either open other pages through ARouter or the RN service, or call account
 * deletion and bundle update. onResume keeps the runtime notification in line with a cached on/off
 * flag.
 */
package com.caldabex.apparena.na.app.jlxt.page.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.bean.SettingItemData;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.base.holder.setting.SettingItemHolder;
import com.caldabex.apparena.na.app.base.update.AppManager;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.CompanySoftVersion;
import com.caldabex.apparena.na.app.jlxt.bean.SystemService;
import com.caldabex.apparena.na.app.jlxt.http.api.IUserApiService;
import com.caldabex.apparena.na.app.jlxt.notification.AppRuntimeNotificationHelper;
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
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.qrcode.QRCodeUtil;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/jzj/SettingMore")
public class SettingMoreAcitivity extends ArenaBaseActivity {

    public static boolean mRefreshPage = false;

    private LinearLayout mLlItemContainer;
    private CompanySoftVersion mCompanySoftVersion;
    private SystemService mSystemService;
    /**
     * Address shown as the download QR code; stays null until onCreate sets it or loadData gets a
     * non-null reply.
     */
    private String mDownloadQrcodeUrl;
    private int mEmployeeTotal;
    private ImageView mIvDownloadQrcode;

    /**
     * True for either of the two flavors that show the header; decides the visibility of the
     * header and the app-name label.
     */
    private boolean mShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        initView();
        // Must run after initView, because it fills mLlItemContainer, which initView assigns last.
        // If neither flavor matches below, no URL is set and the QR image keeps its layout
        // default.
        showPermissionItem();
        if (ConfigConstant.isJZJCustomShell()) {
            mDownloadQrcodeUrl = BasisConfigConstant.JZJ_SHELL_APK_DOWNLOAD_URL;
            showData();
        } else if (ConfigConstant.isWyznJlxtApp()) {
            loadData();
        }
    }

    private void initView() {
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_page_title)).setText("更多");
        mIvDownloadQrcode = findViewById(R.id.iv_download_qrcode);
        TextView textTextView = (TextView) findViewById(R.id.tv_download_hint);
        String appName = AppUtils.getAppName(this);
        textTextView.setText(String.format("扫码下载%sAPP", appName));

        // Both views are hidden in any other flavor, so the text below is only set when it will be
        // seen.
        mShow = ConfigConstant.isWyznJlxtApp() || ConfigConstant.isJZJCustomShell();
        findViewById(R.id.ll_head_container).setVisibility(mShow ? View.VISIBLE : View.GONE);
        TextView versionNameTV = findViewById(R.id.tv_app_version);
        versionNameTV.setText("V" + AppUtils.getVersionName(this));
        TextView shopNameTV = findViewById(R.id.tv_shop_name);
        MainShop mainShop = UserInfoServiceProxyImpl.getShopInfo();
        // With no shop info, the shop label keeps whatever text the layout gives it.
        if (mainShop != null) {
            shopNameTV.setText(mainShop.name);
        }
        TextView appNameTV = findViewById(R.id.tv_app_name);
        appNameTV.setVisibility(mShow ? View.VISIBLE : View.GONE);
        if (mShow) {
            if (ConfigConstant.isJZJCustomShell()) {
                appNameTV.setText(appName);
            } else  {
                appNameTV.setText("精灵系统");
            }
        }

        View updateRl = findViewById(R.id.ll_update_btn);
        // A plain tap calls checkAppUpdate with no argument. The long-press popup instead calls
        // checkAppUpdate(true).
        updateRl.setOnClickListener(v -> {
            AppManager.getInstance().checkAppUpdate();
        });
        // Long press opens the update mode chooser
        updateRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showUpdateChoose();
                return true;
            }
        });
        mLlItemContainer = findViewById(R.id.ll_container);
    }

    private void loadData() {
        // postHttp is a blocking call, so it runs on the long-task pool. A null reply or null data
        // leaves mDownloadQrcodeUrl unchanged, and showData then draws nothing.
        ThreadManager.getLongPool().execute(() -> {
            SimpleResponseData httpData = BizNetworkHelp.getInstance().postHttp("/core/appversion/downloadUrl", String.class);
            if (httpData != null && httpData.data != null) {
                mDownloadQrcodeUrl = (String) httpData.data;
            }
            // View work has to go back to the main thread. The isFinishing check skips drawing
            // when the user has already left the screen.
            this.runOnUiThread(() -> {
                if (!isFinishing()) {
                    showData();
                }
            });
        });
    }

    private void showPermissionItem() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // rows.
        mLlItemContainer.removeAllViews();
        List<SettingItemData> permissionItemList = new ArrayList<>(7);
        // Rows are added in a fixed order: help (this flavor only), push settings, privacy policy,
        // optional account deletion, restart. If neither flavor matches, the container stays
        // empty.
        if (ConfigConstant.isWyznJlxtApp()) {
            SettingItemData helpSetting = new SettingItemData(false, "帮助", "", "", true);
            helpSetting.click = () -> {
                RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                // When no RN service is registered, tapping help does nothing.
                if (null != service) {
                    service.requestOpenPage("NewHelpCenter", "帮助中心");
                }
            };
            permissionItemList.add(helpSetting);
        }
        if (ConfigConstant.isWyznJlxtApp() || ConfigConstant.isG00001App()) {
            SettingItemData notificationSetting = new SettingItemData(false, "推送消息设置", "", "", false);
            notificationSetting.click = () -> {
                ARouter.getInstance().build("/baseApp/NotificationSetting").navigation();
            };
            permissionItemList.add(notificationSetting);
            SettingItemData privacySetting = new SettingItemData(false, "隐私政策", "", "", true);
            privacySetting.click = () -> {
                ARouter.getInstance().build("/baseApp/normalWebView")
                        .withString("title", "隐私政策")
                        .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                        .navigation();
            };
            permissionItemList.add(privacySetting);
            // The deletion row needs both the user service and a loaded user. If either is
            // missing, the row is left out.
            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
            if (userInfoService != null) {
                IUserInfoStandard userInfo = userInfoService.getUserInfo();
                // Account deletion is only offered to this one login account
                if (userInfo != null && "10000000000".equals(userInfo.getLoginAccout())) {
                    SettingItemData logoutAccoutSetting = new SettingItemData(false, "注销账号", "", "", true);
                    logoutAccoutSetting.click = () -> {
                        // logoutAccount runs only from the confirm button's callback. The other
                        // button just closes the dialog.
                        MessageManager.showDialog(0, "注销账号", "注销账号后将清空所有信息和数据，该账户将无法再注册登录。您确定要注销吗?", () -> {
                            logoutAccount();
                        }, "确定", true, null, "再想想");
                    };
                    permissionItemList.add(logoutAccoutSetting);
                }
            }
            // 重启app
            SettingItemData restarAppSetting = new SettingItemData(false, "重启APP", "", "", true);
            restarAppSetting.click = () -> {
                // Shares the popup's static bundle update. On success that shows a prompt, and
                // confirming the prompt calls quickApp.
                UpdateModeChoosePopup.updateBundle();

            };
            permissionItemList.add(restarAppSetting);

        }
        // Each row gets its own holder. Its root view is attached to the container before setData
        // binds the text and click action.
        for (SettingItemData itemData : permissionItemList) {
            SettingItemHolder holder = new SettingItemHolder();
            mLlItemContainer.addView(holder.getRootView());
            holder.setData(itemData);
        }
    }

    /**
     * The request is subscribed on the IO scheduler and its result is delivered on the main
     * thread. The local logout and notification clearing only happen when the response reports
     * success. Any other reply leaves the session untouched. An exception thrown while building or
     * subscribing the request is caught and ignored.
     */
    public void logoutAccount() {
        try {
            RetrofitServiceManager.getInstance().create(IUserApiService.class).logoutAccount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            if (netBaseResponse.isSuccess()) {
                                UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                                if (userInfoService != null) {
                                    userInfoService.logout(0);
                                }
                                AppRuntimeNotificationHelper.getInstance().clear();
                            }

                        }
                    });
        } catch (Exception e) {

        }
    }

    private void showUpdateChoose() {
        // A new popup is created on each long press. isDestroyOnDismiss frees it once it closes.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new UpdateModeChoosePopup(this))
                .show();
    }

    private void showData() {
        // An empty or null URL leaves the image unchanged. Otherwise the shell flavor encodes the
        // URL into a QR bitmap, and the other flavor loads the URL itself as an image.
        if (!TextUtils.isEmpty(mDownloadQrcodeUrl)) {
            if (ConfigConstant.isJZJCustomShell()) {
                // The bitmap is generated at 300 by 300 pixels. The last argument is passed to
                // QRCodeUtil as given.
                final int QRCODE_SIZE = 300;
                mIvDownloadQrcode.setImageBitmap(QRCodeUtil.createQRImage(mDownloadQrcodeUrl, QRCODE_SIZE, QRCODE_SIZE, 2));
            } else if (ConfigConstant.isWyznJlxtApp()) {
                Glide.with(UIUtils.getContext())
                        .load(mDownloadQrcodeUrl)
                        .into(mIvDownloadQrcode);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true when it has never been written, so the notification is on by
        // default.
        boolean notificationEnable = CacheApplication.getInstance().readFastKVCache("appInnerNotifiEnable", boolean.class, true);
        if (notificationEnable) {
            // Both branches check the current state first, so coming back to this screen does not
            // recreate an open notification or clear one that is already closed.
            if (!AppRuntimeNotificationHelper.getInstance().mOpenAppRuntimeNotification) {
                AppRuntimeNotificationHelper.getInstance().createAppRuntimeNotification(null);
            }
        } else {
            if (AppRuntimeNotificationHelper.getInstance().mOpenAppRuntimeNotification) {
                AppRuntimeNotificationHelper.getInstance().clear();
            }
        }
    }
}
