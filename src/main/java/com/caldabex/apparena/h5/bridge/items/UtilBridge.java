/*
 * Serves web page bridge calls from the hybrid web view: opening a remote page, dialing a phone
 * number, scanning a QR code, picking a photo or video, and saving an image to the album. config()
 * registers the five call names in WebViewHolder.BRIDGE_CONFIG against this class, and handler()
 * switches on the jsApiName the instance was built with. The scan and photo branches first set a
 * result listener on the hosting WebViewActivity and only then launch the other screen, so its
 * result returns through onActivityResult and reaches the page through excuteCallBack.
 */
package com.caldabex.apparena.h5.bridge.items;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.luck.picture.lib.PictureSelector;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.h5.activity.WebViewActivity;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.bean.GoToRemoteUrl;
import com.caldabex.apparena.h5.bridge.BaseBridge;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.H5BridgeHelper;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.pub.bean.NewPhotoParams;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShareInfo;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.photo.ImgHelp;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: h5实用工具方法
 */

public class UtilBridge extends BaseBridge implements BridgeHandler {


    /**
     * Host activity, looked up again at the start of every handler call; the scan and photo
     * branches cast it to FragmentActivity and WebViewActivity, so they need that kind of host.
     */
    private Activity mActivity;


    /**
     * Call names sent by the page; a name reaches this class only if config() also registers it.
     */
    public final static String OPENLINK = "arena.biz.util.openLink";
    public final static String CALL_PHONE = "arena.biz.telephone.call";
    // 扫描二维码
    public final static String SCAN_QRCODE = "arena.biz.util.scan";
    // 相册
    public final static String PHOTO = "arena.biz.util.photo";
    // 下载图片
    public final static String DOWNLOAD_IMG = "arena.biz.util.downloadImg";


