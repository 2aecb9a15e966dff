package com.caldabex.apparena.na.app.jlxt.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.developer.DeveloperManager;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.ServerPopup;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.IRNRequestOpenPageIntercept;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JZJRNRequestOpenPageIntercept implements IRNRequestOpenPageIntercept {
    @Override
    public boolean requestOpenPage(String path, String title, Map<String, Object> extendParams, String hintPageType) {
        if (path.startsWith("rn://ExclusiveServer")){
            // The popup is shown on the current foreground activity and capped at the screen
            // width.
            XPopup.Builder builder = new XPopup.Builder(ArenaBaseActivity.getForegroundActivity());
            builder.isDestroyOnDismiss(true)
                    .maxWidth(UIUtils.getScreenWidth())
                    .asCustom(new ServerPopup(ArenaBaseActivity.getForegroundActivity()))
                    .show();
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),"ExclusiveServer");
            return true;
        }else if (path.startsWith("test_na://")||
                path.startsWith("test_h5://")){
            // Both test prefixes go to DeveloperManager with the path and title unchanged.
            DeveloperManager.getInstance().handlerTestAction(path,title);
            return true;
        }else if (("rn://microsite").equals(path)){
            ARouter.getInstance()
                    .build("/jzj/Microsite")
                    .navigation();
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),"microsite");
            return true;
        }else if ("rn://helpCenter".equals(path)){
            // If no web service is registered, nothing opens, yet true is still returned and the
            // request is consumed.
            WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
            if (webService != null){
                webService.requestOpenPage("helpCenter","帮助中心",null,null);
            }
            return true;
        }else if ("rn://setting".equals(path)){
            // Marks setting data as modified and asks HomeFragment to refresh the clientClue page
            // on resume, both before navigating.
            BusDataOperationHandler.getInstance().addDataModifgFlag("setting");
            HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
            ARouter.getInstance()
                    .build("/jzj/Setting")
                    .navigation();
            return true;
        }else if ("rn://scanQrcode".equals(path)){
            // Captured once and cast to FragmentActivity. A foreground activity of another type
            // throws ClassCastException.
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            //自定义的
            PermissionTool.checkPermission((FragmentActivity) activity, "扫描二维码需要授权读写存储卡和相机权限",
                    "扫描二维码需要授权读写存储卡和相机权限", new Runnable() {
                        @Override
                        public void run() {
                            doScan(activity);
                        }
                    }, null, "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA");
            return true;
        }
        return false;
    }

    /**
     * The result handler uses the foreground activity cast to ArenaBaseActivity. The scan itself
     * is started on the passed activity.
     */
    private static void doScan(Activity activity) {
        ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        // Registered before startScan, so the handler is in place before the scan result can
        // arrive.
        foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Request code 1 matches the code passed to startScan below. Other results are
                // ignored.
                if (requestCode == 1) {
                    if (data != null) {
                        HmsScan obj = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
                        if (obj != null) {
                            String scanUrl = obj.getOriginalValue();
                            if (!TextUtils.isEmpty(scanUrl)) {
                                // Only these two schemes are routed to RN. Any other non-empty
                                // text is treated as a login secret.
                                if (scanUrl.startsWith("jlxtapp://") || scanUrl.startsWith("jlxtappehome://")){
                                    //jlxtapp://scanQrcodeLogin?secret=<secret>
                                    Uri uri = Uri.parse(scanUrl);
                                    String scheme = uri.getScheme();
                                    String host = uri.getHost();
                                    String path = uri.getPath();
                                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                                    Map<String, Object> params = null;
                                    // With no query string, params stays null and null is passed
                                    // on.
                                    if (queryParameterNames != null && queryParameterNames.size() != 0){
                                        params = new HashMap<>(queryParameterNames.size());
                                        for (String key:queryParameterNames){
                                            params.put(key,uri.getQueryParameter(key));
                                        }
                                    }
                                    RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                                    if (service != null){
                                        String pageTag = host + "://" + path.replace("/", "");
                                        service.requestOpenPage(pageTag,"",params);
                                    }
                                }else {
                                    //调用扫码登录的接口
                                    scanQrcodeLogin(scanUrl);
                                }
                            }
                        }

                    }
                }
            }
        });

        // Uses request code 1 with default analyzer options.
        ScanUtil.startScan(activity, 1, new HmsScanAnalyzerOptions.Creator()
                .create());
    }

    //扫码登录
    private static void scanQrcodeLogin(String scanUrl) {
        try {
            Map<String, Object> params = new HashMap<>(1);
            // The whole scanned text is sent as the secret.
            params.put("secret",scanUrl);
            RetrofitServiceManager
                    .getInstance()
                    .create(IHomeWorkspaceApiService.class)
                    .scanQrcodeLogin(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            // A successful response shows a fixed toast. Otherwise the server
                            // message is shown, or an empty toast when the message is empty.
                            if (netBaseResponse != null && netBaseResponse.isSuccess()){
                                UIUtils.showToastShort("扫码登录成功");
                            }else {
                                UIUtils.showToastShort(TextUtils.isEmpty(netBaseResponse.msg)?"":netBaseResponse.msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any request error shows a fixed retry toast.
                            UIUtils.showToastShort("登录失败，请重新扫码");
                        }
                    });
        }catch (Exception e){

        }
    }
}
