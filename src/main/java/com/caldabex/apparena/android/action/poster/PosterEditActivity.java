/*
 * Runs an Android screen that builds a poster from a background image, an optional user header, a
 * QR code, movable image stickers and text stickers. It then renders the poster to a PNG and
 * either shares it, uploads it or returns it to the caller. The public fields come from launch
 * extras and steer onCreate, which wires the views and waits for the first layout before loading
 * the background and setting up the trash area. initBgImage downloads or reads the chosen image,
 * and handlerImage decodes and sizes it on a pool thread and posts the view updates; it can also
 * fetch a new share id and QR code. On share, doClipImage snapshots the clip container and
 * clipImage picks the outcome. Picker and text-editor results come back through
 * setCustomActivityResult handlers, and a local broadcast receiver reports the result of the share
 * popup.
 */
package com.caldabex.apparena.android.action.poster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.lxj.xpopup.XPopup;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.action.PublicBizManager;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.poster.stickerview.IEditTrash;
import com.caldabex.apparena.android.action.poster.stickerview.Sticker;
import com.caldabex.apparena.android.action.poster.stickerview.StickerLayout;
import com.caldabex.apparena.android.action.poster.stickerview.TrashHandler;
import com.caldabex.apparena.android.action.poster.stickerview.text.TextStickerView;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.pub.bean.NewPhotoParams;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opened through the router path shown. The public fields below are its launch parameters and are
 * filled by the generated injector, so their names and types must stay in step with it.
 */
@Route(path = "/nativeAction/PosterEdit")
public class PosterEditActivity extends ArenaBaseActivity implements View.OnClickListener {
    /**
     * When true, the header with photo, shop name and user line is shown and its toggle is wired.
     * When false, the toggle is hidden and the header is never made visible.
     */
    public boolean needUserInfo = true;
    public String userName;
    public String userPhone;
    public String userPhoto;
    public String shopName;
    public String pageTitle;
    /**
     * Background sources, either http/https URLs that are downloaded first or local file paths.
     * mCurrentImageIndex selects the one shown.
     */
    public ArrayList<String> imageUrl;
    /**
     * Labels for up to five toolbar buttons, applied by position in onCreate. Entries after the
     * fifth are ignored.
     */
    public ArrayList<String> btnName;
    public String qrcode;
    public boolean needOneselfHandlerShare;
    /**
     * Percentage of the background's extra height to crop, half from the top and half from the
     * bottom; 0 turns cropping off. See clipBgImage.
     */
    public int clipBgPercent = 0;
    /**
     * Header background colour. Only a seven-character value such as "#RRGGBB" is parsed; anything
     * else falls back to white.
     */
    public String headEditBg = "#FFFFFF";
    /**
     * Link that a fresh QR code is built from. When it is non-empty, sharing first uploads the
     * poster against the id in its query.
     */
    public String againCreateQrcodeUrl = "";
    public ArrayList<String> shareTextList;
    public boolean needGallerySelectImage = false;
    /**
     * Crop ratio used when needGallerySelectImage asks for a new background from the gallery.
     */
    public int clipWidth = 1;
    public int clipHeight = 1;
    public String rightBtnName = "分享";
    public boolean needUploadImage = false;
    public boolean needShare = false;
    public int startIndex = 0;
    /**
     * Chooses the tracking point recorded after sharing: 0 gives 105, 1 gives 112, and any other
     * value gives 0.
     */
    public int requestLocation = 0;
    /**
     * JSON array of PosterStickerConfig entries, parsed in settingPosterStickerConfig.
     */
    public String stickerConfig;
    public boolean needPersonSetting;
    public String pdf;
    public String pdfName;
    /**
     * When pdfDescTitle is set, tapping share first shows a dialog with it and pdfDesc, and the
     * popup opens only after the dialog is confirmed.
     */
    public String pdfDescTitle;
    public String pdfDesc;
    public String id_2;

    private ShareBroadcastReceiver mShareBroadcastReceiver;

    /**
     * Set in onCreate when the passed userName equals the user's external name. onResume uses it
     * to refresh the name and QR code after the settings page.
     */
    private boolean mUserNameUsedExternalName;

    /**
     * Index into imageUrl of the shown background. It starts at startIndex and is clamped by the
     * two switch helpers.
     */
    private int mCurrentImageIndex = 0;

    private View mLlUserInfoContainer;
    private View mLlNameContainer;
    private View mLlPhoneContainer;
    private ImageView mIvBg;
    private RelativeLayout mRlContainer;
    private View mTvSwtichLeft;
    private View mTvSwtichRight;
    private View mNeedPhone;
    private View mNeedQrcode;