    public static void config() {
        WebViewHolder.BRIDGE_CONFIG.put(OPENLINK, UtilBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(CALL_PHONE, UtilBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(SCAN_QRCODE, UtilBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(PHOTO, UtilBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(DOWNLOAD_IMG, UtilBridge.class);
    }


    public UtilBridge(TbsBridgeWebView webView) {
        super(webView);

    }

    /**
     * jsApiName decides which switch branch handler() runs.
     */
    public UtilBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    /**
     * Names outside the five constants match no case and send no callback.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        mActivity = H5BridgeHelper.getActivity(mWebView);
        switch (jsApiName) {
            // 加载一个远程url
            case OPENLINK:
                GoToRemoteUrl remoteUrl = GsonHelper.getInstance().fromJson(data, GoToRemoteUrl.class);
                // Opens a new web view screen at the ARouter path /h5/webView, passing the URL,
                // title and exit button flag as extras; this branch never calls back to the page.
                ARouter.getInstance().build("/h5/webView")
                        .withBoolean("isRemoteUrl", true) // 打开一个远程url
                        .withString("intentUri", remoteUrl.getRemoteUrl())
                        .withString("intentName", remoteUrl.getRemoteName())
                        .withBoolean("mOpenExistBtn", remoteUrl.isOpenExitBtn())
                        .navigation();
                break;
            case CALL_PHONE:

                try {
                    // 电话号码
                    String phoneNumber = JSON.parseObject(data).getString("phone");
                    AppUtils.callPhone(mActivity, phoneNumber);
                } catch (Exception e) {
                    excuteCallBack(function, false, null);
                    e.printStackTrace();
                }
                break;
            case SCAN_QRCODE:
                // Storage and camera permissions are requested together, and the Runnable holds
                // the steps that set up and start the scan.
                PermissionTool.checkPermission((FragmentActivity) mActivity,
                        "扫描二维码需要授权读写存储卡和相机权限", "扫描二维码需要授权读写存储卡和相机权限", new Runnable() {
                            @Override
                            public void run() {
                                ((WebViewActivity) mActivity).setCustomActivityResult(new CustomActivityResult() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        // A cancelled scan, another request code or a missing
                                        // HmsScan leaves the page without a callback; only a
                                        // decoded result reports success with its original text.
                                        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                                            //华为的二维码识别返回
                                            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                                            if (obj != null) {
                                                //展示解码结果
                                                String result= obj.getOriginalValue();
                                                excuteCallBack(function,true, result);
                                            }


                                        }
                                    }
                                });


                                UIUtils.runInMainThread(() -> {
                                    ScanUtil.startScan(mActivity, 1, new HmsScanAnalyzerOptions.Creator().create());
                                });


                            }
                        }, null, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);


                break;
            // 启动相册
            case PHOTO:
                try {
                    NewPhotoParams newPhotoParams = GsonHelper.getInstance().fromJson(data, NewPhotoParams.class);
                    //不传是否裁剪参数的时候 走裁剪流程
                    if (!(data.indexOf("\"clip\"") >-1)) {
                        newPhotoParams.setClip(true);
                    }
                    // Zero, which is also what an absent field parses to, becomes 9999; any other
                    // value, e.g. 30, is passed on unchanged.
                    int videoMaximumDuration=newPhotoParams.getVideoMaximumDuration() == 0 ? 9999 : newPhotoParams.getVideoMaximumDuration();
                    ((WebViewActivity) mActivity).setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // 188: 图片选择的请求码
                            if (requestCode == 188 && function != null) {
                                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                                handlerPhotoList(localMedias, newPhotoParams, function);
                            }
                        }
                    });
                    PictureSelectorConfig.initPhotoVideoConfig(mActivity, newPhotoParams.getPhotoType(),
                            newPhotoParams.isClip(), videoMaximumDuration, false);
                } catch (Exception e) {
                    excuteCallBack(function, false, null);
                    e.printStackTrace();
                }
                break;

            case DOWNLOAD_IMG:
                try {
                    ShareInfo shareImgInfo = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
                    String url = shareImgInfo.getImage();
                    // The format comes from the URL text alone: any URL containing .png in any
                    // letter case, e.g. .../a.PNG?x=1, is saved as png, every other one as jpg.
                    String type = url.toLowerCase().contains(".png") ? "png" : "jpg";
                    // The page is answered from the save callback, with a fixed message on success
                    // or error, not from this method.
                    FileUtil.saveImageToAblum(mActivity, url, type, new FileUtil.ISaveImageToAblumCallback() {
                        @Override
                        public void success(String path) {
                            excuteCallBack(function, true, "下载完成");
                        }

                        @Override
                        public void error(String path) {
                            excuteCallBack(function, false, "下载失败");
                        }
                    });
                } catch (Exception e) {
                    // Also reached when the image field is missing, because url is then null and
                    // toLowerCase throws.
                    excuteCallBack(function, false, "下载失败");
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Reports only the first selected item; an empty list or null photoParams sends no callback.
     * filePath is the original path when returnOriginal is set, else the compressed path, and
     * base64 is filled only when returnType is 1 and returnOriginal is false; e.g. returnType 1
     * with returnOriginal false yields the compressed path plus its base64, while returnOriginal
     * true yields the original path and an empty base64.
     */
    private void handlerPhotoList(List<LocalMedia> list, NewPhotoParams photoParams, CallBackFunction function) {
        JSONObject jsob = new JSONObject();
        if (list.size() > 0) {
            LocalMedia resultLocalMedia = list.get(0);
            if (photoParams != null) {
                try {
                    String filePath = photoParams.isReturnOriginal() ? resultLocalMedia.getPath() : resultLocalMedia.getCompressPath();
                    int type = resultLocalMedia.getMimeType();
                    final String base64 = (photoParams.getReturnType() == 1 && !photoParams.isReturnOriginal()) ?
                            ImgHelp.imgToBase64(resultLocalMedia.getCompressPath()) : "";
                    jsob.put("filePath", filePath);
                    jsob.put("base64", base64);
                    jsob.put("type", type);
                    excuteCallBack(function, true, jsob.toString());
                } catch (Exception e) {
                    // Any exception while building the result, from JSONObject.put or the base64
                    // conversion, reports failure with null data.
                    excuteCallBack(function, false, null);
                }
            }
        }
    }
}
