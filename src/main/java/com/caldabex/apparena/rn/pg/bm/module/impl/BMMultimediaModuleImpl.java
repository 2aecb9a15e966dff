/*
 * Exposes multimedia actions to React Native: configApiMethod maps action names to handler
 * methods, and each handler receives the request's options map and a callback object.
 * photoAndUpload and photo first check permissions, then set a result handler in the inherited
 * mCustomActivityResult field, then launch a picker or the document camera. That handler later
 * answers through successCallback or errorCallback, sometimes after an asynchronous upload through
 * BizNetworkHelp. Each launch overwrites the single handler and the newPhotoParams field, so every
 * new request replaces whatever an earlier one set. lelink opens a route with video options, and
 * liveStreaming replies with an error-style message.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gamerole.orcameralib.CameraActivity;
import com.luck.picture.lib.PictureSelector;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.error.LogRecord;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.pub.bean.NewPhotoParams;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.photo.ImgHelp;
import com.caldabex.apparena.util.photo.PhotoUtil;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mMethodConfig, mCustomActivityResult, getCurrentActivity, successCallback, errorCallback and
 * convertData are not declared here and come from BaseBmModuleImpl.
 */
public class BMMultimediaModuleImpl extends BaseBmModuleImpl {

    /**
     * Holds the options of the latest openPictureSelectorPage call. The album result handler reads
     * isReturnOriginal from it, and it builds no result fields while this is still null.
     */
    private NewPhotoParams newPhotoParams;
    public BMMultimediaModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Fills mMethodConfig with name-to-lambda entries. Every lambda forwards the request's data
     * and callback and returns null, so the outcome reaches JS only through the callback.
     */
    @Override
    protected void configApiMethod() {
        //photoAndUpload 多图选择并上传
        mMethodConfig.put("photoAndUpload", (ModuleMethodParam methodParam) -> {
            photoAndUpload(methodParam.data, methodParam.callback);
            return null;
        });

        //lelink 投屏
        mMethodConfig.put("lelink", (ModuleMethodParam methodParam) -> {
            lelink(methodParam.data, methodParam.callback);
            return null;
        });

        //liveStreaming 直播
        mMethodConfig.put("liveStreaming", (ModuleMethodParam methodParam) -> {
            liveStreaming(methodParam.data, methodParam.callback);
            return null;
        });

/**
         * 打开相机拍照
         */
        mMethodConfig.put("photo", (ModuleMethodParam methodParam) -> {
            photo(methodParam.data, methodParam.callback);
            return null;
        });


    }

