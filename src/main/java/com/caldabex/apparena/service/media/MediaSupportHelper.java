/*
 * Starts the picture library's gallery, camera or crop flows from the foreground ArenaBaseActivity
 * and returns the chosen file paths or uploaded URLs through small callbacks. Each helper first
 * installs a CustomActivityResult on that activity and only then launches the picker, so the
 * result that comes back to the activity reaches the handler set by the same call. The handlers
 * ignore any result other than RESULT_OK, so the caller's callback is not invoked when the user
 * cancels. Most flows use request code 1000; the crop flow uses 188.
 */
package com.caldabex.apparena.service.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.compress.bean.PictureMimeType;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

public class MediaSupportHelper {

    /**
     * 选择视频或者拍摄视频
     *
     * @param isMulti                    是否从相册多选，否则拍摄
     * @param maxSelectNum               最大的选中数量
     * @param selectImageOrPhotoCallback 选中回调结果
     */
    public static void selectVideo(boolean isMulti, int maxSelectNum, ISelectImageOrPhotoCallback selectImageOrPhotoCallback) {
        // The foreground activity must be an ArenaBaseActivity, or this cast throws.
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        // The handler is set before the picker opens, so the result the activity receives is
        // routed here.
        activity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A cancelled or failed pick returns here without calling the callback, so the
                // caller gets no notice.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Only request code 1000 is handled, which matches the code passed by both launch
                // branches below.
                switch (requestCode) {
                    case 1000:
                        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                        if (list != null) {
                            List<String> mediaPath = new ArrayList<>(list.size());
                            for (LocalMedia media : list) {
                                // The compressed file is preferred. For example, an empty
                                // compressPath with path "/a.mp4" adds "/a.mp4".
                                mediaPath.add(!TextUtils.isEmpty(media.compressPath) ? media.compressPath : media.path);
                            }
                            // Runs only for a non-null list; an empty selection still calls finish
                            // with an empty list.
                            selectImageOrPhotoCallback.finish(mediaPath);
                        }
                        break;
                }
            }
        });
        // The gallery branch passes 2 in the slot where selectImageOrPhoto passes its
        // pictureMimeType; the other branch records one video with the camera.
        if (isMulti) {
            PictureSelectorConfig.initMultiConfigWithRequestCode(activity, maxSelectNum, 2, null, true, 1000);
        } else {
            // The camera capture has cropping off, compression on and the front camera off, and
            // reports back under request code 1000.
            PictureSelectionModel model = PictureSelector.create(activity).openCamera(PictureMimeType.ofVideo());
            model.enableCrop(false);// 是否裁剪
            model.compress(true);// 是否压缩
            model.openFrontCamera(false);
            model.forResult(1000);
        }
    }


    /**
     * 选择图片或者拍摄照片
     *
     * @param allType                    everyType 是否是全部图片 视频 音频 选择
     * @param maxSelectNum               最大的选中数量
     * @param selectImageOrPhotoCallback 选中回调结果
     */
    public static void selectImageOrPhoto(boolean isMulti, boolean allType, int maxSelectNum, ISelectImageOrPhotoCallback selectImageOrPhotoCallback) {
        // Maps allType to a media type and delegates: true becomes 3 and false becomes 1, while
        // isMulti passes through unchanged.
        selectImageOrPhoto(isMulti, maxSelectNum, allType ? 3 : 1, selectImageOrPhotoCallback);
    }


    /**
     * 选择图片或者拍摄照片
     *
     * @param isMulti                    是否从相册多选，否则拍照
     * @param maxSelectNum               最大的选中数量
     * @param pictureMimeType            相册选择的媒体类型
     * @param selectImageOrPhotoCallback 选中回调结果
     */
    public static void selectImageOrPhoto(boolean isMulti, int maxSelectNum, int pictureMimeType, ISelectImageOrPhotoCallback selectImageOrPhotoCallback) {
        // Follows the same handler flow as selectVideo; the type of media picked depends on the
        // branch taken below.
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        activity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Both launch branches use request code 1000, so any other code is dropped.
                switch (requestCode) {
                    case 1000:
                        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                        if (list != null) {
                            List<String> mediaPath = new ArrayList<>(list.size());
                            for (LocalMedia media : list) {
                                mediaPath.add(!TextUtils.isEmpty(media.compressPath) ? media.compressPath : media.path);
                            }
                            selectImageOrPhotoCallback.finish(mediaPath);
                        }
                        break;
                }
            }
        });
        // pictureMimeType is used only in the gallery branch; the camera branch always captures an
        // image.
        if (isMulti) {
            PictureSelectorConfig.initMultiConfigWithRequestCode(activity, maxSelectNum, pictureMimeType, null, true, 1000);
        } else {
            PictureSelectionModel model = PictureSelector.create(activity).openCamera(PictureMimeType.ofImage());
            model.enableCrop(false);// 是否裁剪
            model.compress(true);// 是否压缩
            model.openFrontCamera(false);
            model.forResult(1000);
        }
    }


    /**
     * 图片裁剪
     *
     * @param width              裁剪后图片的宽
     * @param height             裁剪后图片的高
     * @param singleItemCallback 裁剪结果回调
     */
    public static void selectImageByClip(int width, int height, boolean isCircleClip, boolean isNeedUpload, ISingleItemCallback singleItemCallback) {
        // The crop flow registers its own handler and uses request code 188 instead of 1000.
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        activity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The result code and the request code must both match; any other result is
                // ignored.
                if (resultCode == Activity.RESULT_OK && requestCode == 188) {
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    // Only the first picked item is used, and an empty list does nothing.
                    if (localMedias.size() > 0) {
                        LocalMedia localMedia = localMedias.get(0);
                        localMedia.getPath();
                        String selectImagePath = localMedia.getCompressPath();

                        // With or without upload, the compressed path is used, falling back to the
                        // original path.
                        if (isNeedUpload) {
                            // The progress dialog opened here is closed in both the success and
                            // the error callback.
                            MessageManager.showProgressDialog();
                            // Uploads the compressed file when there is one, otherwise the
                            // original path.
                            String uploadImagePath = TextUtils.isEmpty(selectImagePath)
                                    ? localMedia.getPath()
                                    : selectImagePath;
                            // Upload runs asynchronously, and its outcome arrives through the
                            // callback below.
                            BizNetworkHelp.getInstance().uploadAsync(uploadImagePath, false, false, new IUploadFileCallback() {
                                @Override
                                public void success(List<String> list) {
                                    MessageManager.closeProgressDialog();
                                    // An empty or null upload result closes the dialog but calls
                                    // neither the callback nor a toast.
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    // The first returned URL is delivered on the main thread, so
                                    // the callback need not switch threads itself.
                                    UIUtils.runInMainThread(() -> {
                                        if (singleItemCallback != null) {
                                            singleItemCallback.finish(list.get(0));
                                        }
                                    });
                                }

                                @Override
                                public void error(String message) {
                                    MessageManager.closeProgressDialog();
                                    // The server message is shown when present; otherwise a fixed
                                    // upload-failure text is shown.
                                    UIUtils.showToastShort(TextUtils.isEmpty(message) ? "上传图片失败" : message);
                                }
                            });
                        } else {
                            // Without upload, the local path goes straight to the callback, with
                            // the same compressed-first fallback.
                            if (singleItemCallback != null) {
                                singleItemCallback.finish(TextUtils.isEmpty(selectImagePath)
                                        ? localMedia.getPath()
                                        : selectImagePath);
                            }
                        }

                    }
                }
            }
        });
        // Opens the picker for one item and passes width and height for the crop size;
        // isCircleClip true passes 1 as the last argument and false passes 2.
        PictureSelectorConfig.initPhotoVideoConfig(activity, 1, true,
                0, false, width, height, true, isCircleClip ? 1 : 2);
    }


    /**
     * Records a single video with the camera and hands back one local path, with no upload.
     */
    public static void video(final ISingleItemCallback singleItemCallback) {
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        activity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                switch (requestCode) {
                    case 1000:
                        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                        if (list != null) {
                            List<String> mediaPath = new ArrayList<>(list.size());
                            for (LocalMedia media : list) {
                                // Takes the raw path only; unlike the other helpers, no compressed
                                // path is preferred.
                                mediaPath.add(media.path);
                            }
                            // Only the first captured path reaches the callback.
                            singleItemCallback.finish(mediaPath.get(0));
                        }
                        break;
                }
            }
        });
        // The camera launches under request code 1000, which matches the case handled above.
        PictureSelectionModel model = PictureSelector.create(activity).openCamera(PictureMimeType.ofVideo());
        model.videoQuality(1);
        model.forResult(1000);
    }


    /**
     * Receives every picked path, with the compressed path chosen when one exists.
     */
    public interface ISelectImageOrPhotoCallback {

        void finish(List<String> list);
    }

    /**
     * Receives a single local path or, after upload, the first URL the upload returned.
     */
    public interface ISingleItemCallback {

        void finish(String url);
    }
}
