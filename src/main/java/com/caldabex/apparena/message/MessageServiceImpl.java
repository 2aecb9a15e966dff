/*
 * Registered with the router at "/service/message" as the MessageService, it starts the push SDK
 * and turns push payloads into navigation. preInit, initConfig and initUmeng delegate to
 * MessageApplication and pass umengPushCallback. That callback forwards the device token to the
 * APP_DATA service and sends custom-action clicks to goToWhere. routeSkip reaches the same path
 * with a payload taken from a parameter map. goToWhere saves the payload and launches the app when
 * no live foreground activity exists; otherwise it posts switchPage. switchPage dispatches on the
 * payload type: "1" opens a web page, "2" uses the configured route table and the RN service, "3"
 * starts an activity by class name with a router fallback, and any other type opens the home page.
 */
package com.caldabex.apparena.message;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.commonsdk.UMConfigure;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.message.bean.CustomMessageData;
import com.caldabex.apparena.message.push.umeng.IUmengPushCallback;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.na.MessageService;
import com.caldabex.apparena.service.layer.na.bean.MessageGotoRouteConfig;
import com.caldabex.apparena.service.layer.na.route.AppRouteOperationTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/service/message")
public class MessageServiceImpl implements MessageService {
    /**
     * The single callback passed into every init path, so token reporting and click routing behave
     * the same however the SDK was started.
     */
    IUmengPushCallback umengPushCallback=new IUmengPushCallback() {
        @Override
        public void initFinish(String deviceToken) {
            AppDataService service = ((AppDataService) ServiceLayerManager.getInstance()
                    .queryService(ServiceTypeEnum.APP_DATA));
            if(service!=null){
                // Holds exactly one entry. The token is null when registration failed, and it is
                // still sent.
                Map<String, Object > sendParam= new HashMap<>(1);
                sendParam.put("deviceToken", deviceToken);
                service.operationData(AppDataOperationTypeEnum.REGISTER_UM_DEVICE_TOKEN,sendParam,null);
            }
        }

        @Override
        public void dealWithCustomAction(Context context, CustomMessageData customMessageData) {
            goToWhere(context, customMessageData);
        }
    };

    @Override
    public void preInit(Application application) {
        // SDK logging follows the debug flag of this module's BuildConfig.
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        MessageApplication.getInstance().preInit(application);
    }

    @Override
    public void initConfig(Application application, boolean isAsync) {
        initUmengSDK(application, isAsync);
    }

    @Override
    public void initUmeng() {
        // UIUtils.getContext is cast to Application, so it must return the application context or
        // the cast throws.
        MessageApplication.getInstance().init((Application) UIUtils.getContext(), ConfigConstant.getInstance().appLogoResId, umengPushCallback);
    }

    @Override
    public void init(Context application) {
    }