    private StickerLayout mStickerLayout;
    private View mRlTrashContainer;
    private View mRlClipBgContainer;
    private View mRlClipContainer;
    private RelativeLayout mRlBgContainer;
    private TextView mTvName;
    private TextView mTvPhone;
    private ImageView mIvQrcode;
    /**
     * Text stickers placed over the poster. They are kept here so their edit state can be cleared
     * before a snapshot and so a delete can drop them.
     */
    private List<TextStickerView> mTextList = new ArrayList<>();
    private TextInputDialog.ITextInputCallback mTextInputCallback;
    /**
     * Path of the last decoded background, passed to deleteFile in onDestroy. When the background
     * came from a local path instead of a download, it holds that path exactly as given.
     */
    private String mLocalFilePath;
    private TrashHandler mTrashHandler;
    private IEditTrash mEditTrash;
    private List<PosterStickerConfig> mPosterStickerConfigList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar colouring is wrapped so that any Throwable is only printed and the screen
        // still opens.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_poster_edity);
        findViewById(R.id.tv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page back button and system back both close the screen with RESULT_CANCELED
                // and no data.
                PosterEditActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Must be set before the switch arrows and initBgImage read the index.
        mCurrentImageIndex = startIndex;
        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        // Falls back to a default title when none was passed, and writes it back to the field.
        pageTitle = TextUtils.isEmpty(pageTitle) ? "编辑海报" : pageTitle;
        tvPageTitle.setText(pageTitle);
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        if (needPersonSetting) {
            View personView = findViewById(R.id.ll_human_setting);
            personView.setVisibility(View.VISIBLE);
            personView.setOnClickListener(this);
        }

        // Labels map to buttons by position: index 0 to the QR button, 1 to phone, 2 to photo, 3
        // to add text and 4 to personal settings.
        if (btnName != null && btnName.size() != 0) {
            for (int i = 0; i < btnName.size(); i++) {
                if (i == 0) {
                    ((TextView) findViewById(R.id.tv_qrcode_btn)).setText(btnName.get(i));
                } else if (i == 1) {
                    ((TextView) findViewById(R.id.tv_phone_btn)).setText(btnName.get(i));
                } else if (i == 2) {
                    ((TextView) findViewById(R.id.tv_photo_btn)).setText(btnName.get(i));
                } else if (i == 3) {
                    ((TextView) findViewById(R.id.tv_add_text_btn)).setText(btnName.get(i));
                } else if (i == 4) {
                    ((TextView) findViewById(R.id.tv_human_setting_btn)).setText(btnName.get(i));
                }
            }
        }

        mRlClipContainer = findViewById(R.id.rl_clip_container);
        mRlClipBgContainer = findViewById(R.id.rl_clip_bg_container);
        mRlBgContainer = (RelativeLayout) findViewById(R.id.rl_bg_container);
        mLlUserInfoContainer = findViewById(R.id.ll_user_info_container);
        // Only seven-character values reach Color.parseColor. For example, "#FF0000" paints the
        // header red, while "#F00" or an eight-digit ARGB value falls back to white.
        if (!TextUtils.isEmpty(headEditBg) && headEditBg.length() == 7) {
            mLlUserInfoContainer.setBackgroundColor(Color.parseColor(headEditBg));
        } else {
            mLlUserInfoContainer.setBackgroundColor(0xFFFFFFFF);
        }
        mRlTrashContainer = findViewById(R.id.rl_trash_container);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        mStickerLayout = (StickerLayout) findViewById(R.id.sl_sticker_layout);
        mStickerLayout.setNeedDelBtn(false);
        mTvSwtichLeft = findViewById(R.id.rl_switch_left);
        mTvSwtichRight = findViewById(R.id.rl_switch_right);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);

