/* Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib, not served): only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.caldabex.apparena.compress.bean.PictureMimeType;

/**
 * Options of one pick. forResult starts the system screen; the options that shape the result
 * (count, crop, compress) are kept for PictureSelector.obtainMultipleResult.
 */
public class PictureSelectionModel {
    /** The model of the last pick started, read when its result comes back. */
    static PictureSelectionModel sLastModel;

    private final Activity mActivity;
    private final int mChooseMode;
    private final boolean mOpenCamera;
    int mMaxSelectNum = 1;
    boolean mEnableCrop;
    int mAspectRatioX;
    int mAspectRatioY;
    boolean mCompress;
    private boolean mIsCamera;
    private boolean mOpenFrontCamera;
    private int mVideoQuality = 1;
    private int mVideoMaxSecond;

    PictureSelectionModel(Activity activity, int chooseMode, boolean openCamera) {
        mActivity = activity;
        mChooseMode = chooseMode;
        mOpenCamera = openCamera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    /** The gallery also offers the camera. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        mIsCamera = isCamera;
        return this;
    }

    /** Images are centre-cropped to withAspectRatio (the whole image without one). */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        mEnableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        return this;
    }

    /** Images get a compressed copy (LocalMedia.compressPath). */
    public PictureSelectionModel compress(boolean compress) {
        mCompress = compress;
        return this;
    }

    public PictureSelectionModel openFrontCamera(boolean openFrontCamera) {
        mOpenFrontCamera = openFrontCamera;
        return this;
    }

    /** 0 low, 1 high (MediaStore.EXTRA_VIDEO_QUALITY). */
    public PictureSelectionModel videoQuality(int videoQuality) {
        mVideoQuality = videoQuality;
        return this;
    }

    /** Recording limit in seconds; 0 for none. */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        mVideoMaxSecond = videoMaxSecond;
        return this;
    }

    /**
     * Unlike PictureSelector, which opens its own album and camera screens, this stub starts the
     * system picker (ACTION_GET_CONTENT) or the system camera intent. The request code still comes
     * back to the caller's onActivityResult.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (mOpenCamera) {
            intent = cameraIntent(mChooseMode == PictureMimeType.ofVideo());
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            if (mChooseMode == PictureMimeType.ofImage()) {
                intent.setType("image/*");
            } else if (mChooseMode == PictureMimeType.ofVideo()) {
                intent.setType("video/*");
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            if (mMaxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            // In the library, isCamera puts a camera tile inside its album grid. Here it wraps the
            // system picker in a chooser that lists the camera intents as extra entries.
            if (mIsCamera) {
                Intent[] cameraIntents = mChooseMode == PictureMimeType.ofImage() ? new Intent[]{cameraIntent(false)}
                        : mChooseMode == PictureMimeType.ofVideo() ? new Intent[]{cameraIntent(true)}
                        : new Intent[]{cameraIntent(false), cameraIntent(true)};
                intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
            }
        }
        sLastModel = this;
        mActivity.startActivityForResult(intent, requestCode);
    }

    private Intent cameraIntent(boolean video) {
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (mOpenFrontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        if (video) {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, mVideoQuality);
            if (mVideoMaxSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mVideoMaxSecond);
            }
        }
        return intent;
    }
}
