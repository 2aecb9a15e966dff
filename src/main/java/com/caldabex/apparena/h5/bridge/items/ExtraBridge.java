/*
 * Serves a set of named JS APIs for the H5 container. config() registers this class under each API
 * name, and each instance is built with one jsApiName, which dealHandler switches on. handler()
 * first resolves the host Activity and stores the request data and callback, both on the instance
 * and on a WebViewActivity host, before it dispatches. The actions close or finish pages with a
 * result, open RN or web pages and relay their result, report the version or user info, log out,
 * share, pick and upload photos, and intercept the back action. Replies go either through
 * excuteCallBack on the main thread or straight to the callback.
 */
package com.caldabex.apparena.h5.bridge.items;

import android.app.Activity;
import android.app.Presentation;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.h5.activity.WebViewActivity;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.bean.GoToRequestBean;
import com.caldabex.apparena.h5.bridge.BaseBridge;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.H5BridgeHelper;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.pub.CallBackResponseGenerator;
import com.caldabex.apparena.sdk.umeng.IUMShareCallback;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShareInfo;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShotInfo;
import com.caldabex.apparena.sdk.umeng.sharemsg.UMShareHandler;
import com.caldabex.apparena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.StrUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  扩展bridge
 */
public class ExtraBridge extends BaseBridge implements BridgeHandler {

    /**
     * Puts every API name declared below into WebViewHolder.BRIDGE_CONFIG with this class as the
     * value, so that one lookup table routes all of them here. It has to run before a page calls
     * these names for them to reach this class.
     */
    public static void config() {
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_CLOSE, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_OPENURI, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_VERSION, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SETRESULT, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SHARE, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SHAREIMAGE, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SHARETEXT, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_PHOTOANDUPLOAD, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SHARE_SP, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_SETBACKACTION, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(GET_USER_INFO, ExtraBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(EXTRA_LOGOUT, ExtraBridge.class);
    }

    /**
     * 关闭当前容器，
     */
    //close Activity
    public static final String EXTRA_CLOSE = "arena.biz.micro.close";
    /**
     * 打开新页面. 跳转到另一个micro
     */
    public static final String EXTRA_OPENURI = "arena.extra.openUri";
    /**
     * 获取 App 版本
     */
    public static final String EXTRA_VERSION = "arena.extra.version";
    /**
     * 关闭当前页面
     */
    public static final String EXTRA_SETRESULT = "arena.extra.setResult";

    /**
     * 原生App 注销
     */
    public static final String EXTRA_LOGOUT = "arena.extra.logout";
    /**
     * 分享 URL
     */
    public static final String EXTRA_SHARE = "arena.extra.share";
    /**
     * 分享图片
     */
    public static final String EXTRA_SHAREIMAGE = "arena.extra.shareImage";
    /**
     * 分享文本
     */
    public static final String EXTRA_SHARETEXT = "arena.extra.shareText";
    /**
     * 选择图片并上传
     */
    public static final String EXTRA_PHOTOANDUPLOAD = "arena.extra.photoAndUpload";
    /**
     * 微信 分享小程序
     */
    public static final String EXTRA_SHARE_SP = "arena.extra.shareSP";

    /**
     * 设置 H5 返回处理事件，
     */
    public static final String EXTRA_SETBACKACTION = "arena.extra.setBackAction";


    /**
     * Unlike the other names this one sits under the device namespace, but it is registered and
     * dispatched the same way.
     */
    public static final String GET_USER_INFO = "arena.device.base.getUserInfo";

    /**
     * Host resolved at the start of each handler call. The openUri, photo and back-action cases
     * cast it to ArenaBaseActivity or WebViewActivity, so those cases need a host of that type.
     */
    private Activity mActivity;
    public Presentation mPresentation;
    /**
     * Raw JSON of the latest request. The setResult, share and photo cases read this field, which
     * holds the same value as the requestData argument that dealHandler receives.
     */
    private String data;
    //回调
    private CallBackFunction callBackFunction;

    /**
     * This constructor leaves jsApiName null. A switch on a null String throws
     * NullPointerException, so dealHandler needs jsApiName set before an instance built this way
     * handles a request.
     */
    public ExtraBridge(TbsBridgeWebView tbsBridgeWebView) {
        super(tbsBridgeWebView);
    }

    public ExtraBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    /**
     * Each call overwrites the stored activity, data and callback. They are stored before dispatch
     * because later listeners and the getters read them. A WebViewActivity host also receives its
     * own copies in currentData and currentCallback.
     */
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        Activity activity = H5BridgeHelper.getActivity(mWebView);
        mActivity = activity;
        this.callBackFunction = callBackFunction;
        this.data = data;
        if (activity instanceof WebViewActivity) {
            WebViewActivity _activity = ((WebViewActivity) activity);
            _activity.currentData = data;
            _activity.currentCallback = callBackFunction;
        }
        dealHandler(data, callBackFunction);

    }