        // The arrows are wired only when there are at least two images. Only the right arrow is
        // made visible here.
        if (imageUrl != null && imageUrl.size() > 1) {
            mTvSwtichLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is decremented first; showSwtichLeftBtn then clamps it at 0 and
                    // updates both arrows. After that, the new background loads with
                    // refreshShareId true.
                    PosterEditActivity.this.mCurrentImageIndex -= 1;
                    showSwtichLeftBtn();
                    PosterEditActivity.this.initBgImage(true);
                }
            });
            mTvSwtichRight.setVisibility(View.VISIBLE);
            mTvSwtichRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is incremented first; showSwtichRightBtn then clamps it to the
                    // last image before the reload.
                    PosterEditActivity.this.mCurrentImageIndex += 1;
                    showSwtichRightBtn();
                    PosterEditActivity.this.initBgImage(true);
                }
            });
        }
        // A non-zero start index needs both arrows set. The right-arrow helper also pulls an index
        // past the end back to the last image, and it depends on imageUrl being non-null.
        if (mCurrentImageIndex != 0) {
            showSwtichLeftBtn();
            showSwtichRightBtn();
        }

        View addImage = findViewById(R.id.ll_add_image);
        addImage.setSelected(true);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after album permission is granted. The picked photo
                // becomes a movable image sticker.
                MediaUtil.checkPermission4PhotoAlbum(PosterEditActivity.this, () -> singleImagePickerAndClip(), null);
            }
        });
        View addText = findViewById(R.id.ll_add_text);
        addText.setSelected(true);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselects existing stickers before the text input opens for a new text sticker.
                mStickerLayout.clearEditStatus();
                createTextStickView();
            }
        });
        mNeedPhone = findViewById(R.id.ll_need_phone);
        // Runs once after the first layout, because handlerImage sizes the poster from mIvBg's
        // measured width and height, which are zero before layout.
        mIvBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIvBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (needUserInfo) {
                    mNeedPhone.setSelected(true);
                    mNeedPhone.setOnClickListener(PosterEditActivity.this);
                    initUserInfo();
                } else {
                    mNeedPhone.setVisibility(View.GONE);
                }
                // A passed qrcode URL is shown at once, and its toggle button starts selected.
                if (!TextUtils.isEmpty(qrcode)) {
                    View needQrcode = findViewById(R.id.ll_need_qrcode);
                    needQrcode.setVisibility(View.VISIBLE);
                    needQrcode.setOnClickListener(PosterEditActivity.this);
                    needQrcode.setSelected(true);
                    mIvQrcode.setVisibility(View.VISIBLE);
                    Glide.with(UIUtils.getContext()).load(PosterEditActivity.this.qrcode).into(mIvQrcode);
                }
                // Either a replacement background is picked from the gallery first, or imageUrl
                // loads directly. The gallery path calls initBgImage itself once a photo comes
                // back.
                if (needGallerySelectImage) {
                    toGallerySelectImage();
                } else {
                    initBgImage(false);
                }
            }
        });
        // The trash hit area is computed from the sticker layout's size and screen position, so
        // setup waits for that view's first layout.
        mStickerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mStickerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initEditTrash();
            }
        });
        TextView shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setText(rightBtnName);
        shareView.setOnClickListener(this);
        mLlNameContainer = findViewById(R.id.ll_name_container);
        mLlPhoneContainer = findViewById(R.id.ll_phone_container);
        // Needs mRlBgContainer, which is found above, because the configured images are added to
        // it.
        settingPosterStickerConfig();
        // Remembers whether the shown name is the external name, so onResume knows to refresh it
        // later.
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            String externalName = userInfoService.getUserInfo().getExternalName();
            if (!TextUtils.isEmpty(externalName) && externalName.equals(userName)) {
                mUserNameUsedExternalName = true;
            }
        }
    }

    /**
     * 设置海报自定义的贴纸
     */
    private void settingPosterStickerConfig() {
        // Adds fixed decorative images from stickerConfig over the background; these are plain
        // ImageViews, not movable stickers. A parse or layout error is swallowed, and the entries
        // after it are skipped.
        if (TextUtils.isEmpty(stickerConfig)) {
            return;
        }
        try {
            mPosterStickerConfigList = JSON.parseArray(stickerConfig, PosterStickerConfig.class);
            for (PosterStickerConfig posterStickerConfig : mPosterStickerConfigList) {
                ImageView imageView = new ImageView(mRlBgContainer.getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(posterStickerConfig.width), UIUtils.dip2px(posterStickerConfig.height));
                // All values are in dp. A right or bottom of exactly 0 anchors the image to that
                // edge of the parent. A top or left of -1 means no margin on that side.
                if (posterStickerConfig.right == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                if (posterStickerConfig.bottom == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                if (posterStickerConfig.top != -1) {
                    layoutParams.topMargin = UIUtils.dip2px(posterStickerConfig.top);
                }
                if (posterStickerConfig.left != -1) {
                    layoutParams.leftMargin = UIUtils.dip2px(posterStickerConfig.left);
                }
                // offset holds dp margins in left, top, right, bottom order and overrides the
                // margins set above. A zero leaves that side unchanged: [10,0,0,0] only sets
                // leftMargin to 10dp. Entries past the fourth are ignored.
                if (posterStickerConfig != null && posterStickerConfig.offset != null) {
                    for (int i = 0; i < posterStickerConfig.offset.size(); i++) {
                        Integer integer = posterStickerConfig.offset.get(i);
                        if (integer != 0) {
                            if (i == 0) {
                                layoutParams.leftMargin = UIUtils.dip2px(integer);
                            } else if (i == 1) {
                                layoutParams.topMargin = UIUtils.dip2px(integer);
                            } else if (i == 2) {
                                layoutParams.rightMargin = UIUtils.dip2px(integer);
                            } else if (i == 3) {
                                layoutParams.bottomMargin = UIUtils.dip2px(integer);
                            }
                        }
                    }
                }
                imageView.setLayoutParams(layoutParams);
                mRlBgContainer.addView(imageView);
                Glide.with(UIUtils.getContext()).load(posterStickerConfig.url).into(imageView);
            }
        } catch (Exception e) {
        }
    }

    private void toGallerySelectImage() {
        // The handler is registered before the picker starts, and 188 is the request code checked
        // for the picker's result. A photo with a compressed path replaces imageUrl with that
        // single path and loads it; a photo without one just returns. Any other outcome, such as a
        // cancel or an empty result, closes this screen with RESULT_CANCELED.
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK && requestCode == 188) {
                    List<LocalMedia> singlePhotoResult = PictureSelector.obtainMultipleResult(data);
                    JSONObject result = new JSONObject();
                    if (singlePhotoResult.size() > 0) {
                        LocalMedia bean = singlePhotoResult.get(0);
                        String originalPath = bean.getPath();
                        String compressFile = bean.getCompressPath();
                        if (!TextUtils.isEmpty(compressFile)) {
                            if (imageUrl == null) {
                                imageUrl = new ArrayList<>(1);
                            } else {
                                imageUrl.clear();
                            }
                            imageUrl.add(compressFile);
                            initBgImage(false);
                        }
                        return;
                    }
                }
                PosterEditActivity.this.setResult(RESULT_CANCELED);
                PosterEditActivity.this.finish();
            }
        });
        // Normalises the crop ratio so the smaller side is 1. For example, clipWidth 4 and
        // clipHeight 3 give 1.333 by 1, 3 and 4 give 1 by 1.333, and equal values give 1 by 1.
        float width = 1;
        float height = 1;
        if (clipWidth > clipHeight) {
            width = clipWidth * 1.0f / clipHeight;
        } else {
            height = clipHeight * 1.0f / clipWidth;
        }
        PictureSelectorConfig.initSinglePhotoConfig(this, 5, true,
                width, height, true);
    }

    private void showSwtichRightBtn() {
        // Clamps the index after a step right, shows the left arrow and hides the right one at the
        // last image. With three images, index 3 is pulled back to 2 and the right arrow hides.
        mCurrentImageIndex = mCurrentImageIndex >= imageUrl.size() ? imageUrl.size() - 1 : mCurrentImageIndex;
        mTvSwtichLeft.setVisibility(View.VISIBLE);
        mTvSwtichRight.setVisibility(mCurrentImageIndex == imageUrl.size() - 1 ? View.GONE : View.VISIBLE);
    }

    private void showSwtichLeftBtn() {
        // Clamps the index at 0 after a step left. The left arrow hides at the first image, and
        // the right arrow shows unless the index is also the last one.
        mCurrentImageIndex = mCurrentImageIndex < 0 ? 0 : mCurrentImageIndex;
        mTvSwtichLeft.setVisibility(mCurrentImageIndex == 0 ? View.GONE : View.VISIBLE);
        mTvSwtichRight.setVisibility(mCurrentImageIndex == imageUrl.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the header with the photo when one is given, the shop name in mTvName and
     * "name(phone)" in mTvPhone. For example, userName A and userPhone 123 show A(123); an empty
     * userName hides the line.
     */
    private void initUserInfo() {
        ImageView iv = (ImageView) findViewById(R.id.iv_photo);
        if (!TextUtils.isEmpty(userPhoto)) {
            Glide.with(this).load(userPhoto).into(iv);
        } else {
            iv.setVisibility(View.GONE);
        }
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvName.setText(shopName);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);

        if (!TextUtils.isEmpty(userName)) {
            mTvPhone.setText(userName + "(" + userPhone + ")");
        } else {
            mTvPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the drag-to-delete area used by both image and text stickers. TrashHandler switches
     * the trash view's look, requestDelete removes the dropped object, and isTrashContainerRect
     * tells a drag whether it is over the area.
     */
    private void initEditTrash() {
        mTrashHandler = new TrashHandler();
        mTrashHandler.mTrashContainer = mRlTrashContainer;
        mTrashHandler.mIcon = (ImageView) findViewById(R.id.iv_trash_icon);
        mTrashHandler.mTvHint = (TextView) findViewById(R.id.tv_trash_hint);

        mEditTrash = new IEditTrash() {

            // Computed on the first hit test and reused afterwards.
            private RectF mTrashContainerRect;

            @Override
            public void triggerTrash(boolean isTrigger, boolean isTrashContainerIn) {
                mTrashHandler.triggerTrash(isTrigger, isTrashContainerIn);
            }

            @Override
            public void requestDelete(Object obj) {
                // Sticker objects live in mStickerLayout. Anything else is treated as a text
                // sticker view and removed from mTextList and mRlContainer. The trash state is
                // reset even when obj is null.
                if (obj != null) {
                    if (obj instanceof Sticker) {
                        mStickerLayout.removeSticker((Sticker) obj);
                    } else {
                        mTextList.remove(obj);
                        mRlContainer.removeView((View) obj);
                    }
                }
                mTrashHandler.triggerTrash(false, false);
            }

            @Override
            public boolean isTrashContainerRect(float x, float y) {
                if (mTrashContainerRect == null) {
                    int[] location = new int[2];
                    int width = mStickerLayout.getWidth();
                    int height = mStickerLayout.getHeight();
                    mStickerLayout.getLocationOnScreen(location);
                    // The bottom 100dp band of the sticker layout in screen coordinates, with
                    // location[0] as its left edge and the layout width as its right edge. For
                    // example, with the layout at y 200, a height of 1000 and 100dp equal to
                    // 300px, the band runs from y 900 to 1200.
                    mTrashContainerRect = new RectF(location[0], location[1] + height - dip2px(100), width, location[1] + height);
                }
                return mTrashContainerRect.contains(x, y);
            }
        };

        mStickerLayout.setEditTrash(mEditTrash);
    }

    /**
     * Loads imageUrl[mCurrentImageIndex]. Remote URLs are first downloaded to a local jpg; local
     * paths go straight to handlerImage. refreshShareId is true only from the arrows and asks for
     * a new share id and QR code.
     */
    private void initBgImage(boolean refreshShareId) {
        if (imageUrl == null || imageUrl.size() == 0) {
            return;
        }
        // The progress dialog opened here is closed on a download error or by the later steps of
        // handlerImage.
        MessageManager.showProgressDialog("加载中...");
        final String url = imageUrl.get(mCurrentImageIndex);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            FileUtil.doDownloadFileToSave(url, "jpg", false, false, new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(final String localFilePath) {
                    handlerImage(localFilePath, refreshShareId);
                }

                @Override
                public void error(String msg) {
                    // The dialog is closed through runOnUiThread, so this callback does not need
                    // to run on the UI thread.
                    runOnUiThread(() -> MessageManager.closeProgressDialog());
                    UIUtils.showToastShort("加载背景图片失败请重新打开页面");
                }
            });
        } else {
            handlerImage(url, refreshShareId);
        }
    }

    /**
     * Decoding and the fitting arithmetic run on the short pool, and every view change is posted
     * back with runOnUiThread. The sizes read from mIvBg are only valid after the first layout.
     */
    private void handlerImage(final String localFilePath, final boolean refreshShareId) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // Stored before decoding, so onDestroy receives the path even when decoding fails.
                mLocalFilePath = localFilePath;
                Bitmap bitmap = BitmapFactory.decodeFile(localFilePath);
                if (bitmap != null) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    float containerWidth = mIvBg.getWidth();
                    float containerHeight = mIvBg.getHeight();
                    // Cropping applies only when the image is taller than the view and
                    // clipBgPercent is set; the overflow height is passed as doClipSize. For
                    // example, a 2000px image in a 1600px view at 50 crops 400 × 0.5 = 200px, 100
                    // from each end.
                    if (bitmapHeight > containerHeight && clipBgPercent != 0) {
                        bitmap = clipBgImage(bitmap, (int) (bitmapHeight - containerHeight), clipBgPercent);
                        bitmapWidth = bitmap.getWidth();
                        bitmapHeight = bitmap.getHeight();
                    }
                    // Fits the bitmap into the view keeping its aspect ratio. For a 1080x1600 view
                    // and a 1000x2000 bitmap, rate is 0.8 and the container becomes 800x1600. For
                    // an 800x800 bitmap, rate is 2 and the scaled width of 1600 overflows, so rate
                    // becomes 1.35 and the container 1080x1080.
                    float rate = containerHeight / (bitmapHeight * 1.0f);
                    float width = bitmapWidth * rate;//倍率下的宽度
                    if (rate >= 1) {
                        //当前的倍率大于1也就证明高度合适，看一下宽度是否合适
                        if (width > containerWidth) {
                            //宽度超出容器，就算高度，并获取失真率
                            rate = containerWidth / (float) bitmapWidth;
                            containerHeight = bitmapHeight * rate;
                        } else {
                            containerWidth = width;
                        }
                    } else if (bitmapHeight > containerHeight) {
                        //高度超了，按容器高度重新算宽度
                        rate = containerHeight / (float) bitmapHeight;
                        containerWidth = bitmapWidth * rate;
                    } else {
                        containerWidth = width;
                    }
                    final float finalScanWidth = containerWidth;
                    final float finalScanHeight = containerHeight;
                    final Bitmap finalBitmap = bitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resizes the background container to the fitted size, so the overlays
                            // and the later snapshot line up with the visible image.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlBgContainer.getLayoutParams();
                            layoutParams.width = (int) finalScanWidth;
                            layoutParams.height = (int) finalScanHeight;
                            mRlBgContainer.setLayoutParams(layoutParams);
                            mIvBg.setImageDrawable(new BitmapDrawable(finalBitmap));
                            if (needUserInfo) {
                                mLlUserInfoContainer.setVisibility(View.VISIBLE);
                            }

                            // With againCreateQrcodeUrl set, the QR toggle is shown and a QR code
                            // for the link is built on the long pool. Without it, the dialog
                            // simply closes.
                            if (!TextUtils.isEmpty(againCreateQrcodeUrl)) {
                                mNeedQrcode = findViewById(R.id.ll_need_qrcode);
                                mNeedQrcode.setVisibility(View.VISIBLE);
                                mNeedQrcode.setOnClickListener(PosterEditActivity.this);
                                mNeedQrcode.setSelected(true);
                                ThreadManager.getLongPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only on image switches, a new id from createShareId
                                        // replaces everything after the first "id=". For example,
                                        // "p?id=1&x=2" with new id 9 becomes "p?id=9", and the
                                        // rest of the query is dropped.
                                        if (refreshShareId && !TextUtils.isEmpty(againCreateQrcodeUrl)) {
                                            //再生成一个ID
                                            String shareId = createShareId();
                                            if (!TextUtils.isEmpty(shareId) && againCreateQrcodeUrl.contains("id=")) {
                                                String againCreateQrcodeUrlTem = "";
                                                String[] splitUrl = againCreateQrcodeUrl.split("id=");
                                                againCreateQrcodeUrlTem += splitUrl[0];
                                                againCreateQrcodeUrlTem += ("id=" + shareId);
                                                againCreateQrcodeUrl = againCreateQrcodeUrlTem;
                                            }
                                        }
                                        // createQrcode is a blocking request that returns an empty
                                        // string on failure. In that case only the dialog is
                                        // closed and the QR image is left as it was.
                                        String qrcode = createQrcode("", againCreateQrcodeUrl);
                                        if (!TextUtils.isEmpty(qrcode)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIvQrcode.setVisibility(View.VISIBLE);
                                                    try {
                                                        // After a refresh, the new QR image must be drawn
                                                        // before doClipImage snapshots the poster, so the
                                                        // snapshot waits for Glide's onResourceReady. The
                                                        // result is then uploaded against the new id without
                                                        // opening the share popup.
                                                        if (refreshShareId && !TextUtils.isEmpty(againCreateQrcodeUrl)) {
                                                            Glide.with(PosterEditActivity.this).load(qrcode).into(new SimpleTarget<Drawable>() {
                                                                @Override
                                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                                    mIvQrcode.setImageDrawable(resource);
                                                                    ThreadManager.getLongPool().execute(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            String clipFilePath = doClipImage();
                                                                            uploadShareIdImage(clipFilePath, false);
                                                                            runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    MessageManager.closeProgressDialog();
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        } else {
                                                            Glide.with(PosterEditActivity.this).load(qrcode).into(mIvQrcode);
                                                            MessageManager.closeProgressDialog();
                                                        }
                                                    } catch (Exception e) {
                                                        UIUtils.showToastShort("加载背景图片失败请重新打开页面");
                                                    }
                                                }
                                            });
                                        } else {
                                            MessageManager.closeProgressDialog();
                                        }
                                    }
                                });
                            } else {
                                MessageManager.closeProgressDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 裁剪bg 上图片
     *
     * @param sourceImage      原始的bg
     * @param doClipSize       需要裁剪的像素 事先算好
     * @param clipBgPercentTem 需要裁剪的倍率
     */
    private Bitmap clipBgImage(Bitmap sourceImage, int doClipSize, int clipBgPercentTem) {
        int sourceImageWidth = sourceImage.getWidth();
        int sourceImageHeight = sourceImage.getHeight();
        // For example, doClipSize 400 at 50 percent gives 200px, with topClip 100 and 100 removed
        // at the bottom. Odd totals truncate, so 201px still removes 100 from each end.
        float clipHeight = doClipSize * (clipBgPercentTem / 100f);//需要裁剪的总像素 从上到下
        int topClip = (int) (clipHeight / 2.0f);
        //以上为topRect  以下未bottomRect 可以一起裁剪出来
        return Bitmap.createBitmap(sourceImage, 0, topClip, sourceImageWidth, sourceImageHeight - topClip * 2);
    }

    /**
     * Decodes an asset into a Bitmap. It returns null when opening the asset throws an IOException
     * or when decodeStream yields nothing.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return image;

    }

    public int dip2px(float dpValue) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 3dp
        // at density 1.5 is 4.5, which becomes 5.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void createTextStickView() {
        // Each call builds a new callback that owns at most one text sticker. The first non-empty
        // text creates and adds it, later edits through the same callback restyle it, and empty
        // text removes it. Results other than RESULT_OK never reach finish, so cancelling a new
        // text adds nothing.
        mTextInputCallback = new TextInputDialog.ITextInputCallback() {
            private TextStickerView mTextStickerView;

            @Override
            public void finish(String text, String textColor, int fontSize, String font) {
                if (!TextUtils.isEmpty(text)) {
                    if (mTextStickerView == null) {
                        mTextStickerView = new TextStickerView(PosterEditActivity.this, null);
                        mTextStickerView.setEditTrash(mEditTrash);
                        mTextStickerView.mNeedDelBtn = false;
                        mTextList.add(mTextStickerView);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        mTextStickerView.setLayoutParams(layoutParams);
                        mRlContainer.addView(mTextStickerView);
                        // The edit listener reopens the input with this same callback and the
                        // sticker's current values, so an edit updates this sticker instead of
                        // adding another.
                        final TextInputDialog.ITextInputCallback callback = this;
                        mTextStickerView.setOnEditClickListener(new TextStickerView.OnEditClickListener() {
                            @Override
                            public void onEditClick(View view) {
                                showTextInputDialog(callback,
                                        mTextStickerView.getmText(),
                                        mTextStickerView.getTextColor(),
                                        mTextStickerView.getTextFont(),
                                        mTextStickerView.getTextSize());
                            }
                        });
                    }
                    mTextStickerView.setText(text, textColor, fontSize, font);
                } else {
                    // Emptying the text during an edit deletes the sticker from both the list and
                    // the layout.
                    if (mTextStickerView != null) {
                        mTextList.remove(mTextStickerView);
                        mRlContainer.removeView(mTextStickerView);
                    }
                }
            }

            @Override
            public void cancel() {

            }
        };
        showTextInputDialog(mTextInputCallback, "", "", "", 0);
    }

    private void showTextInputDialog(final TextInputDialog.ITextInputCallback textInputCallback, String text, String color, String font, int fontSize) {

        // Opens the text input screen with the current text, colour and font. A fontSize of 0
        // means unset and is left out of the extras.
        Intent intent = new Intent(this, TextInputActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("color", color);
        intent.putExtra("font", font);
        if (fontSize != 0) {
            intent.putExtra("fontSize", fontSize);
        }
        // The handler is registered before the screen starts. Only RESULT_OK is passed on, and the
        // font size defaults to 14 when absent.
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    String newText = data.getStringExtra("text");
                    String color = data.getStringExtra("color");
                    int fontSize = data.getIntExtra("fontSize", 14);
                    String font = data.getStringExtra("font");
                    textInputCallback.finish(newText, color, fontSize, font);
                }
            }
        });
        startActivityForResult(intent, 1111);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only after the personal settings page has flagged a change, and only when the shown
        // name was the external name. A non-empty external name then replaces userName in the
        // header line, and a non-empty personQrcode field replaces the QR image.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("PersonSetting")) {
            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
            if (userInfoService != null) {
                if (mUserNameUsedExternalName) {
                    //判断是否使用外显名称的引用
                    userInfoService.queryUserDetail(new IQueryUserDetailCallback() {
                        @Override
                        public void callback(IUserInfoStandard userInfoStandard) {
                            String externalName = userInfoStandard.getExternalName();
                            if (!TextUtils.isEmpty(externalName)) {
                                userName = externalName;
                                if (mTvPhone != null) {
                                    mTvPhone.setText(userName + "(" + userPhone + ")");
                                }
                            }
                            String filedValue = userInfoStandard.getFiledValue("personQrcode");
                            if (!TextUtils.isEmpty(filedValue)) {
                                qrcode = filedValue;
                                Glide.with(UIUtils.getContext()).load(qrcode).into(mIvQrcode);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears stickers, passes the background path to deleteFile and unregisters any share
        // receiver still held.
        mStickerLayout.removeAllSticker();
        BasisToolFile.deleteFile(mLocalFilePath);
        unRegisterCallbackReceiver();
    }

    @Override
    public void onClick(View v) {
        // Handles share, the two header toggles and the settings shortcut, then recomputes the
        // header's visibility below.
        int id = v.getId();
        if (id == R.id.tv_share) {
            // With a PDF description title, the share popup opens only after the confirm button in
            // the dialog.
            if (!TextUtils.isEmpty(pdfDescTitle)) {
                MessageManager.showDialog(0, pdfDescTitle, pdfDesc, () -> {
                    openSharePopup();
                }, "我知道了", false, null, "");
            } else {
                openSharePopup();
            }
        } else if (id == R.id.ll_need_phone) {
            // Phone and name flip together between VISIBLE and INVISIBLE, which keeps their layout
            // space. The button's selected state follows the phone line.
            mLlPhoneContainer.setVisibility(mLlPhoneContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            v.setSelected(mLlPhoneContainer.getVisibility() == View.VISIBLE);
            mLlNameContainer.setVisibility(mLlNameContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else if (id == R.id.ll_need_qrcode) {
            // The QR image flips the same way, and its button's selected state follows the image's
            // visibility.
            mIvQrcode.setVisibility(mIvQrcode.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            v.setSelected(mIvQrcode.getVisibility() == View.VISIBLE);
        } else if (id == R.id.ll_human_setting) {
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage("PersonSetting", "个人设置");
            }
        }
        // Runs after every click, including share and settings. The header hides when both the
        // name line and the QR image are invisible, and it comes back only when needUserInfo is
        // set.
        if (mLlNameContainer.getVisibility() == View.INVISIBLE && mIvQrcode.getVisibility() == View.INVISIBLE) {
            mLlUserInfoContainer.setVisibility(View.INVISIBLE);
        } else {
            if (needUserInfo && mLlUserInfoContainer.getVisibility() != View.VISIBLE) {
                mLlUserInfoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openSharePopup() {
        // Clears the edit handles on all stickers so they don't appear in the snapshot. It also
        // restores the QR image when its toggle is still selected.
        mStickerLayout.clearEditStatus();
        if (mTextList.size() != 0) {
            for (TextStickerView view : mTextList) {
                view.clearEditStatus();
            }
        }
        if (!TextUtils.isEmpty(againCreateQrcodeUrl)) {
            if (mNeedQrcode != null && mNeedQrcode.isSelected()) {
                mIvQrcode.setVisibility(View.VISIBLE);
            }
        }
        // clipImage may make blocking network calls, so it runs on the short pool.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageManager.showProgressDialog("处理图片...");
                clipImage();
            }
        });
    }

    /**
     * Loads the QR image on the UI thread. Once Glide delivers it, the image is set and callback
     * runs on the short pool; a null callback only sets the image.
     */
    private void showQrCode(final String qrcode, final Runnable callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(PosterEditActivity.this).load(qrcode).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mIvQrcode.setImageDrawable(resource);
                        ThreadManager.getShortPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private String createShareId() {
        // Blocking request; callers run it off the UI thread. Returns null when there is no
        // response or no data.
        SimpleResponseData response = BizNetworkHelp.getInstance().postHttp("/core/upload/createId", String.class);
        if (response != null && response.data != null) {
            return String.valueOf(response.data);
        }
        return null;
    }

    private void uploadShareIdImage(String filePath, final boolean needShare) {
        // Reads the id from the link's query. The last pair whose text contains "id" wins, e.g.
        // "a?id=7&x=1" and "a?id=7" give "7". Without an id, nothing is uploaded.
        String id = null;
        if (againCreateQrcodeUrl.contains("?")) {
            String urlByQuery = againCreateQrcodeUrl.split("\\?")[1];
            String[] strings = urlByQuery.split("&");
            for (String string : strings) {
                if (string.contains("id")) {
                    id = string.split("=")[1];
                }
            }
        }
        if (!TextUtils.isEmpty(id)) {
            String finalId = id;
            // Uploads the snapshot, then ties its URL to the id with updateUploadRecord. The share
            // popup opens only with needShare and a successful update. With needShare, an upload
            // error closes the dialog and shows a message.
            BizNetworkHelp.getInstance().uploadAsync(filePath, false, false, new IUploadFileCallback() {
                @Override
                public void success(List<String> urls) {
                    // updateUploadRecord runs synchronously inside the upload callback. shareImage
                    // is posted to the main thread because it shows UI.
                    if (urls != null && urls.size() != 0) {
                        Map<String, Object> map = new HashMap<>(2);
                        map.put("id", finalId);
                        map.put("url", urls.get(0));

                        SimpleResponseData response = BizNetworkHelp.getInstance().postHttp("/core/upload/updateUploadRecord", map);
                        if (response != null && response.isSuccess()) {
                            if (needShare) {
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareImage(filePath);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void error(String msg) {
                    if (needShare) {
                        UIUtils.runInMainThread(() -> MessageManager.closeProgressDialog());
                        UIUtils.showToastShort("上传图片错误，请重试！");
                    }
                }
            });
        }
    }

    /**
     * Picks one outcome per share tap, in this order. A re-created QR link uploads against its id
     * and then shares. needShare opens the share popup. needUploadImage uploads the file and
     * returns its URL as filePath. Otherwise, the local PNG path is returned. A null path from
     * doClipImage is passed along unchanged.
     */
    private void clipImage() {
        String localFilePath = doClipImage();
        if (!TextUtils.isEmpty(againCreateQrcodeUrl)) {
            uploadShareIdImage(localFilePath, true);
        } else if (needShare) {
            shareImage(localFilePath);
        } else if (needUploadImage) {
            BizNetworkHelp.getInstance().uploadAsync(localFilePath, false, false, new IUploadFileCallback() {
                @Override
                public void success(List<String> urls) {
                    if (urls != null && urls.size() != 0) {
                        String s = urls.get(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closePage(s);
                            }
                        });
                    }
                }

                @Override
                public void error(String msg) {
                    UIUtils.runInMainThread(() -> MessageManager.closeProgressDialog());
                    UIUtils.showToastShort("上传图片错误，请重试！");
                }
            });
        } else {
            closePage(localFilePath);
        }
    }

    private void shareImage(final String finalResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.closeProgressDialog();
                // With needOneselfHandlerShare the caller does its own sharing, so the path is
                // returned at once and no popup is shown.
                if (needOneselfHandlerShare) {
                    closePage(finalResult);
                    return;
                }
                PosterSharePopup posterSharePopup = new PosterSharePopup(
                        PosterEditActivity.this,
                        id_2,
                        shareTextList,
                        shopName,
                        userName,
                        userPhone,
                        mLlPhoneContainer,
                        finalResult,
                        pdf,
                        pdfName,
                        () -> {
                            // Runs from the popup: it records the tracking point chosen by
                            // requestLocation, then starts listening for the share result
                            // broadcast.
                            int awardPoint = 0;
                            if (requestLocation == 0) {
                                awardPoint = 105;
                            } else if (requestLocation == 1) {
                                awardPoint = 112;
                            }
                            PublicBizManager.recordUmengPoint(awardPoint);
                            //因为RN使用的是LocalBroadcastManager类型的广播所以只能在app里开启一个监听来获取
                            registerCallbackReceiver();
                        });
                new XPopup.Builder(PosterEditActivity.this)
                        .isDestroyOnDismiss(true)
                        .moveUpToKeyboard(false)
                        .autoFocusEditText(false)
                        .dismissOnTouchOutside(false)
                        .enableDrag(false)
                        .asCustom(posterSharePopup)
                        .show();
            }
        });
    }

    private void registerCallbackReceiver() {
        // Drops any earlier receiver first, so repeated shares keep a single listener.
        unRegisterCallbackReceiver();
        mShareBroadcastReceiver = new ShareBroadcastReceiver();
        try {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(mShareBroadcastReceiver, new IntentFilter("com.caldabex.apparena.rn.pg.bm.module.callbackReceiver"));
        } catch (Exception e) {
        }
    }

    private void unRegisterCallbackReceiver() {
        if (mShareBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(mShareBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A static receiver, so it keeps no reference to the activity. On a non-empty result it logs
     * the outcome, shows the message, closes the progress dialog and calls the share award,
     * whatever the success flag says.
     */
    public static class ShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.size() != 0) {
                boolean success = bundle.getBoolean("success", false);
                final String message = intent.getExtras().getString("message");
                Log.i("BM001_LOG", "CallbackReceiver:接受到结果：" + success + "--" + message);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UIUtils.showToastShort(message);
                            MessageManager.closeProgressDialog();
                            PublicBizManager.shareAddIntegrateAward(2);
                        } finally {
                            try {
                                LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(ShareBroadcastReceiver.this);
                            } catch (Throwable e) {

                            }
                        }
                    }
                });
            }
        }
    }

    private void closePage(final String finalResult) {
        // Returns the result as the filePath extra with RESULT_OK. Depending on the caller's path
        // through clipImage, it is a local file path or an uploaded URL.
        Intent intent = new Intent();
        intent.putExtra("filePath", finalResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String doClipImage() {
        String localFilePath = null;
        // Draws the whole clip container into an ARGB bitmap, then cuts out a background-sized
        // area. left centres mIvBg's width, and top is mRlBgContainer's top. For example, a 1080px
        // container with an 800px image gives left 140. The area is saved as a timestamped PNG,
        // and its path is returned.
        try {
            int width = mRlClipContainer.getWidth();
            int height = mRlClipContainer.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mRlClipContainer.draw(canvas);
            int left = (width - mIvBg.getWidth()) / 2;
            int top = mRlBgContainer.getTop();
            mIvBg.getWidth();
            int right = mRlClipContainer.getBottom();
            int width1 = mIvBg.getWidth();
            int height1 = mIvBg.getHeight();
            // A zero-sized background means nothing was laid out, so no file is written and null
            // is returned.
            Bitmap finalBitmap = (width1 == 0 || height1 == 0) ? null : Bitmap.createBitmap(bitmap, left, top, width1, height1);
            if (finalBitmap != null) {
                // Names resolve to the second, so two snapshots taken within the same second get
                // the same file name.
                String filePath = "CRETIN_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
                localFilePath = BasisToolFile.saveBitmapToFile(finalBitmap, filePath);
            }
        } catch (Throwable e) {
            // Any failure is sent to the crash reporter and shown as a toast, and null is
            // returned.
            CrashReport.postCatchedException(e);
            UIUtils.showToastBySystem("处理图片发送错误，请重试");
        }
        return localFilePath;
    }

    public void singleImagePickerAndClip() {
        // Picks one photo and decodes its compressed file into a movable image sticker. A cancel,
        // another request code or an empty result adds nothing.
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK && requestCode == 188) {
                    List<LocalMedia> singlePhotoResult = PictureSelector.obtainMultipleResult(data);
                    if (singlePhotoResult.size() > 0) {
                        LocalMedia bean = singlePhotoResult.get(0);
                        Sticker sticker = new Sticker(PosterEditActivity.this, BitmapFactory.decodeFile(bean.getCompressPath()));
                        mStickerLayout.addSticker(sticker);
                    }
                }
            }
        });
        NewPhotoParams newPhotoParams = new NewPhotoParams(false, 500, 0, true, 1);
        PictureSelectorConfig.initPhotoVideoConfig(this, 1,
                true, 60, false, 200.0f,
                200.0f, true, 0x2);
    }

    public String createQrcode(String urlPrefix, String code) {
        // A blocking call. It sends the prefix, if any, joined with code as the text, and returns
        // the QR image URL from the response, or "" when there is no response or data. For
        // example, an empty prefix with "p?id=9" sends "p?id=9".
        Map<String, Object> requestParam = new HashMap<>(1);
        requestParam.put("text", (TextUtils.isEmpty(urlPrefix) ? "" : urlPrefix) + code);
        SimpleResponseData sr = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL
                + "/core/qrcode/getQrCodeUrl", requestParam);
        if (sr != null && sr.data != null) {
            return sr.data.toString();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Matches the page back button: the screen closes with RESULT_CANCELED and no data.
        setResult(RESULT_CANCELED);
        finish();
    }
}
