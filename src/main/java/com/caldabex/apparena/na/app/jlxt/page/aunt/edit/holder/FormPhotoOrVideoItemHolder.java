/*
 * Shows one square tile of a four-column media grid and, when the bound item asks for it, uploads
 * that item's file in the background. showView sizes the tile from the screen width and sets its
 * margins from its position. It then shows either the add button or a thumbnail, marking videos
 * with an icon, and starts an upload when needUpload is set. On success the item's url is replaced
 * by the returned remote URL and needUpload is cleared, so a later bind only shows the remote
 * thumbnail. mUploadFlag stops repeated binds from starting a second upload while one is in
 * flight.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.network.v1.ProgressRequestListener;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.ProgressWheel;

import java.io.File;
import java.util.List;

/**
 * 一个照片对应的Holder
 */
public class FormPhotoOrVideoItemHolder extends RecyclerBaseViewHolder<FormMediaItem> {
    private View mAddBtn;
    private ImageView mIvPhoto;
    private View mVideoIcon;
    private View mLlUploadShadow;
    private ProgressWheel mProgressBar;
    private View mItemContainer;
    private int mWidth;
    private final FormPhotoOrVideoHolder mFormPhotoOrVideoHolder;
    /**
     * Set while an upload started by this holder is running. Both the success and error callbacks
     * clear it.
     */
    private boolean mUploadFlag;

    public FormPhotoOrVideoItemHolder(ViewGroup parent, FormPhotoOrVideoHolder pPhotoOrVideoHolder) {
        super(parent);
        mFormPhotoOrVideoHolder = pPhotoOrVideoHolder;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_photo_or_video_item;
    }

    @Override
    protected void initViewConfig() {
        mAddBtn = findViewById(R.id.ll_add_btn);
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mVideoIcon = $(R.id.iftv_video_icon);
        mProgressBar = (ProgressWheel) $(R.id.pb_progress);
        mItemContainer = findViewById(R.id.rl_item_container);
        mLlUploadShadow = findViewById(R.id.ll_upload_shadow);
    }

    @Override
    protected void showView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mItemContainer.getLayoutParams();

        // The width is a quarter of the screen width minus 54dp, using integer division. For
        // example, 1080px minus 162px (54dp at density 3) is 918, and 918 / 4 gives 229px. The
        // height is set to the same value, so the tile is square.
        mWidth = layoutParams.width = (UIUtils.getScreenWidth() - UIUtils.dip2px(54)) / 4;
        layoutParams.height = layoutParams.width;

        int index = mItemIndex;
        int dip10 = UIUtils.getDip10();
        // Only the first column (index 0, 4, 8…) gets no left gap. After the increment below, only
        // the last column (index 3, 7…) gets no right gap. Index 3, for example, gets a left
        // margin of dip10/2 and a right margin of 0.
        if (index != 0 && index % 4 != 0) {
            layoutParams.leftMargin = dip10 / 2;
        } else {
            layoutParams.leftMargin = 0;
        }

        ++index;
        if (index % 4 == 0) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = dip10 / 2;
        }

        mItemContainer.setLayoutParams(layoutParams);

        // An add-button item still goes through showImage below, which makes the photo visible
        // again whenever its url is non-empty.
        if (data.isAddBtn) {
            mIvPhoto.setVisibility(View.INVISIBLE);
            if (mAddBtn.getVisibility() != View.VISIBLE) {
                mAddBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAddBtn.getVisibility() != View.GONE) {
                mAddBtn.setVisibility(View.GONE);
            }
        }

        showImage(data, mIvPhoto);

        mVideoIcon.setVisibility(data.isVideo ? View.VISIBLE : View.INVISIBLE);


        if (data.needUpload) {
            upload();
        } else {
            mLlUploadShadow.setVisibility(View.GONE);
        }
    }

    public static void showImage(FormMediaItem data, ImageView mIvPhoto) {
        if (!TextUtils.isEmpty(data.url)) {
            String url = data.url;
            // Remote URLs get a processing query: a 200x200 thumbnail for images, or a jpg
            // snapshot for videos. Any other url is loaded as a local File.
            if (data.url.startsWith("http")) {
                url = data.url + "?imageMogr2/thumbnail/200x200";
                if (data.isVideo) {
                    url = String.format("%s?ci-process=snapshot&time=1&format=jpg", data.url);
                }
            }

            mIvPhoto.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(url.startsWith("http") ? url : new File(url)).into(mIvPhoto);
        }
    }

    public void upload() {
        mLlUploadShadow.setVisibility(View.VISIBLE);
        // The shadow is shown before the guard, so a rebind during a running upload still shows
        // it.
        if (mUploadFlag) return;
        mUploadFlag = true;
        // The bound item is captured so the callback updates the item that was uploaded, even if
        // the holder is rebound meanwhile.
        final FormMediaItem item = data;

        BizNetworkHelp.getInstance().uploadAsync(data.url, true, new IUploadFileCallback() {
            @Override
            public void success(List<String> urlList) {
                mUploadFlag = false;
                // A null or empty result leaves the url unchanged and needUpload set, so the next
                // bind uploads again.
                if (urlList != null && urlList.size() != 0) {
                    item.url = urlList.get(0);
                    item.needUpload = false;
                    UIUtils.runInMainThread(() -> {
                        // The shadow is hidden only if the holder still shows the uploaded item.
                        if (data == item) {
                            mLlUploadShadow.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void error(String pMsg) {
                // On error the shadow stays and needUpload stays true, so the next showView
                // retries.
                mUploadFlag = false;
            }
        }, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                // The progress is a percentage. For example, 512 of 2048 bytes gives 25.0, which
                // is truncated to an int for the wheel.
                float progress = (bytesWritten * 1.0f / contentLength) * 100;
                Log.i("BM001_LOG", "bytesWritten:" + bytesWritten + "-" + "contentLength:" + contentLength + "-" + "progress:" + progress);
                UIUtils.runInMainThread(() -> mProgressBar.setProgress((int) progress));
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
