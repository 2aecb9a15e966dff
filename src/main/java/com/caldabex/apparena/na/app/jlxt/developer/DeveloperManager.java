/*
 * Debug tooling that builds test menu entries and runs the actions they name. configMenu appends
 * five entries to a caller-supplied list, and each entry's path string is the key that
 * handlerTestAction later switches on; the switch also handles further keys that configMenu does
 * not add. Most actions run against ArenaBaseActivity.getForegroundActivity(), so a foreground
 * activity must exist when an action is dispatched. Flows that wait for a result first register a
 * CustomActivityResult on the foreground ArenaBaseActivity and then navigate with the request code
 * that the callback checks. The class keeps no state of its own beyond the singleton instance.
 */
package com.caldabex.apparena.na.app.jlxt.developer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.devsupport.DevSettingsActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.caldabex.apparena.android.action.lelink.LelinkMediaInfo;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.android.wechat.WechatGroup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.ICustomActivityResultHandle;
import com.caldabex.apparena.na.app.base.bean.home.HomeApp;
import com.caldabex.apparena.na.app.base.bean.home.HomeAppItem;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.base.update.AppManager;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.action.AutoSendToWechatService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.rtc.FusionRtcService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.service.media.MediaSupportHelper;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 调试管理类
 */
public class DeveloperManager {
    /**
     * The private constructor leaves the static instance below as the only object, reachable
     * through getInstance.
     */
    private DeveloperManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final DeveloperManager mDeveloperManager = new DeveloperManager();

    /**
     * Appends to the given list without clearing it, so calling twice adds the five entries twice,
     * and a null list throws NullPointerException on the first add.
     */
    public void configMenu(List<HomeApp> tabModuleList) {
        HomeApp tab1 = new HomeApp();
        tab1.tree = new HomeAppItem();
        tab1.tree.name = "更新测试版APK";
        tab1.tree.color = "#3FC89A";
        tab1.tree.icon = "0xe92c";
        // This path string must equal a case label in handlerTestAction, or tapping the entry
        // falls through to the empty default.
        tab1.tree.path = "test_na://updateApk";
        tabModuleList.add(tab1);
        HomeApp tab2 = new HomeApp();
        tab2.tree = new HomeAppItem();
        tab2.tree.name = "切换环境";
        tab2.tree.color = "#3FC89A";
        tab2.tree.icon = "0xe913";
        tab2.tree.path = "test_na://switchEnv";
        tabModuleList.add(tab2);
        HomeApp tab3 = new HomeApp();
        tab3.tree = new HomeAppItem();
        tab3.tree.name = "热更新RN";
        tab3.tree.color = "#3FC89A";
        tab3.tree.icon = "0xe900";
        tab3.tree.path = "test_na://hotUpdate";
        tabModuleList.add(tab3);
        HomeApp tab4 = new HomeApp();
        tab4.tree = new HomeAppItem();
        tab4.tree.name = "家政员详情";
        tab4.tree.color = "#3FC89A";
        tab4.tree.icon = "0xe900";
        tab4.tree.path = "test_na://AuntDetail";
        tabModuleList.add(tab4);
        HomeApp tab5 = new HomeApp();
        tab5.tree = new HomeAppItem();
        tab5.tree.name = "H5API";
        tab5.tree.color = "#3FC89A";
        tab5.tree.icon = "0xe900";
        tab5.tree.path = "test_h5://testH5Api";
        // The dispatch matches the whole string, so the test_h5 prefix here is handled by its own
        // case just like the test_na keys.
        tabModuleList.add(tab5);
    }