    /**
     * Names that match no case fall through with no action and no reply. _this lets the anonymous
     * result listener reach excuteCallBack on this instance.
     */
    private void dealHandler(final String requestData, final CallBackFunction callBackFunction) {
        final ExtraBridge _this = this;
        switch (jsApiName) {

            // Finishes the host page without answering the callback. With no host found, nothing
            // happens.
            case EXTRA_CLOSE: {
                final Activity activity = H5BridgeHelper.getActivity(mWebView);
                //处理中关闭当前页，
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
            case EXTRA_OPENURI: {
                // The cast requires an ArenaBaseActivity host, because only it offers
                // setCustomActivityResult.
                final ArenaBaseActivity activity = (ArenaBaseActivity) this.mActivity;
                GoToRequestBean transferData = GsonHelper.getInstance().fromJson(requestData, GoToRequestBean.class);
                // The listener is registered before the page is opened, so the opened page's
                // result reaches it. Only request code 1005 with RESULT_OK (-1) is relayed; any
                // other result leaves the JS callback unanswered.
                activity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
                        if (requestCode == 1005 && resultCode == -1) {
                            String resultString = null;
                            if (data != null) {
                                // a web page returns under "localJSdata", an RN page under "rnReturnParam"
                                resultString = data.hasExtra("localJSdata") ? data.getStringExtra("localJSdata") : data.getStringExtra("rnReturnParam");
                            }
                            // Without an Intent, resultString stays null, so the page receives the
                            // empty success form.
                            _this.excuteCallBack(callBackFunction, true, resultString);
                        }
                    }
                });
                if (transferData != null) {
                    //没有模块 key，不跳
                    String moudleKey = transferData.key;
                    // The opened page's parameters get "reqeustCode" 1005, the same code the
                    // listener above waits for. A request without value gets a new one-entry map.
                    Map<String, Object> extra = transferData.value;
                    if (extra == null) {
                        extra = new HashMap<>(1);
                    }
                    extra.put("reqeustCode", 1005);
                    if (TextUtils.isEmpty(moudleKey)) {
                    } else if (moudleKey.startsWith("rn://")) {
                        //react native 跳转
                        RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        // If the RN service is not available, nothing opens and no reply is sent.
                        if (service != null) {
                            service.requestOpenPage(moudleKey, transferData.name, extra);
                        }

                    } else if (moudleKey.startsWith("h5://") || moudleKey.startsWith("http://") || moudleKey.startsWith("https://")) {
                        //h5
                        WebService service = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                        if (service != null) {
                            service.requestOpenPage(moudleKey, transferData.name, extra, activity);
                        }
                    }
                }

                // Reports a "moduleShow" event with the module key. Any exception here is
                // swallowed, including one from a request that parsed to null, so reporting never
                // turns into an error for the page.
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("moduleName", transferData.key);
                    UMUtil.onEvent(activity, "moduleShow", map);
                } catch (Exception e) {
                    // ignore
                }
                break;
            }
            case EXTRA_VERSION: {
                // Replies at once on the calling thread with the app's version name as a success,
                // without the main-thread hop that excuteCallBack uses.
                callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(AppUtils.getVersionName(UIUtils.getContext())));
                break;
            }
            case EXTRA_SETRESULT: {
                Activity activity = H5BridgeHelper.getActivity(mWebView);
                // The instanceof test also rejects a null host.
                if (activity instanceof Activity) {
                    Intent intent = new Intent();
                    // Hands the raw request JSON back under "localJSdata", the key that the
                    // openUri listener reads first. A web page opened through openUri can use this
                    // to return data to its opener.
                    intent.putExtra("localJSdata", data);
                    ((Activity) activity).setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            }

            case EXTRA_LOGOUT: {
                //登出
                UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                if (service != null) {
                    // Logs out through the user service with argument 0. The page gets no reply.
                    service.logout(0);
                }
                break;
            }

            case EXTRA_SHARE: {
                try {
                    UiShareInfo contentJmz = GsonHelper.getInstance().fromJson(data, UiShareInfo.class);
                    // The check is a plain substring match on the raw JSON, so only the exact text
                    // "needNativeUI": counts. For example, {"platform":"x"} falls back to the
                    // native share UI, while {"needNativeUI":false} takes the no-display path.
                    if (data.indexOf("\"needNativeUI\":") == -1) {
                        contentJmz.setNeedNativeUI(true);
                    }
                    // The share result comes back as "ok" or "fail" through excuteCallBack. Any
                    // exception while parsing or starting the share also sends the error "fail".
                    UMShareHandler umShareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView), new IUMShareCallback() {
                        @Override
                        public void callback(boolean isSuccess) {
                            String msg = isSuccess ? "ok" : "fail";
                            excuteCallBack(callBackFunction, isSuccess, msg);

                        }
                    });
                    if (contentJmz.isNeedNativeUI()) {
                        umShareHandler.sharedURL(contentJmz.getPlatform(), contentJmz);
                    } else {
                        umShareHandler.shareUrlNoDispaly(contentJmz.getPlatform(), contentJmz);
                    }

                } catch (Exception e) {
                    excuteCallBack(callBackFunction, false, "fail");

                    e.printStackTrace();
                }
                break;
            }
            case EXTRA_SHAREIMAGE: {
                try {
                    UMShareHandler umShareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView), new IUMShareCallback() {
                        @Override
                        public void callback(boolean isSuccess) {
                            String msg2 = isSuccess ? "ok" : "fail";
                            excuteCallBack(callBackFunction, isSuccess, msg2);

                        }
                    });
                    // Uses the same needNativeUI default as the URL share. The platform is only
                    // passed on the no-display path; the native UI path needs only the title and
                    // the file path.
                    ShotInfo contentJmz = GsonHelper.getInstance().fromJson(data, ShotInfo.class);
                    if (data.indexOf("\"needNativeUI\":") == -1) {
                        contentJmz.setNeedNativeUI(true);
                    }
                    if (contentJmz.isNeedNativeUI()) {
                        umShareHandler.sharedImageWithPlatform(contentJmz.getTitle(), contentJmz.getFilePath());
                    } else {
                        umShareHandler.sharedImageNoDisplay(contentJmz.getTitle(), contentJmz.getFilePath(), contentJmz.getPlatform());
                    }

                } catch (Exception e) {
                    excuteCallBack(callBackFunction, false, "fail");

                    e.printStackTrace();
                }

                break;
            }
            case EXTRA_SHARETEXT: {
                // Parsed as a plain map. A missing text becomes "" and a missing platform stays
                // "".
                HashMap textInfo = GsonHelper.getInstance().fromJson(data, HashMap.class);
                String platform = "";
                String text;
                if (textInfo != null && textInfo.get("text") != null) {
                    text = textInfo.get("text").toString();
                } else {
                    text = "";
                }
                if (textInfo != null && textInfo.get("platform") != null) {
                    platform = textInfo.get("platform").toString();
                }
                // If StrUtils.isNotNull rejects the text, no share starts and the page gets no
                // reply.
                if (StrUtils.isNotNull(text)) {
                    UMShareHandler umShareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView), new IUMShareCallback() {
                        @Override
                        public void callback(boolean isSuccess) {
                            String msg = isSuccess ? "ok" : "fail";
                            excuteCallBack(callBackFunction, isSuccess, msg);

                        }
                    });
                    try {
                        // A failure while resolving the platform or starting the share is answered
                        // with "fail".
                        umShareHandler.shareText(text, UMShareHandler.getShareMedia(platform));
                    } catch (Exception e) {
                        excuteCallBack(callBackFunction, false, "fail");

                        e.printStackTrace();
                    }
                }
                break;
            }
            case EXTRA_SHARE_SP: {
                try {
                    UMShareHandler umShareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView), new IUMShareCallback() {
                        @Override
                        public void callback(boolean isSuccess) {
                            String msg = isSuccess ? "ok" : "fail";
                            excuteCallBack(callBackFunction, isSuccess, msg);

                        }
                    });
                    ShareInfo contentJmz = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
                    // Passes the fields of the parsed ShareInfo in the order sharedSp expects. A
                    // parse or share error ends in "fail".
                    umShareHandler.sharedSp(contentJmz.getUrl(), contentJmz.getTitle(),
                            contentJmz.getContent(), contentJmz.getImage(), contentJmz.getSpPath(),
                            contentJmz.getUserName(), contentJmz.getMiniProgramType());

                } catch (Exception e) {
                    excuteCallBack(callBackFunction, false, "fail");

                    e.printStackTrace();
                }
                break;
            }
            case EXTRA_PHOTOANDUPLOAD: {
                try {
                    MaxSize maxSize = GsonHelper.getInstance().fromJson(data, MaxSize.class);
                    // A missing maxSize parses as 0 and is treated as 1, so at least one picture
                    // can be chosen.
                    if (maxSize.getMaxSize() == 0) {
                        maxSize.setMaxSize(1);
                    }
                    // A host that is not a WebViewActivity throws ClassCastException here, which
                    // the catch below answers with "fail".
                    WebViewActivity activity = (WebViewActivity) mActivity;
                    // Registered before the picker opens, so that its result arrives here. Results
                    // under other request codes are ignored.
                    activity.setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            //图片选择请求码
                            if (requestCode == 188) {
                                // On RESULT_OK the chosen images are uploaded; on any other result
                                // the page gets the empty error form.
                                if (resultCode == -1) {
                                    handlerImage(data, callBackFunction);
                                } else {
                                    excuteCallBack(callBackFunction, false, null);
                                }
                            }
                        }
                    });
                    // Opens the picker on the host with the maximum selection count computed
                    // above.
                    PictureSelectorConfig.initMultiConfig(mActivity, maxSize.getMaxSize());

                } catch (Exception e) {
                    excuteCallBack(callBackFunction, false, "fail");
                    e.printStackTrace();
                }
                break;
            }
            case EXTRA_SETBACKACTION: {
                //设置当前返回监听事件
                try {
                    // A failure to cast or parse is only printed; the page receives no reply.
                    WebViewActivity activity = (WebViewActivity) mActivity;
                    InterceptBack interceptBack = GsonHelper.getInstance().fromJson(requestData, InterceptBack.class);
                    // clearJSEvent removes any installed interception. Otherwise the request's
                    // callback is kept on the object rather than answered now, and the object
                    // becomes the host's back handler.
                    if (interceptBack.clearJSEvent) {
                        activity.setInterceptBack(null);
                    } else {
                        interceptBack.setBackFunction(callBackFunction);
                        activity.setInterceptBack(interceptBack);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GET_USER_INFO: {
                // Replies with the user info object as a success only when both the service and
                // the info exist; otherwise the page gets no reply.
                UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                if (service != null) {
                    IUserInfoStandard userInfo = service.getUserInfo();
                    if (userInfo != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(userInfo));
                    }
                }
                break;
            }

        }

    }

    /**
     * 返回图片处理
     *
     * @param data
     * @param function
     */
    private void handlerImage(Intent data, CallBackFunction function) {
        // Collects the compressed path of each chosen item, in selection order, and uploads that
        // list. An empty selection is passed on as an empty list.
        final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        //获取压缩后图片
        List<String> compressPathList = new ArrayList<>(selectList.size());
        for (LocalMedia media : selectList) {
            compressPathList.add(media.getCompressPath());
        }
        uploadFile(compressPathList, function);
    }

    /**
     * 上传文件
     *
     * @param imagePaths 图片列表
     */
    private void uploadFile(final List<String> imagePaths, final CallBackFunction callBackFunction) {
        // The progress dialog is shown before the asynchronous upload starts. Both the success and
        // the error path close it first and then answer on the main thread.
        MessageManager.showProgressDialog("上传中...");

        BizNetworkHelp.getInstance().uploadAsync(imagePaths, false, false, new IUploadFileCallback() {
            @Override
            public void success(final List<String> imageList) {
                MessageManager.closeProgressDialog();
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // If putting the list into the JSONObject throws, the page receives the
                        // upload-failed error instead of the list.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("imageList", imageList);
                            ImageList imageListData = new ImageList();
                            imageListData.setImageList(imageList);
                            // The success payload is an ImageList whose single field holds the
                            // uploaded image list.
                            callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(imageListData));
                        } catch (JSONException e) {
                            callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("上传失败"));
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void error(String errorMessage) {
                MessageManager.closeProgressDialog();
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("上传失败"));
                    }
                });
            }
        }, null);
    }

    /**
     * JSON holder for the photo request. An absent maxSize stays 0, which dealHandler raises to 1.
     */
    public static class MaxSize {
        private int maxSize;

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }
    }


    /**
     * 上传图片列表
     */
    public static class ImageList {
        /**
         * The list returned by the upload, sent back to the page as the success payload.
         */
        private List<String> imageList;

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }


    /**
     * Callback of the latest handler call, for code outside the dispatch; each new request
     * overwrites it.
     */
    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }


    /**
     * Raw JSON of the latest request; each new request overwrites it.
     */
    public String getData() {
        return data;
    }

    /**
     * 自定义 返回逻辑
     */
    public static class InterceptBack {

        /**
         * 消费native 事件，默认否，拦截native返回事件，不会调用native返回事件
         */
        private boolean consumeNativeEvent;
        /**
         * 是否清空JS返回事件
         */
        public boolean clearJSEvent;

        /**
         * Set after parsing to the callback of the setBackAction request that installed this
         * object. The host reads it through getBackFunction.
         */
        private CallBackFunction backFunction;

        public CallBackFunction getBackFunction() {
            return backFunction;
        }

        public boolean isClearJSEvent() {
            return clearJSEvent;
        }

        public boolean isConsumeNativeEvent() {
            return consumeNativeEvent;
        }

        public void setBackFunction(CallBackFunction backFunction) {
            this.backFunction = backFunction;
        }

        public void setClearJSEvent(boolean clearJSEvent) {
            this.clearJSEvent = clearJSEvent;
        }

        public void setConsumeNativeEvent(boolean consumeNativeEvent) {
            this.consumeNativeEvent = consumeNativeEvent;
        }
    }
}