    /**
     * Runs the multi-select flow. It checks maxSize, reads optional flags with defaults (mediaType
     * 1, needUploadImage true, watermark false, needOSSUpload false, needCheckAffirm true), runs
     * two permission checks one after the other, and opens the selector with request code 1986. A
     * missing maxSize and a zero maxSize fail at once with the same message, from two separate
     * branches.
     */
    public void photoAndUpload(ReadableMap options, Object callback) {
        // The activity is not null-checked here; it is cast to FragmentActivity for both
        // permission helpers below.
        Activity activity = getCurrentActivity();


        if (options.hasKey("maxSize")) {
            final int finalMaxSize = options.getInt("maxSize") ;
            int type=1;
            if (options.hasKey("mediaType")) {
                type=options.getInt("mediaType") ;
            }
            // Only zero is rejected here; any other value goes to the selector config unchanged.
            if(finalMaxSize!=0){
                boolean uploadTemp1 = true;
                if(options.hasKey("needUploadImage")){
                    uploadTemp1 = options.getBoolean("needUploadImage");
                }
                boolean watermarkTemp1 = false;
                if(options.hasKey("watermark")){
                    watermarkTemp1 = options.getBoolean("watermark");
                }
                boolean ossTemp1 = false;
                if(options.hasKey("needOSSUpload")){
                    ossTemp1 = options.getBoolean("needOSSUpload");
                }

                boolean checkAffirm1 = true;
                if(options.hasKey("needCheckAffirm")){
                    checkAffirm1 = options.getBoolean("needCheckAffirm");
                }

                // These effectively-final copies exist because the nested lambdas and the
                // anonymous classes below capture them.
                final boolean uploadTemp = uploadTemp1;
                final boolean watermarkTemp = watermarkTemp1;
                final boolean ossTemp = ossTemp1;
                final int finalType = type;
                final boolean checkAffirm = checkAffirm1;
                // The album permission check runs first. Only when it succeeds does PermissionTool
                // ask for the storage permissions, and only when those are granted is the result
                // handler set and the selector opened. A storage denial reports the refusal
                // message to JS.
                MediaUtil.checkPermission4PhotoAlbum((FragmentActivity) activity, () -> PermissionTool.checkPermission((FragmentActivity) activity, "即将申请的权限是相册拍摄需要的", "本功能需要读写存储卡和相机权限", () -> {
                    // The handler is set before the selector is launched, so it is in place when
                    // the result comes back; it replaces any handler left by an earlier request.
                    mCustomActivityResult = new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                            // 1986 is the request code passed to initMultiConfigWithRequestCode
                            // below; results with any other code fall to the else branch.
                            if (requestCode == 1986) {
                                if (resultCode == Activity.RESULT_OK) {
                                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                                    // The selected media become local paths, which are then either
                                    // uploaded or returned as they are.
                                    List<String> paths = MediaUtil.convertLocalMediaToPath(selectList);
                                    if (uploadTemp) {
                                        MessageManager.showProgressDialog("上传中...");
                                        // The callback's hash code keys the temporary log entry,
                                        // so clearTempLog on success and recordTempLog on failure
                                        // both act on the entry opened here.
                                        final int requestObjHashCode = callback.hashCode();
                                        //日志记录-PUSH
                                        LogRecord.getInstance().requestLogRecord(requestObjHashCode, "HTTP_UPLOAD");
                                        BizNetworkHelp.getInstance().uploadAsync(paths, watermarkTemp, ossTemp, new IUploadFileCallback() {
                                            @Override
                                            public void success(List<String> networkPath) {
                                                MessageManager.closeProgressDialog();
                                                // The result is posted to the UI thread through
                                                // UIUtils before it goes to the JS callback. The
                                                // progress dialog is closed first, in both the
                                                // success and the error path.
                                                UIUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        successCallback(callback, "imageList", networkPath);
                                                    }
                                                });
                                                //日志记录-请求成功
                                                LogRecord.getInstance().clearTempLog(requestObjHashCode);
                                            }

                                            @Override
                                            public void error(String errorMsg) {
                                                MessageManager.closeProgressDialog();
                                                UIUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        errorCallback(callback, "error", errorMsg);
                                                    }
                                                });
                                                //日志记录-请求失败
                                                LogRecord.getInstance().recordTempLog(requestObjHashCode);
                                            }
                                        }, null);
                                    } else {
                                        // Without an upload the local paths are returned directly,
                                        // under the same imageList key that the network URLs use.
                                        successCallback(callback, "imageList", paths);
                                    }
                                } else {
                                    errorCallback(callback, "error", "用户取消操作或出现异常");
                                }

                            } else {
                                // For any request code other than 1986, a canceled result, or
                                // request code 188 with any result, reports cancellation; every
                                // other case sends nothing back.
                                if (resultCode == Activity.RESULT_CANCELED || requestCode == 188) {
                                    errorCallback(callback, "error", "用户取消操作");
                                }
                            }
                        }
                    };
                    // Opens the selector with the captured limit, media type and checkAffirm flag,
                    // passing a new empty list and request code 1986 so the result matches the
                    // check above.
                    PictureSelectorConfig.initMultiConfigWithRequestCode(activity, finalMaxSize, finalType, new ArrayList<>(), checkAffirm, 1986);
                }, () -> errorCallback(callback, "error", "权限受限被拒绝"), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), null);
            }else{
                errorCallback(callback, "error", "maxSize不能为空或0");
            }
        }else {
            errorCallback(callback, "error", "maxSize不能为空或0");
        }
    }


    /**
     * Reads videoJson (default empty), playIndex (default 0) and usedLelink (default true). If
     * videoJson is non-empty, it requests storage and location permissions and then opens the
     * /nativeAction/Lelink route carrying all three values. An empty or absent videoJson only
     * shows a toast. No branch here calls the callback.
     */
    public void lelink(ReadableMap options, Object callback) {
        String videoJson = "";
        if (options.hasKey("videoJson")) {
             videoJson = options.getString("videoJson");
        }
        int playIndex = 0;
        if (options.hasKey("playIndex")) {
            playIndex = options.getInt("playIndex");
        }
        boolean usedLelink = true;
        if (options.hasKey("usedLelink")) {
            usedLelink = options.getBoolean("usedLelink");
        }
        if (!TextUtils.isEmpty(videoJson)) {
            final String finalVideoJson = videoJson;
            final int finalPlayIndex = playIndex;
            final boolean finalUsedLelink = usedLelink;
            // The route is opened only from the permission-granted runnable; null is given as the
            // denial action.
            PermissionTool.checkPermission((FragmentActivity) getCurrentActivity(), "投屏需要授权读写存储卡和定位权限", "投屏需要授权读写存储卡和定位权限", () -> ARouter.getInstance().build("/nativeAction/Lelink").withString("videoJson", finalVideoJson).withInt("playIndex", finalPlayIndex).withBoolean("usedLelink", finalUsedLelink).navigation(), null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            UIUtils.showToastShort("播放地址不能为空");
        }
    }

    /**
     * Replies to every request with an error-style message under the message key. The catch sends
     * its other message only if that first errorCallback throws.
     */
    public void liveStreaming(ReadableMap options, Object callback){
        try {
            errorCallback(callback, "message", "当前版本APP没有启用直播功能");
        }catch (Exception e){
            errorCallback(callback, "message", "开启直播失败，请重试");

        }
    }

    /**
     * Reads its options with defaults (returnOriginal false, maxSize 500, returnType 0, clip true,
     * photoType 1, videoMaximumDuration 60, crop ratios -1, cropType 2, upload flags false). It
     * picks the permission set from photoType and calls doPhoto once permission is granted. If
     * there is no current activity, it falls back to ArenaBaseActivity's foreground activity.
     */
    public void photo(ReadableMap options, Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        // Kept in a final variable because the anonymous Runnable below captures it; the fallback
        // above means this may still be null if both lookups give null.
        final Activity finalActivity = activity;

        boolean finalOriginal;
        int finalMaxSize, finalReturnType, finalVideoMaximumDuration;
        boolean finalClip;
        int finalPhotoType, finalCropType;
        boolean needUpload, watermark, needOSSUpload, needCheckToClip;

        // returnOriginal
        finalOriginal = options.hasKey("returnOriginal") && options.getBoolean("returnOriginal");

        // maxSize
        finalMaxSize = options.hasKey("maxSize") ? options.getInt("maxSize") : 500;

        // returnType
        finalReturnType = options.hasKey("returnType") ? options.getInt("returnType") : 0;

        // clip
        finalClip = !options.hasKey("clip") || options.getBoolean("clip");

        // photoType
        finalPhotoType = options.hasKey("photoType") ? options.getInt("photoType") : 1;

        // videoMaximumDuration
        finalVideoMaximumDuration = options.hasKey("videoMaximumDuration") ? options.getInt("videoMaximumDuration") : 60;

        // 证件拍摄提示文字
        String hintText = options.hasKey("hintText") ? options.getString("hintText") : null;

        // cropBoxRatioWidth
        double cropBoxRatioWidth = options.hasKey("cropBoxRatioWidth") ? options.getDouble("cropBoxRatioWidth") : -1;

        // cropBoxRatioHeight
        double cropBoxRatioHeight = options.hasKey("cropBoxRatioHeight") ? options.getDouble("cropBoxRatioHeight") : -1;

        // needUpload
        needUpload = options.hasKey("needUpload") ? options.getBoolean("needUpload") : false;

        // watermark
        watermark = options.hasKey("watermark") ? options.getBoolean("watermark") : false;

        // needOSSUpload
        needOSSUpload = options.hasKey("needOSSUpload") ? options.getBoolean("needOSSUpload") : false;

        // needCheckToClip
        needCheckToClip = options.hasKey("needCheckToClip") ? options.getBoolean("needCheckToClip") : false;

        // cropType
        finalCropType = options.hasKey("cropType") ? options.getInt("cropType") : 2;

        // 证件拍摄路径
        String simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                .format(new Date());
        // The name is a timestamp with second precision, so two calls within the same second build
        // the same file path.
        String fileName = "IMG_" + simpleDateFormat + ".jpg";
        // getExternalCacheDir can return null when external storage is unavailable; the File
        // constructor then resolves the name against the working directory.
        File file = new File(UIUtils.getContext().getExternalCacheDir(), fileName);
        // Only this path string is passed on, and only the document camera (types 7 to 9) uses it.
        String filePath = file.getAbsolutePath();

        // 申请权限的提示信息
        String titleStr = "即将申请拍照/相册权限，用于上传图片";
        // Every branch below assigns this before checkPermission reads it.
        String[] PERMISSIONS = null;

        // 判断权限
        // 相册+拍照
        if (1 <= finalPhotoType && finalPhotoType <= 6) {
            // 相册
            if (finalPhotoType == 5
                    || finalPhotoType == 6) {
                // Types 5 and 6 ask only for storage access, not the camera.
                PERMISSIONS = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else if (finalPhotoType == 4) {
                // 相机照片
                PERMISSIONS = new String[]{Manifest.permission.CAMERA};
            } else if (finalPhotoType == 1
                    || finalPhotoType == 2
                    || finalPhotoType == 3) {
                // 相机照片视频+相册
                PERMISSIONS = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                PERMISSIONS = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
        } else if (7 <= finalPhotoType && finalPhotoType <= 9) {
            // 拍摄证件
            titleStr = "即将申请相机权限，用于拍摄证件照";
            // Types 7 to 9 need only the camera, and their prompt title is swapped for the
            // document-photo text.
            PERMISSIONS = new String[]{Manifest.permission.CAMERA};
        } else {
            // A photoType outside 1 to 9 asks for storage only. doPhoto then matches neither of
            // its ranges, so no page opens and the callback is never called. For example,
            // photoType 0 goes through this branch and gets no reply.
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // Copied into finals so the anonymous Runnable can capture them; they are narrowed to
        // float when passed to doPhoto.
        final double finalCropBoxRatioWidth = cropBoxRatioWidth;
        final double finalCropBoxRatioHeight = cropBoxRatioHeight;

        // 拍照
        PermissionTool.checkPermission(
                (FragmentActivity) finalActivity,
                titleStr,
                "本功能需要读写存储卡和相机权限",
                new Runnable() {
                    // Runs only after all of PERMISSIONS are granted. A denial calls errorCallback
                    // with a single message argument, not the key-and-message form used elsewhere
                    // in this class.
                    @Override
                    public void run() {
                        // 拍照
                        doPhoto(
                                finalActivity,
                                finalOriginal, finalMaxSize, finalReturnType,
                                finalClip,
                                finalPhotoType, finalVideoMaximumDuration, hintText,
                                (float) finalCropBoxRatioWidth, (float) finalCropBoxRatioHeight,
                                filePath,
                                needUpload, watermark, needOSSUpload, needCheckToClip, finalCropType, callback);
                    }
                },
                () -> errorCallback(callback, "权限授权被拒绝"),
                PERMISSIONS);
    }

    /**
     * Chooses the page by photoType: 1 to 6 open the picture selector, and 7 to 9 open the
     * document camera. For example, 8 reaches openCameraActivity and shows the IDCardBack frame.
     * Other values do nothing, and the callback stays unanswered.
     */
    private void doPhoto(Activity activity,
                         boolean finalOriginal, int finalMaxSize, int finalReturnType,
                         boolean finalClip,
                         int finalPhotoType, int finalVideoMaximumDuration, String hintText,
                         float finalCropBoxRatioWidth, float finalCropBoxRatioHeight,
                         String filePath,
                         boolean needUpload, boolean watermark, boolean needOSSUpload, boolean needCheckToClip, int cropType,
                         Object callback) {
        // 相册+拍照
        if (1 <= finalPhotoType && finalPhotoType <= 6) {
            openPictureSelectorPage(activity,
                    finalOriginal, finalMaxSize, finalReturnType,
                    finalClip,
                    finalPhotoType, finalVideoMaximumDuration,
                    finalCropBoxRatioWidth, finalCropBoxRatioHeight,
                    needUpload, watermark, needOSSUpload, needCheckToClip, cropType, callback);
        } else if (7 <= finalPhotoType && finalPhotoType <= 9) {
            openCameraActivity(activity, finalPhotoType, hintText, filePath, needUpload, watermark, callback);
        }
    }

    /**
     * Sets the album result handler, saves newPhotoParams and opens the selector through
     * initPhotoVideoConfig. Only the first selected item is returned, as filePath, base64 and
     * type. With needUpload, filePath is replaced by the first uploaded URL when the upload
     * returns one.
     */
    private void openPictureSelectorPage(Activity activity,
                                         boolean finalOriginal, int finalMaxSize, int finalReturnType,
                                         boolean finalClip,
                                         int finalPhotoType,
                                         int finalVideoMaximumDuration,
                                         float finalCropBoxRatioWidth, float finalCropBoxRatioHeight,
                                         boolean needUpload, boolean watermark, boolean needOSSUpload, boolean needCheckToClip, int cropType,
                                         Object callback) {
        // This handler reads newPhotoParams when the result arrives, not when the lambda is
        // created; by then the assignment below has run.
        mCustomActivityResult = (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                //相册
                if (requestCode == 188) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    JSONObject jsonObject = new JSONObject();

                    // An empty selection list sends no callback at all.
                    if (selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        String path = null;
                        String cutPath = null;
                        int mimeType = -1;
                        try {
                            path = localMedia.getPath();
                            cutPath = localMedia.getCompressPath();
                            // If newPhotoParams is null, jsonObject stays empty but is still sent
                            // through the callbacks further down.
                            if (null != newPhotoParams) {
                                String base64Str = "";
                                mimeType = localMedia.getMimeType();
                                // Mime type 2 goes down the video path: the original path is
                                // returned, base64 is empty, and no compressed or cut path is
                                // considered.
                                if (mimeType == 2) {
                                    // 视频
                                    jsonObject.put("filePath", path);
                                    jsonObject.put("base64", base64Str);
                                    jsonObject.put("type", localMedia.getMimeType());
                                } else {
                                    // 图片

                                    String imgPath = "";
                                    // returnOriginal chooses the original path; otherwise the
                                    // compressed path is used. If the chosen one is empty, the cut
                                    // path is the fallback. For example, with returnOriginal false
                                    // and no compressed file, filePath becomes getCutPath().
                                    if (newPhotoParams.isReturnOriginal()) {
                                        imgPath = path;
                                    } else {
                                        imgPath = cutPath;
                                    }
                                    if (TextUtils.isEmpty(imgPath)) {
                                        imgPath = localMedia.getCutPath();
                                    }
                                    int type = localMedia.getMimeType();
                                    // base64 is produced only for returnType 1 without
                                    // returnOriginal. It is read from the same file that is
                                    // returned as filePath.
                                    if (finalReturnType == 1 && !newPhotoParams.isReturnOriginal()) {
                                        base64Str = ImgHelp.imgToBase64(imgPath);
                                    }
                                    jsonObject.put("filePath", imgPath);
                                    jsonObject.put("base64", base64Str);
                                    jsonObject.put("type", type);
                                }
                            }


                            // The upload source is chosen apart from filePath: the compressed path
                            // if there is one, otherwise the original, whatever returnOriginal
                            // says.
                            if (needUpload) {
                                final String pathForUpload;
                                if (!TextUtils.isEmpty(cutPath)) {
                                    pathForUpload = cutPath;
                                } else {
                                    pathForUpload = localMedia.getPath();
                                }
                                BizNetworkHelp.getInstance().uploadAsync(pathForUpload, watermark, needOSSUpload, new IUploadFileCallback() {
                                    @Override
                                    public void success(List<String> netPath) {
                                        // Only the first URL replaces filePath. A null or empty
                                        // list keeps the local path, and a JSONException from put
                                        // is swallowed.
                                        if (null != netPath && netPath.size() != 0) {
                                            try {
                                                jsonObject.put("filePath", netPath.get(0));
                                            } catch (JSONException jsonException) {
                                            }
                                        }

                                        successCallback(callback, convertData(WritableMap.class, jsonObject));
                                    }

                                    @Override
                                    public void error(String errorMsg) {
                                        // An upload error still goes to successCallback with the
                                        // local result; errorMsg is not passed on.
                                        successCallback(callback, convertData(WritableMap.class, jsonObject));
                                    }
                                });
                            } else {
                                successCallback(callback, convertData(WritableMap.class, jsonObject));
                            }

                        } catch (JSONException e) {
                            // A JSONException ends the handler after printing the stack trace, and
                            // no callback is sent.
                            e.printStackTrace();
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED || requestCode == 188) {
                // Reached for a canceled result with any request code, or for request code 188
                // with a result that is neither OK nor CANCELED.
                errorCallback(callback, "error", "操作被取消");
            }
        };

        // Saved after the handler is set and before the selector opens, so the handler reads this
        // request's returnOriginal and not one left from an earlier call.
        newPhotoParams = new NewPhotoParams(finalOriginal, finalMaxSize, finalReturnType, finalClip, finalPhotoType);
        // 初始化相册配置
        PictureSelectorConfig.initPhotoVideoConfig(activity,
                finalPhotoType,
                finalClip,
                finalVideoMaximumDuration,
                false,
                finalCropBoxRatioWidth, finalCropBoxRatioHeight, needCheckToClip, cropType);

    }


    /**
     * Maps photoType to a frame type and a request code: 7 gives IDCardFront with
     * PHOTO_REQUEST_IDCARD, 8 gives IDCardBack with PHOTO_REQUEST_IDCARD_BACK, and any other value
     * (here 9) gives businessLicense with PHOTO_REQUEST_LICENSE. It then sets the result handler
     * and starts CameraActivity, which writes the photo to filePath.
     */
    private void openCameraActivity(Activity activity, int photoType,
                                    String hintText, String filePath,
                                    boolean needUpload, boolean watermark,
                                    Object callback) {
        String faceType = photoType == 7 ? "IDCardFront" :
                photoType == 8 ? "IDCardBack" : "businessLicense"; // 在拍照界面展示不同的提示框：背面or正面
        int requestCode = photoType == 7 ? PhotoUtil.PHOTO_REQUEST_IDCARD :
                photoType == 8 ? PhotoUtil.PHOTO_REQUEST_IDCARD_BACK : PhotoUtil.PHOTO_REQUEST_LICENSE;

        // The handler accepts any of the three document request codes, not only the code used for
        // this launch.
        mCustomActivityResult = (pgRequestCode, pgResultCode, data) -> {
            if (pgResultCode == Activity.RESULT_OK) {
                //相机
                if (((pgRequestCode == PhotoUtil.PHOTO_REQUEST_IDCARD))
                        || ((pgRequestCode == PhotoUtil.PHOTO_REQUEST_IDCARD_BACK))
                        || ((pgRequestCode == PhotoUtil.PHOTO_REQUEST_LICENSE))) {
                    Log.i("BM001_LOG", "证件拍摄页面--返回结果处理");
                    try {
                        // 获取图片路径
                        String path = data.getStringExtra("path");
                        // 获取是否是演示图片
                        boolean lookDemo = data.getBooleanExtra("lookDemo", false);
                        JSONObject jsonObject = new JSONObject();
                        // filePath is left out when the camera returned no path, but base64, type
                        // and lookDemo are still sent.
                        if (!TextUtils.isEmpty(path)) {
                            jsonObject.put("filePath", path);
                        }
                        jsonObject.put("base64", "");
                        jsonObject.put("type", 1);
                        jsonObject.put("lookDemo", lookDemo);
                        Log.i("BM001_LOG", "证件拍摄页面--返回前端结果" + jsonObject.toString());
                        // These file checks only report to Bugly. A missing file, or one of 10
                        // bytes or less, does not stop the success callback that follows.
                        try {
                            if (TextUtils.isEmpty(path)) {
                                CrashReport.postCatchedException(new FileNotFoundException("证件拍摄页面--照片不存在"));
                            } else {
                                File file = new File(path);
                                if (!file.exists() || file.length() <= 10) {
                                    CrashReport.postCatchedException(new FileNotFoundException("证件拍摄页面--照片不存在"));
                                }
                            }
                        } catch (Throwable err) {
                            CrashReport.postCatchedException(err);
                        }
                        successCallback(callback, convertData(WritableMap.class, jsonObject));
                    } catch (Exception e) {
                        // Any exception here, such as one from a null data intent, is reported to
                        // Bugly and to JS through the single-argument errorCallback.
                        Log.e("BM001_LOG", "拍照失败，请重试！");
                        CrashReport.postCatchedException(e);
                        errorCallback(callback, "拍照失败，请重试！");
                    }
                }
            } else if (pgResultCode == Activity.RESULT_CANCELED || pgRequestCode == 188) {
                // Reached for a canceled result with any request code, or for request code 188
                // with a result that is neither OK nor CANCELED.
                errorCallback(callback, "error", "操作被取消");
            }
        };

        // 启动拍摄证件的界面
        CameraActivity.actionStart(activity, faceType, filePath, hintText, requestCode);
    }
}