    /**
     * Switching on a String throws NullPointerException when actionName is null, and extData is
     * not read anywhere in this body.
     */
    public void handlerTestAction(String actionName, String extData) {
        switch (actionName) {
            // Opens a web page through the WEB service in the foreground activity, passing null as
            // the third argument.
            case "test_h5://testH5Api":
                ((WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB)).requestOpenPage("http://172.19.130.17:8888/", "测试H5API", null, ArenaBaseActivity.getForegroundActivity());
                break;
            case "test_na://rnSetting":
                // Starts the React Native developer settings screen from the foreground activity.
                ArenaBaseActivity.getForegroundActivity().startActivity(new Intent(ArenaBaseActivity.getForegroundActivity(), DevSettingsActivity.class));
                break;
            case "test_na://updateApk":
                // Hands the update to AppManager with the foreground activity and the flag true.
                AppManager.getInstance().updateDebugAPK(ArenaBaseActivity.getForegroundActivity(), true);
                break;
            case "test_na://checkUpdate":
                // The progress dialog is shown before the check, and each of the two callbacks
                // below closes it; only the second also shows the "already the latest version"
                // toast.
                MessageManager.showProgressDialog("检查中...");
                // The return value is discarded, so this call runs only for its side effects
                // before the app-type check.
                ConfigConstant.getInstance();
                // The app-type flag picks the update call: update when isWyznJlxtApp is true,
                // otherwise updateEhome. Both take the same pair of callbacks.
                if (BasisConfigConstant.isWyznJlxtApp()) {
                    AppManager.getInstance().update(ArenaBaseActivity.getForegroundActivity(), new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                            UIUtils.showToastShort("当前版本已经是最新");
                        }
                    });
                } else {
                    AppManager.getInstance().updateEhome(ArenaBaseActivity.getForegroundActivity(), new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                            UIUtils.showToastShort("当前版本已经是最新");
                        }
                    });
                }
                break;
            case "test_na://AuntAdd":
                ARouter.getInstance().build("/jzj/AuntEdit").navigation();
                break;
            case "test_na://AuntDetail":
                // 选择模版样式后打开家政员详情
                AuntTemplateTypeEnum[] templateTypes = AuntTemplateTypeEnum.values();
                String[] templateNames = new String[templateTypes.length];
                for (int i = 0; i < templateTypes.length; i++) {
                    templateNames[i] = templateTypes[i].getName();
                }
                new XPopup.Builder(ArenaBaseActivity.getForegroundActivity()).asCenterList("选择模版样式", templateNames, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // The tapped position indexes templateTypes; picking the second name, for
                        // example, passes templateTypes[1].getId() as templateId.
                        ARouter.getInstance().build("/jzj/AuntDetail").withString("auntId", "S7188774657196032")
                                .withInt("dataSource", 1).withInt("templateId", templateTypes[position].getId()).navigation();
                    }
                }).show();
                break;
            case "test_na://AuntChoose":
                // 选择家政员
                Map<String, Object> params = new HashMap<>();
                // Asks for page 0 with 10 records per page.
                params.put("pageNum", 0);
                params.put("pageSize", 10);
                BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/list", params, AuntInfo.class, new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<AuntInfo> simpleResponseData) {
                        // A null response or a null dataList skips the chooser, and onFailure is
                        // empty, so neither case gives the user any feedback.
                        if (null != simpleResponseData && null != simpleResponseData.dataList) {
                            // The fetched list is serialized to a JSON string before it is passed
                            // on.
                            openChooseAuntPage(JSON.toJSONString(simpleResponseData.dataList));
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;

            case "test_na://AuntEdit":
                ARouter.getInstance().build("/jzj/AuntEdit").withString("auntId", "S923603276693504").navigation();

                break;
            case "test_na://AutoSendTest": {
                //构建选中微信群数据
                JSONArray jsonArray = new JSONArray();
                WechatGroup wechatGroup = new WechatGroup();
                wechatGroup.groupName = "demo_group";
                wechatGroup.id = "2029192316490112";
                jsonArray.add(wechatGroup);
                String selectedWechatGroupsJson = jsonArray.toJSONString();
                ShareContentData shareContentData = new ShareContentData();
                shareContentData.url = "https://soft.example/";
                shareContentData.title = "分享到微信好友";
                shareContentData.content = "分享到微信好友";
                shareContentData.image = "https://oss.example/ehomeresource/test/share_sp_test.png";
                shareContentData.path = "/pages/wantedColumn/details/details";
                shareContentData.userName = "YOUR_MINIPROGRAM_USERNAME";
                shareContentData.miniprogramType =  0;
                // Serialized separately so it goes in as its own JSON string argument.
                String shareContentDataJson = JSON.toJSONString(shareContentData);
                JSONObject object = new JSONObject();
                object.put("clueId", "123");
                object.put("cycleNum", 2);
                object.put("sendType", 1);
                String callParamMapJson = object.toJSONString();
                // queryService may return null; the return below then leaves the whole method,
                // which matches break here because nothing follows the switch.
                AutoSendToWechatService autoSendToWechatService = (AutoSendToWechatService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION_AUTO_SEND_TO_WECHAT);
                if (null == autoSendToWechatService) {
                    return;
                }
                // The cast throws ClassCastException if the foreground activity is not an
                // ArenaBaseActivity.
                ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                // The handler passes the service's CustomActivityResult to the activity, so
                // results from pages the service opens reach that activity's result dispatch.
                autoSendToWechatService.autoSendOrder(selectedWechatGroupsJson, 2, shareContentDataJson, callParamMapJson, activity, new ICustomActivityResultHandle() {
                    @Override
                    public void setCustomActivityResult(CustomActivityResult customActivityResult) {
                        activity.setCustomActivityResult(customActivityResult);
                    }
                });
                break;
            }
            case "test_na://ChooseWechatGroup":
                // The callback is registered before navigating so the result from the group
                // chooser has somewhere to go.
                final ArenaBaseActivity arenaBaseActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                arenaBaseActivity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only RESULT_OK with request code 10001, the code used in the navigation
                        // below, logs the returned wechatGroup extra. Other results are ignored.
                        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
                            Log.i("BM001_LOG", data.getStringExtra("wechatGroup"));
                        }
                    }
                });
                ARouter.getInstance().build("/autoSendWechat/ChooseWechatGroup").navigation(arenaBaseActivity, 10001);
                break;
            case "test_na://ReturnLogin":
                // Logout runs only in the confirm runnable, and it is skipped when no USER service
                // is registered.
                MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                    @Override
                    public void run() {
                        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                        if (userService != null) {
                            userService.logout(0);
                        }
                    }
                }, "退出", true, null, "取消");
                break;
            case "test_na://PrintPreview":
                // Picks one image cropped to 1232 by 1786, then routes its URL to the print
                // preview page.
                MediaSupportHelper.selectImageByClip(1232, 1786, false, false, new MediaSupportHelper.ISingleItemCallback() {
                    @Override
                    public void finish(String imageUrl) {
                        ARouter.getInstance().build("/print/PrintPreview").withString("imageUrl", imageUrl).navigation();
                    }
                });
                break;
            case "test_na://videoInterview":
                // The shop name falls back to an empty string when the user has no main shop.
                UserInfoServiceProxyImpl userService = UserInfoServiceProxyImpl.getInstance();
                if (null != userService) {
                    MainShop shop = userService.getUserMainShop();
                    ARouter.getInstance().build("/videoInterview/VideoCalling").withString("roomId", "123456").withString("userId", "12345678")
                            .withString("shopName", shop != null ? shop.name : "").navigation();
                }
                break;
            case "test_na://hotUpdate":
                // The dialog is closed in the action callback, or right away when no RN service is
                // registered, so it is never left open on that path.
                MessageManager.showProgressDialog("更新微应用中...");
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (null != rnService) {
                    // The callback ignores result. Confirming the success dialog calls quickApp,
                    // so the updated bundle is used on the next launch.
                    rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, ArenaBaseActivity.getForegroundActivity(), null, result -> {
                        MessageManager.closeProgressDialog();
                        MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开APP！", new MyRunnable() {
                            @Override
                            public void run() {
                                AppManager.getInstance().quickApp();
                            }
                        });
                    });
                } else {
                    MessageManager.closeProgressDialog();
                }
                break;
            case "test_na://SelectFile":
                // File types are passed as one comma-separated string, and upload false keeps the
                // picked file local.
                ARouter.getInstance().build("/nativeAction/SelectFile").withString("type", "docx,doc,pdf").withBoolean("upload", false).navigation();
                break;
            case "test_na://PrintDeviceManage":
                ARouter.getInstance().build("/print/PrintDeviceManage").navigation();
                break;
            case "test_na://Lelink":
                // Despite its name this is a list of LelinkMediaInfo. It is serialized to a JSON
                // string, which satisfies withSerializable because String is Serializable.
                List<LelinkMediaInfo> jsonArray = new ArrayList<>(3);
                jsonArray.add(new LelinkMediaInfo("https://oss.example/jzjlive/record/11-rc-upload-1631153091968-10.mp4", "测试乐播投屏1", "测试乐播投屏1"));
                jsonArray.add(new LelinkMediaInfo("http://cdn.hpplay.com.cn/demo/lbtp.mp4", "测试乐播投屏2", "测试乐播投屏2"));
                jsonArray.add(new LelinkMediaInfo("https://oss.example/jzjlive/record/11-rc-upload-1631153091968-10.mp4", "测试乐播投屏3", "测试乐播投屏3"));
                // Playback starts at index 0, the first of the three items.
                ARouter.getInstance().build("/nativeAction/Lelink")
                        .withSerializable("videoJson", JSON.toJSONString(jsonArray))
                        .withInt("playIndex", 0)
                        .withBoolean("usedLelink", true)
                        .navigation();
                break;
            case "test_na://RTCTest":
                // No RTC work happens when the FUSION_RTC service is not registered.
                FusionRtcService service = (FusionRtcService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.FUSION_RTC);
                if (null != service) {
                    JSONObject shareInfo = new JSONObject();
                    shareInfo.put("title", "测试");
                    shareInfo.put("content", "测试");
                    shareInfo.put("image", "https://protect.example/kacloud/kacloud/G2539100976896384/image/XdtLIpsTlFCmvL411552625452544.jpg");
                    shareInfo.put("url", "https://oss.example/jlxttrtch5/index.html?id=379&userType=1");
                    // Share info is set before joinRoom so it is already in place when the room
                    // opens. The first two arguments are empty strings.
                    service.joinRoomShareInfo("","",shareInfo.toJSONString());
                    service.joinRoom(ArenaBaseActivity.getForegroundActivity(), true,true,false,"302937262");
                }
                break;
            // Unknown keys do nothing.
            default:
        }
    }

    /**
     * Registers the result callback on the foreground activity, then opens the chooser with
     * request code 999, the code that callback checks.
     */
    private void openChooseAuntPage(String auntJsonStr) {
        final ArenaBaseActivity arenaBaseActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        arenaBaseActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Reacts only to RESULT_OK with request code 999; an empty or missing AuntList
                // extra is skipped by the isEmpty check below.
                if (resultCode == Activity.RESULT_OK && requestCode == 999) {
                    String resultStr = data.getStringExtra("AuntList");
                    if (!TextUtils.isEmpty(resultStr)) {
                        // Parses the returned JSON array into AuntInfo objects and checks the
                        // result for null before using it.
                        List<AuntInfo> auntInfoList = JSON.parseArray(resultStr, AuntInfo.class);
                        if (auntInfoList!=null) {
                            // Streams need API level 24 (N), so on older devices the selected ids
                            // are never logged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Maps each AuntInfo to its id. toArray yields Object[], and that
                                // array is serialized for the log line.
                                Object[] auntIds = auntInfoList.stream().map(new Function<AuntInfo, String>() {
                                    @Override
                                    public String apply(AuntInfo auntInfo) {
                                        return auntInfo.id;
                                    }
                                }).toArray();
                                Log.i("BM001_LOG", "选择家政员：" + JSON.toJSONString(auntIds));
                            }
                        }
                    }
                }
            }
        });
        // The extras set mode 4, hide the add button, show the bottom button and set the page
        // title. The activity and code 999 route the result back to the callback above.
        ARouter.getInstance().build("/jzj/AuntChoose")
                .withInt("mode",4)
                .withBoolean("showAddAuntBtn",false)
                .withBoolean("showBottomBtn",true)
                .withString("title","匹配家政员")
                .navigation(arenaBaseActivity, 999);
    }

    /**
     * Returns the eagerly created singleton.
     */
    public static DeveloperManager getInstance() {
        return mDeveloperManager;
    }
}
