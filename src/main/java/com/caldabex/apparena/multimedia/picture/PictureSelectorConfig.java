/*
 * Starts the picture selector for a result, with multi-select and single-select entry points. The
 * multi-select overloads all lead to one call that opens the gallery with a camera entry and
 * compression, for up to maxSelectNum items under the given request code. The single-select
 * overloads lead to createModel, which picks camera or gallery from photoType and sets the crop
 * ratio. The calling method then sets compression and always fires with CHOOSE_REQUEST.
 */
package com.caldabex.apparena.multimedia.picture;

import android.app.Activity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.compress.bean.PictureMimeType;

import java.util.List;

/**
 * 相册/拍照选择配置。结果在调用方的 onActivityResult 中返回（未指定请求码时为 188），
 * 用 PictureSelector.obtainMultipleResult(data) 读取；图片都会得到压缩后的 compressPath。
 * <p>
 * 相册多选的 mimeType：1 图片，2 视频，其余为图片和视频。
 * 单选的 photoType：1 拍照或相册图片，2 拍摄或相册视频，3 拍照、拍摄或相册图片视频，
 * 4 只拍照，5 只从相册选图片，6 只从相册选视频。
 */
public class PictureSelectorConfig {

    /** 未指定请求码时使用的请求码 */
    private static final int CHOOSE_REQUEST = 188;

    /**
     * 相册多选图片，结果请求码 188
     */
    public static void initMultiConfig(Activity activity, int maxSelectNum) {
        initMultiConfigWithRequestCode(activity, maxSelectNum, null, CHOOSE_REQUEST);
    }

    /**
     * 相册多选图片
     */
    public static void initMultiConfigWithRequestCode(Activity activity, int maxSelectNum, List<LocalMedia> selectList, int requestCode) {
        // Images only, with checkAffirm true and the caller's request code.
        initMultiConfigWithRequestCode(activity, maxSelectNum, PictureMimeType.ofImage(), selectList, true, requestCode);
    }

    /**
     * 相册多选（可拍照），最多 maxSelectNum 个
     *
     * @param mimeType    1 图片，2 视频，其余为图片和视频
     * @param selectList  已选的媒体；系统相册不能预先选中，未使用
     * @param checkAffirm 选完是否需点确认；系统相册选完即返回，未使用
     */
    public static void initMultiConfigWithRequestCode(Activity activity, int maxSelectNum, int mimeType, List<LocalMedia> selectList,
                                                      boolean checkAffirm, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .maxSelectNum(maxSelectNum)
                .isCamera(true)
                .compress(true)
                .forResult(requestCode);
    }

    /**
     * 单选图片或视频，不指定裁剪比例，结果请求码 188
     *
     * @param clip           图片是否裁剪
     * @param videoMaxSecond 拍摄视频的最长秒数，0 不限制
     * @param frontCamera    是否用前置摄像头
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean clip, int videoMaxSecond, boolean frontCamera) {
        // Zero ratios mean no fixed crop ratio is set.
        initPhotoVideoConfig(activity, photoType, clip, videoMaxSecond, frontCamera, 0, 0);
    }

    /**
     * 单选图片或视频，结果请求码 188
     *
     * @param cropWidth  裁剪框宽的比例，和 cropHeight 都大于 0 时才按比例裁剪
     * @param cropHeight 裁剪框高的比例
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean clip, int videoMaxSecond, boolean frontCamera,
                                            float cropWidth, float cropHeight) {
        // Defaults: needCheckToClip false and cropType 2, a rectangle using the given ratio.
        initPhotoVideoConfig(activity, photoType, clip, videoMaxSecond, frontCamera, cropWidth, cropHeight, false, 2);
    }

    /**
     * 单选图片或视频，结果请求码 188
     *
     * @param needCheckToClip 已符合裁剪比例的图片是否跳过裁剪；按比例居中裁剪对这类图片本就不变，未使用
     * @param cropType        1 圆形（按 1:1 裁剪），2 矩形
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean clip, int videoMaxSecond, boolean frontCamera,
                                            float cropWidth, float cropHeight, boolean needCheckToClip, int cropType) {
        PictureSelectionModel model = createModel(activity, photoType, clip, cropWidth, cropHeight, cropType);
        // Compression is always on in this path, unlike initSinglePhotoConfig.
        model.compress(true);
        model.openFrontCamera(frontCamera);
        model.videoMaxSecond(videoMaxSecond);
        model.forResult(CHOOSE_REQUEST);
    }

    /**
     * 单选图片，结果请求码 188
     *
     * @param ratioWidth  裁剪框宽的比例
     * @param ratioHeight 裁剪框高的比例
     * @param compress    是否压缩
     */
    public static void initSinglePhotoConfig(Activity activity, int photoType, boolean clip, float ratioWidth, float ratioHeight, boolean compress) {
        // cropType 2 makes the ratio come from ratioWidth and ratioHeight instead of a forced
        // square.
        PictureSelectionModel model = createModel(activity, photoType, clip, ratioWidth, ratioHeight, 2);
        model.compress(compress);
        model.forResult(CHOOSE_REQUEST);
    }

    private static PictureSelectionModel createModel(Activity activity, int photoType, boolean clip, float cropWidth, float cropHeight, int cropType) {
        PictureSelectionModel model;
        // Type 4 opens the camera straight away for images, with no gallery.
        if (photoType == 4) {
            model = PictureSelector.create(activity).openCamera(PictureMimeType.ofImage());
        } else {
            // Types 2 and 6 select video. Type 3 passes 0, which the header treats as images and
            // videos. Every other type selects images.
            int mimeType = photoType == 2 || photoType == 6 ? PictureMimeType.ofVideo()
                    : photoType == 3 ? 0 : PictureMimeType.ofImage();
            // Only types up to 3 show a camera entry in the gallery, so types 5 and 6 are
            // gallery-only.
            model = PictureSelector.create(activity).openGallery(mimeType).isCamera(photoType <= 3);
        }
        model.maxSelectNum(1);
        model.enableCrop(clip);
        if (clip) {
            // A circle crop forces 1:1 and ignores the given ratio. A rectangle with either ratio
            // side at 0 or below gets no ratio at all. A ratio of 1:1.333 becomes 100:133.
            if (cropType == 1) {
                model.withAspectRatio(1, 1);
            } else if (cropWidth > 0 && cropHeight > 0) {
                // 比例可以是小数（如 1:1.333），放大 100 倍取整
                model.withAspectRatio(Math.round(cropWidth * 100), Math.round(cropHeight * 100));
            }
        }
        return model;
    }
}
