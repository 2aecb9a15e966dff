/*
 * Offers JavaScript a set of image and file helpers. These cover reading a QR code from a picture
 * with ZXing, camera scanning through HMS Scan Kit, QR generation and saving to the album. They
 * also cover picking a system file, screenshots, drawing text onto a picture, sampling a pixel
 * color and uploading files. Generated and copied files land in the rn_util folder under the app
 * cache directory, named with a prefix and the current time in milliseconds. scan and
 * selectSystemFile start another activity and leave a handler in mCustomActivityResult; each call
 * replaces that field, so a newer request overwrites an older pending one's handler.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.qrcode.QRCodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * 工具：扫码、二维码、图片保存与处理、截图、选择文件、上传
 */
public class BMUtilModuleImpl extends BaseBmModuleImpl {

    /**
     * 扫码请求码
     */
    public static final int REQUEST_CODE_SCAN = 1;
    /**
     * 选择文件请求码
     */
    public static final int REQUEST_CODE_SELECT_FILE = 2001;

    public BMUtilModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        // Registers each bridge name; screenShot is the only one that ignores the data map and
        // takes just the callback.
        mMethodConfig.put("decodeQrCode", (Function<ModuleMethodParam, Void>) param -> {
            decodeQrCode(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("scan", (Function<ModuleMethodParam, Void>) param -> {
            scan(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("createQRCode", (Function<ModuleMethodParam, Void>) param -> {
            createQRCode(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("saveImageToAlbum", (Function<ModuleMethodParam, Void>) param -> {
            saveImageToAlbum(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("selectSystemFile", (Function<ModuleMethodParam, Void>) param -> {
            selectSystemFile(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("screenShot", (Function<ModuleMethodParam, Void>) param -> {
            screenShot(param.callback);
            return null;
        });
        mMethodConfig.put("drawTextToImage", (Function<ModuleMethodParam, Void>) param -> {
            drawTextToImage(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("colorPicker", (Function<ModuleMethodParam, Void>) param -> {
            colorPicker(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("usedOBSUploadFile", (Function<ModuleMethodParam, Void>) param -> {
            usedOBSUploadFile(param.data, param.callback);
            return null;
        });
    }

    /**
     * 识别图片中的二维码
     *
     * @param params filePath 图片；返回 result 二维码内容，图片中没有二维码时返回错误
     */
    public void decodeQrCode(ReadableMap params, Object callback) {
        String filePath = getParamValue(params, ReadableType.String, "filePath", "");
        Bitmap bitmap = TextUtils.isEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            // ZXing takes packed ARGB pixels, one int per pixel row by row, so a 100 by 200
            // picture gives an array of 20000 ints.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                // HybridBinarizer turns the luminance into black and white before QRCodeReader
                // looks for one QR code; failing to find it throws ReaderException.
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
                successCallback(callback, "result", result.getText());
                return;
            } catch (ReaderException e) {
                // no QR code in the picture
            }
        }
        // Reached for an empty path, a file that will not decode as an image, or a picture without
        // a readable QR code.
        errorCallback(callback, "error", "当前版本不支持识别图片中的二维码");
    }

    /**
     * 扫码，返回 result 扫码内容
     */
    public void scan(ReadableMap params, Object callback) {
        Activity activity = getCurrentActivity();
        // PermissionTool needs a FragmentActivity, so a null or plain activity fails here.
        if (!(activity instanceof FragmentActivity)) {
            errorCallback(callback, "error", "页面不存在");
            return;
        }
        activity.runOnUiThread(() -> PermissionTool.checkPermission((FragmentActivity) activity,
                "扫描二维码需要授权读写存储卡和相机权限", "扫描二维码需要授权读写存储卡和相机权限", () -> {
                    // The handler is stored before startScan so it is already in place when the
                    // scanner's result comes back.
                    mCustomActivityResult = (requestCode, resultCode, data) -> {
                        // Another request code, a cancel or a missing intent all count as a user
                        // cancel; only a SCAN_RESULT parcel yields the scanned text.
                        HmsScan hmsScan = requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null
                                ? (HmsScan) data.getParcelableExtra("SCAN_RESULT") : null;
                        if (hmsScan != null) {
                            successCallback(callback, "result", hmsScan.getOriginalValue());
                        } else {
                            errorCallback(callback, "error", "用户取消操作");
                        }
                    };
                    // Reached only after the storage and camera permissions are granted; a refusal
                    // goes to the second lambda instead.
                    ScanUtil.startScan(activity, REQUEST_CODE_SCAN, new HmsScanAnalyzerOptions.Creator().create());
                }, () -> errorCallback(callback, "error", "权限受限被拒绝"),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
    }

    /**
     * @param params content 内容 size 边长(px，默认 dip10*20)；返回 filePath 图片路径
     */
    public void createQRCode(ReadableMap params, Object callback) {
        String content = getParamValue(params, ReadableType.String, "content", "");
        // The default side length is 20 times UIUtils.getDip10(); if that returns 30, the image is
        // 600 by 600 px.
        int size = getParamValue(params, ReadableType.Number, "size", UIUtils.getDip10() * 20);
        if (TextUtils.isEmpty(content)) {
            errorCallback(callback, "error", "内容不能为空");
            return;
        }
        Bitmap bitmap = QRCodeUtil.createQRImage(content, size, size, 2);
        // A failed encode skips saving and leaves path null, so both failures share one error.
        String path = bitmap == null ? null : FileUtil.saveImageFile(getCacheDir(), bitmap, "qrcode_" + System.currentTimeMillis() + ".png");
        if (path == null) {
            errorCallback(callback, "error", "生成二维码失败");
        } else {
            successCallback(callback, "filePath", path);
        }
    }

    /**
     * @param params url 图片地址或本地路径 type png/jpg
     */
    public void saveImageToAlbum(ReadableMap params, Object callback) {
        String url = getParamValue(params, ReadableType.String, "url", "");
        if (TextUtils.isEmpty(url)) {
            // filePath is accepted as a fallback key for the same input.
            url = getParamValue(params, ReadableType.String, "filePath", "");
        }
        if (TextUtils.isEmpty(url)) {
            errorCallback(callback, "error", "图片地址不能为空");
            return;
        }
        // Without type, the suffix is guessed case-insensitively: "photo.PNG" gives png and
        // "photo.webp" falls back to jpg.
        String type = getParamValue(params, ReadableType.String, "type", url.toLowerCase().contains(".png") ? "png" : "jpg");
        FileUtil.saveImageToAblum(getCurrentActivity(), url, type, new FileUtil.ISaveImageToAblumCallback() {
            @Override
            public void success(String path) {
                successCallback(callback, "message", "下载完成");
            }

            @Override
            public void error(String path) {
                errorCallback(callback, "message", "下载失败");
            }
        });
    }

    /**
     * @param params mimeType 文件类型（默认 * / *）；返回 filePath、fileName（复制到缓存目录）
     */
    public void selectSystemFile(ReadableMap params, Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            errorCallback(callback, "error", "页面不存在");
            return;
        }
        // Stored before the chooser starts so the pick is handled once the activity result
        // arrives.
        mCustomActivityResult = (requestCode, resultCode, data) -> {
            Uri uri = requestCode == REQUEST_CODE_SELECT_FILE && resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            if (uri == null) {
                errorCallback(callback, "error", "用户取消操作");
                return;
            }
            // getName keeps only the part after the last slash, so a segment like
            // "primary:Download/a.pdf" yields "a.pdf". A later pick with the same name overwrites
            // the earlier copy.
            String fileName = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
            File file = new File(getCacheDir(), fileName);
            // The picked content is copied into the cache folder so JavaScript gets a plain file
            // path. Both streams close even when copying fails, and any exception here reports a
            // read error.
            try (InputStream is = UIUtils.getContext().getContentResolver().openInputStream(uri);
                 FileOutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("filePath", file.getAbsolutePath());
                writableMap.putString("fileName", fileName);
                successCallback(callback, writableMap);
            } catch (Exception e) {
                errorCallback(callback, "error", "读取文件失败");
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Defaults to every type; CATEGORY_OPENABLE limits the chooser to items that can be opened
        // as a stream.
        intent.setType(getParamValue(params, ReadableType.String, "mimeType", "*/*"));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * 当前页面截图，返回 filePath
     */
    public void screenShot(Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            errorCallback(callback, "error", "页面不存在");
            return;
        }
        // Drawing views must happen on the UI thread, so the whole capture and reply run there.
        activity.runOnUiThread(() -> {
            String path = saveScreenShot(activity);
            if (path == null) {
                errorCallback(callback, "error", "截图失败");
            } else {
                successCallback(callback, "filePath", path);
            }
        });
    }

    /**
     * @param params filePath 图片 text 文字 textColor(默认#FFFFFF) textSize(px，默认36) x y(默认左下角)
     *               返回 filePath 新图片
     */
    public void drawTextToImage(ReadableMap params, Object callback) {
        String filePath = getParamValue(params, ReadableType.String, "filePath", "");
        String text = getParamValue(params, ReadableType.String, "text", "");
        Bitmap source = TextUtils.isEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
        if (source == null || TextUtils.isEmpty(text)) {
            errorCallback(callback, "error", "图片或文字不能为空");
            return;
        }
        // Decoded bitmaps may be immutable and Canvas needs a mutable one, so the text is drawn
        // onto an ARGB_8888 copy.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            // A color string that Color.parseColor rejects falls back to white instead of failing
            // the call.
            paint.setColor(Color.parseColor(getParamValue(params, ReadableType.String, "textColor", "#FFFFFF")));
        } catch (IllegalArgumentException e) {
            paint.setColor(Color.WHITE);
        }
        // The defaults are written as doubles, and the value is narrowed with floatValue for Paint
        // and Canvas.
        float textSize = getParamValue(params, ReadableType.Number, "textSize", 36d).floatValue();
        paint.setTextSize(textSize);
        float x = getParamValue(params, ReadableType.Number, "x", 20d).floatValue();
        // y is the text baseline, by default 20 px above the bottom, so on a 1080 by 1920 picture
        // the text starts at (20, 1900).
        float y = getParamValue(params, ReadableType.Number, "y", (double) (bitmap.getHeight() - 20)).floatValue();
        new Canvas(bitmap).drawText(text, x, y, paint);
        String path = FileUtil.saveImageFile(getCacheDir(), bitmap, "text_" + System.currentTimeMillis() + ".png");
        if (path == null) {
            errorCallback(callback, "error", "保存图片失败");
        } else {
            successCallback(callback, "filePath", path);
        }
    }

    /**
     * 取图片上一点的颜色
     *
     * @param params filePath 图片 x y 像素坐标；返回 color 如 #FF0000
     */
    public void colorPicker(ReadableMap params, Object callback) {
        String filePath = getParamValue(params, ReadableType.String, "filePath", "");
        Bitmap bitmap = TextUtils.isEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
        int x = getParamValue(params, ReadableType.Number, "x", 0);
        int y = getParamValue(params, ReadableType.Number, "y", 0);
        // Coordinates must lie inside the picture: for width 100 the valid x range is 0 to 99.
        // Anything outside, or an unreadable file, is an error.
        if (bitmap == null || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            errorCallback(callback, "error", "图片或坐标错误");
            return;
        }
        int pixel = bitmap.getPixel(x, y);
        // Alpha is dropped, so a pixel 0x80FF8000 becomes "#FF8000".
        successCallback(callback, "color", String.format("#%02X%02X%02X", Color.red(pixel), Color.green(pixel), Color.blue(pixel)));
    }

    /**
     * @param params filePaths 本地文件路径数组 needToken(默认true)；返回 fileList 网络地址
     */
    public void usedOBSUploadFile(ReadableMap params, Object callback) {
        List<String> filePaths = new ArrayList<>();
        // A missing or non-array filePaths leaves the list empty and ends in the error below.
        if (params.hasKey("filePaths") && params.getType("filePaths") == ReadableType.Array) {
            ReadableArray array = params.getArray("filePaths");
            for (int i = 0; i < array.size(); i++) {
                filePaths.add(array.getString(i));
            }
        }
        if (filePaths.isEmpty()) {
            errorCallback(callback, "error", "上传文件不能为空");
            return;
        }
        // needToken is true unless the caller passes it.
        boolean needToken = getParamValue(params, ReadableType.Boolean, "needToken", true);
        BizNetworkHelp.getInstance().uploadAsync(filePaths, needToken, false, new IUploadFileCallback() {
            @Override
            public void success(List<String> paths) {
                // Both upload outcomes are posted to the UI thread before answering JavaScript.
                UIUtils.runOnUiThread(() -> successCallback(callback, "fileList", paths));
            }

            @Override
            public void error(String msg) {
                UIUtils.runOnUiThread(() -> errorCallback(callback, "error", msg));
            }
        }, null);
    }

    /**
     * Draws the activity's window into a PNG in the cache dir; null on failure. Call on the UI
     * thread.
     */
    static String saveScreenShot(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            // createBitmap throws on a zero size, which a view that has not been laid out yet
            // reports, so each side is kept at least 1 px.
            int width = Math.max(decorView.getWidth(), 1);
            int height = Math.max(decorView.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            // Package-private and static so BMShareModuleImpl can reuse it for its screenshot
            // share; any exception during drawing or saving is caught and turned into null.
            return FileUtil.saveImageFile(getCacheDir(), bitmap, "screenshot_" + System.currentTimeMillis() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getCacheDir() {
        // The rn_util folder is created on first use so each save has a directory to write into.
        File dir = new File(UIUtils.getContext().getCacheDir(), "rn_util");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