    private void initUmengSDK(final Application application, boolean isAsync) {
        // The flag defaults to false, so nothing is initialized until it has been stored as true.
        boolean privacyReadFlag = CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
        if (!privacyReadFlag) {
            return;
        }
        // In async mode init runs on a new plain thread, and the device token callback can then
        // arrive from that work; otherwise init runs on the caller's thread.
        if (isAsync) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MessageApplication.getInstance().init(application, ConfigConstant.getInstance().appLogoResId, umengPushCallback);
                }
            }).start();
        } else {
            MessageApplication.getInstance().init(application, ConfigConstant.getInstance().appLogoResId, umengPushCallback);
        }
    }

    @Override
    public boolean routeSkip(AppRouteOperationTypeEnum appRouteOperationType, Map<String, Object> paramMap) {
        boolean isSuccess = false;
        // Any PUSH_MESSAGE request reports success, even when no payload was found; every other
        // operation type returns false.
        if (appRouteOperationType == AppRouteOperationTypeEnum.PUSH_MESSAGE) {
            Context context=(Context) paramMap.get("context");
            CustomMessageData customMessageData = null;
            // A ready CustomMessageData under "stickBanner" takes precedence. The JSON string
            // under "stickBannerValue" is parsed only when that entry is absent or null.
            if(paramMap.containsKey("stickBanner")){
                customMessageData = (CustomMessageData) paramMap.get("stickBanner");
            }
            if (customMessageData == null && paramMap.containsKey("stickBannerValue")) {
                String jsonStr = (String) paramMap.get("stickBannerValue");
                if(!TextUtils.isEmpty(jsonStr)){
                    customMessageData = GsonHelper.getInstance().fromJson(jsonStr, CustomMessageData.class);
                }
            }
            if(customMessageData!=null){
                goToWhere(context,customMessageData);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    //推送消息路由跳转
    private void goToWhere(Context context, CustomMessageData customMessageData) {
        // 应用已关闭时先保存消息并启动应用，由首页启动后处理（offLinePushMessage）
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        // With no foreground activity, or one already destroyed, the payload is saved as JSON
        // under "offLinePushMessage" for the home screen to handle after launch.
        if (foregroundActivity == null || foregroundActivity.isDestroyed()) {
            CacheApplication.getInstance().refreshSpCache("offLinePushMessage", String.class, GsonHelper.getInstance().toJson(customMessageData), true);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is required because the context here may not be an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }
        try {
            // switchPage runs later on the main thread, so its own exceptions are not caught here.
            // This catch covers only a failure to post, which falls back to the main page.
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    switchPage(customMessageData, context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().build("/jzj/MainPage").navigation(context);
                }
            });
        }
    }

    private void switchPage(CustomMessageData customMessageData, final Context context) {
        if (null == customMessageData) {
            openToHomePage(context);
            return;
        }
        int pageType = -1;
        HashMap<String, String> param = null;
        try {
            // A failed parse of the param JSON sends the user to the home page. With a raw HashMap
            // target, Gson turns JSON numbers into Double values, which is why toParamString is
            // used below.
            param = GsonHelper.getInstance().fromJson(customMessageData.param, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
            openToHomePage(context);
            return;
        }
        try {
            String type = customMessageData.type;
            // A null type is replaced by "", because a switch on a null String throws.
            if (TextUtils.isEmpty(type)) {
                type = "";
            }
            // Maps "1" to 0 (web page), "2" to 1 (route), "3" to 2 (native page) and anything else
            // to -1, which takes the home page default.
            switch (type) {
                case "1"://应用
                    pageType = 0;
                    break;
                case "2"://路由
                    pageType = 1;
                    break;
                case "3"://原生页
                    pageType = 2;
                    break;
                default:
                    pageType = -1;
                    break;
            }
            switch (pageType) {
                case 0:
                    String title = AppUtils.getAppName(context);
                    // The default title is the app name. It is replaced by param's "title" only
                    // when the raw param string contains "title"; for {"title":"News"} the page is
                    // titled "News".
                    if (customMessageData.param != null && customMessageData.param.contains("title")) {
                        title = param.get("title");
                    }
                    if (context instanceof Activity) {
                        ARouter.getInstance().build("/h5/webView")
                                .withBoolean("isRemoteUrl", true)
                                .withString("intentUri", customMessageData.forward)
                                .withString("intentName", title)
                                .withBoolean("mOpenExistBtn", false)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/h5/webView")
                                .withBoolean("isRemoteUrl", true)
                                .withString("intentUri", customMessageData.forward)
                                .withString("intentName", title)
                                .withBoolean("mOpenExistBtn", false)
                                .navigation();
                    }
                    break;
                case 1:
                    // A non-numeric forward throws NumberFormatException, which the outer catch
                    // turns into a home page visit; a value of 0 opens nothing.
                    int forward = Integer.parseInt(customMessageData.forward);
                    if (forward == 0) {//屏蔽details
                        return;
                    }
                    HashMap<String, Object> gotoParam = null;
                    String key = null;
                    String route = null;
                    Map<String, Object> otherParam;
                    gotoParam = new HashMap<>();
                    otherParam = null;
                    AppDataService appDataService = ((AppDataService) ServiceLayerManager.getInstance()
                            .queryService(ServiceTypeEnum.APP_DATA));
                    List<MessageGotoRouteConfig> messageGotoRouteConfigList = null;
                    if (null != appDataService) {
                        messageGotoRouteConfigList = (List<MessageGotoRouteConfig>) appDataService
                                .getData(AppDataTypeEnum.MESSAGE_ROUTE_CONFIG);
                    }
                    MessageGotoRouteConfig tempConfig = null;
                    if (null != messageGotoRouteConfigList) {
                        // The first config whose pageType equals forward wins; later matches are
                        // ignored.
                        for (MessageGotoRouteConfig messageGotoRouteConfig : messageGotoRouteConfigList) {
                            if (messageGotoRouteConfig.pageType == forward) {
                                tempConfig = messageGotoRouteConfig;
                                break;
                            }
                        }
                    }
                    if (null != tempConfig) {
                        route = tempConfig.route;
                        key = tempConfig.key;
                        otherParam = tempConfig.otherParam;
                    }
                    if (null != otherParam && otherParam.size() != 0) {
                        gotoParam.putAll(otherParam);
                    }
                    // The payload's "id" is stored under the config's key. When no config matched,
                    // route stays null, so the emptiness check below opens nothing.
                    gotoParam.put(key, param.get("id"));
                    if (!TextUtils.isEmpty(route)) {
                        RNService rnService = ((RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN));
                        if (null != rnService) {
                            // A running RN page opens the route in place; otherwise the RN service
                            // is asked to open a new page.
                            if (rnService.isRunRNPage()) {
                                rnService.openRouteInCurrentPage(route, gotoParam);
                            } else {
                                rnService.requestOpenPage(route, gotoParam);
                            }
                        }
                    }
                    break;
                case 2://原生页
                    // A null or blank class name opens nothing.
                    if (customMessageData.forward == null || TextUtils.isEmpty(customMessageData.forward.trim())) {
                        break;
                    }
                    String nativePage = customMessageData.forward;
                    try {
                        Intent intent = new Intent();
                        // 参数1 包名  参数2 组件名
                        intent.setClassName(context, nativePage);
                        if (null != param) {
                            for (Map.Entry<String, String> baseParam : param.entrySet()) {
                                String baseKey = baseParam.getKey();
                                // Numeric values become plain strings, so an id parsed as 12.0 is
                                // passed as "12".
                                String baseValue = toParamString(baseParam.getValue());
                                if (null != baseKey) {
                                    // 设置参数
                                    intent.putExtra(baseKey, baseValue);
                                }
                            }
                        }
                        // NEW_TASK lets the activity start from a non-Activity context such as a
                        // service.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 找不到对应Activity时改用路由跳转
                        String routePath = null;
                        try {
                            // When no activity matches, three known class names map to router
                            // paths and the same parameters are sent as strings. Any error in this
                            // fallback, and any other Throwable from the start attempt, is only
                            // printed.
                            if ("com.caldabex.apparena.android.home.MainTabActivity".equals(nativePage)) {
                                routePath = "/jzj/MainPage";
                            } else if ("com.caldabex.apparena.na.homemaking.activity.DynamicDetailActivity".equals(nativePage)) {
                                routePath = "/na/DynamicDetail";
                            } else if ("com.caldabex.apparena.na.homemaking.activity.QaDetailActivity".equals(nativePage)) {
                                routePath = "/na/QaDetail";
                            }
                            Postcard postcard = ARouter.getInstance().build(routePath);
                            if (null != param) {
                                for (Map.Entry<String, String> baseParam : param.entrySet()) {
                                    String baseKey = baseParam.getKey();
                                    String baseValue = toParamString(baseParam.getValue());
                                    if (null != baseKey) {
                                        postcard.withString(baseKey, baseValue);
                                    }
                                }
                            }
                            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            postcard.navigation();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    openToHomePage(context);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            openToHomePage(context);
        }
    }

    /**
     * A finite whole Double is printed without a fraction, so 12.0 gives "12" while 12.5 stays
     * "12.5". NaN fails the rint comparison and prints as "NaN", null stays null, and any other
     * type uses String.valueOf.
     */
    private static String toParamString(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            if (!Double.isInfinite(d) && d == Math.rint(d)) {
                return String.valueOf((long) d);
            }
        }
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Clears the existing task, so the home page becomes the only screen in the back stack.
     */
    private void openToHomePage(Context context) {
        ARouter.getInstance().build("/jzj/MainPage")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context);
    }
}
