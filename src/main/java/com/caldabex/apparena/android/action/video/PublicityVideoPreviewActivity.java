/*
 * Plays a promotional video in an ExoPlayer-backed view and lets the user switch on a text
 * watermark built from the signed-in user's shop name, user name and phone. It saves the video to
 * the system gallery and can open WeChat afterwards. A save request opens a progress popup whose
 * onShow starts doDownload, which fetches url on a background pool into the external cache as
 * test.mp4. Without the watermark that file is copied straight to the gallery. With it,
 * initEnditVideo hands the file to a short-video editor that renders the text and reports back
 * through the PLVideoSaveListener callbacks. Two success flags let download skip a save that was
 * already done, and mCancleDownload, set from the popup, is polled during the fetch.
 */
package com.caldabex.apparena.android.action.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLTextView;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.caldabex.apparena.android.action.INativeActionApiService;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.lelink.util.Utils;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.multimedia.play.ExoPlayService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.ProgressResponseListener;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

@Route(path = "/nativeAction/PublicityVideoPreview")
public class PublicityVideoPreviewActivity extends ArenaBaseActivity implements View.OnClickListener, PlaybackPreparer, PLVideoSaveListener {

    /**
     * Filled from the "url" intent extra by the generated injector; the same address is both
     * played and downloaded.
     */
    @Autowired
    public String url;
    private View mIvPlayIcon;
    private ExoPlayService exoPlayService;
    private PlayerView mExoPlayerView;
    private ProgressBar mProgressBar;

    /**
     * Icon text colours for the watermark toggle: the theme colour when it is on, gray when it is
     * off.
     */
    private int mGrayColor;
    private int mDefaultColor;
    private View mLlShowOpne;
    private IconFontTextView mLlShowOpneIcon;
    /**
     * True while the watermark is switched on. It decides in download and doDownload whether the
     * saved video gets the text burnt in, and it halves the fetch's share of the progress bar.
     */
    private boolean mShowOpenFlag;
    private boolean mOpenWechat;
    /**
     * Text shown under the player, injected from the "hint" extra.
     */
    @Autowired
    public String hint;
    /**
     * JSON text injected from the "data" extra; only its "id" is read, to report usage.
     */
    @Autowired
    public String data;
    /**
     * 添加视频水印
     */
    private GLSurfaceView mPreviewView;
    private ImageView mIvCover;
    private PLShortVideoEditor mShortVideoEditor;
    private PLMediaFile mMediaFile;
    private PLTextView mWatermarkTextView;
    private long mVideoDurationMs;
    private long mMixDuration;
    /**
     * Created anew by each download call that does real work; every path through a save ends by
     * dismissing it.
     */
    private CustomProgressDialog mProcessingDialog;
    private String mMp4path;
    /**
     * Set by the popup's cancel action and reset at the start of each doDownload. The progress
     * callback then stops updating the bar, and once downloadHttp has returned the job ends before
     * anything is written to disk.
     */
    private boolean mCancleDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicity_video_preview);
        mExoPlayerView = findViewById(R.id.player_view);
        ViewGroup.LayoutParams layoutParams = mExoPlayerView.getLayoutParams();
        // Width is the screen width less 63 dp on each side, and height keeps a 249:443 ratio. For
        // a 1080 px screen where dip2px(63) gives 189, width is 1080 - 378 = 702 and height is 702
        // * 443 / 249 = 1248 after integer division.
        layoutParams.width = UIUtils.getScreenWidth() - UIUtils.dip2px(63) * 2;
        layoutParams.height = layoutParams.width * 443 / 249;
        mExoPlayerView.setLayoutParams(layoutParams);
        mProgressBar = findViewById(R.id.progressBar);

        //蒙层
        mLlShadow = findViewById(R.id.ll_shadow);
        // The overlay gets the player's exact size so it covers it and receives the taps that
        // pause or resume playback.
        ViewGroup.LayoutParams layoutParams1 = mLlShadow.getLayoutParams();
        layoutParams1.width = UIUtils.getScreenWidth() - UIUtils.dip2px(63) * 2;
        layoutParams1.height = layoutParams1.width * 443 / 249;
        mLlShadow.setLayoutParams(layoutParams1);
        // The Boolean tag records the overlay state for onClick: false means the next tap hides
        // the play icon and clears the dimming.
        mLlShadow.setTag(false);

        mIvPlayIcon = findViewById(R.id.iv_play_icon);
        TextView tvHint = findViewById(R.id.tv_hint);
        tvHint.setText(hint);

        mPreviewView = findViewById(R.id.preview);
        mIvCover = findViewById(R.id.iv_cover);
        mTvWatermark = findViewById(R.id.tv_watermark);
        mLlShowOpneIcon = findViewById(R.id.ift_show_open_icon);
        mLlShowOpne = findViewById(R.id.ll_show_open);
        // Tag false means the watermark is off; onClick reads and flips it.
        mLlShowOpne.setTag(false);
        mDefaultColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        mGrayColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.color_dcdcdc);
        mLlShowOpne.setOnClickListener(this);
        findViewById(R.id.ll_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);
        findViewById(R.id.player_view).setOnClickListener(this);
        findViewById(R.id.ll_shadow).setOnClickListener(this);
        findViewById(R.id.iv_page_back).setOnClickListener(v -> finish());
        //exo播放器
        mExoPlayerView.setUseController(false);
        mExoPlayerView.requestFocus();
        mExoPlayerView.setPlaybackPreparer(this);
        exoPlayService = new ExoPlayService(this);
        // On recreation the player is restored from the saved bundle instead of loading url again;
        // autoplay is passed as false.
        initVideo(savedInstanceState, url, false);
        //展示文字
        UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (service != null) {
            final IUserInfoStandard userInfo = service.getUserInfo();
            String phone = userInfo.getPhone();
            String userName = userInfo.getUserName();
            // The "shopInfo" value is turned into JSON text and parsed back, so whatever object
            // type it has can be read as a map for "shopName".
            String shopName = (String) JSON.parseObject(JSON.toJSONString(service.getUserInfoValue("shopInfo"))).get("shopName");
            mPhone = phone;
            mUserName = userName;
            mCompanyName = shopName;
            // The same three values are later used for the burnt-in watermark, so the on-screen
            // preview and the saved video show the same text. If the user service is missing,
            // these fields stay null.
            mTvWatermark.setText(shopName + "\n（" + userName + "）" + phone);
        }
    }

    private void initVideo(Bundle savedInstanceState, String video, boolean autoplay) {
        if (savedInstanceState != null) {
            exoPlayService.getSavedInstanceState(savedInstanceState);
        } else {
            exoPlayService.init(video, autoplay);
        }
        Utils.isWifiNetwork(this);
        // The progress bar is shown while the player buffers and hidden once it is ready; other
        // states leave it unchanged.
        exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        mProgressBar.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onPlayError(int errorType) {
                Log.v("BM001_LOG", "play error type:" + errorType);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_shadow) {
            // With the tag false, setPlayPause gets true, the play icon is hidden and the overlay
            // turns transparent. With it true, the icon returns and the overlay is dimmed with
            // 0x80-alpha black. The tag is then flipped for the next tap.
            boolean tag = (boolean) mLlShadow.getTag();
            if (exoPlayService != null) {
                exoPlayService.setPlayPause(!tag);
            }
            if (!tag) {
                mIvPlayIcon.setVisibility(View.INVISIBLE);
                mLlShadow.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mIvPlayIcon.setVisibility(View.VISIBLE);
                mLlShadow.setBackgroundColor(Color.parseColor("#80000000"));
            }
            mLlShadow.setTag(!tag);
        } else if (id == R.id.ll_show_open) {
            // Flipping the tag both shows or hides the on-screen watermark preview and sets
            // mShowOpenFlag, which later chooses the watermark path in download.
            boolean flag = (boolean) mLlShowOpne.getTag();
            mShowOpenFlag = !flag;
            if (!flag) {
                mLlShowOpneIcon.setTextColor(mDefaultColor);
                mLlShowOpneIcon.setTextImg2("e91a");
                mTvWatermark.setVisibility(View.VISIBLE);
            } else {
                mLlShowOpneIcon.setTextColor(mGrayColor);
                mLlShowOpneIcon.setTextImg2("e621");
                mTvWatermark.setVisibility(View.GONE);
            }
            mLlShowOpne.setTag(mShowOpenFlag);
        } else if (id == R.id.ll_share_weixin) {
            // Both buttons run the same download; mOpenWechat only decides whether WeChat is
            // launched after a successful save, or right away when that video was already saved.
            mOpenWechat = true;
            download();
        } else if (id == R.id.ll_download) {
            mOpenWechat = false;
            download();
        }
    }

    private void openWechat() {
        // without WeChat installed nothing answers the scheme
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Set after the unwatermarked video reaches the gallery, while mDownloadWatermarkSuccess is
     * set after the watermarked one. download uses both to avoid saving the same variant twice.
     */
    private boolean mNormalDownloadSuccess = false;
    private boolean mDownloadWatermarkSuccess;

    private void download() {
        //分享/下载都先同步弹出dialog
        if (mNormalDownloadSuccess) {
            if (!mShowOpenFlag) {
                downloadHint();
                return;
            } else if (mDownloadWatermarkSuccess) {
                downloadHint();
                return;
            }

        } else {
            if (mShowOpenFlag && mDownloadWatermarkSuccess) {
                downloadHint();
                return;
            }
        }
        // Usage is reported once per real save attempt, before the popup appears.
        addPublicityVideoUsedCount();
        // The lambda given to the dialog sets the cancel flag. doDownload is started from onShow
        // so the popup is already visible when work begins.
        mProcessingDialog = new CustomProgressDialog(this, () -> mCancleDownload = true) {
            @Override
            protected void onShow() {
                super.onShow();
                doDownload();
            }
        };
        // Outside touches and dragging do not close the popup, so it ends only through its cancel
        // action or one of the dismiss calls in the save paths.
        final BasePopupView popupView1 = new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .asCustom(mProcessingDialog);
        popupView1.show();
    }

    private void downloadHint() {
        UIUtils.showToastShort("当前视频已保存到系统相册");
        if (mOpenWechat) {
            openWechat();
        }
    }

    private void doDownload() {
        mProcessingDialog.setHint("下载视频中");
        mCancleDownload = false;
        // When the watermark is on and an earlier fetch left the cached file in place, the network
        // is skipped and editing starts at once; the cancel button is hidden for the editing
        // stage.
        if (mShowOpenFlag && !TextUtils.isEmpty(mVideoLocalPath)&&new File(mVideoLocalPath).exists()) {
            mProcessingDialog.hideCancleBtn();
            mProcessingDialog.setHint("开始视频水印添加");
            initEnditVideo(mVideoLocalPath);
        } else {
            ThreadManager.getLongPool().execute(() -> {
                InputStream downloadHttp = BizNetworkHelp.getInstance().downloadHttp(url, new HttpParams(), new ProgressResponseListener() {
                    @Override
                    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                        // bytesRead over contentLength as a percentage. With the watermark on it
                        // is halved so the fetch fills 0 to 50 and editing the rest: 3 MB of 6 MB
                        // gives 50, shown as 25. A contentLength of 0 or less is never shown.
                        float v = (bytesRead * 1.0f / contentLength) * 100;
                        if (!mCancleDownload && contentLength > 0) {
                            if (mShowOpenFlag) {
                                v /= 2;
                            }
                            mProcessingDialog.setProgress((int)v);
                        }
                    }
                });
                try {
                    if (mCancleDownload || isFinishing()) {
                        runOnUiThread(() -> mProcessingDialog.dismiss());
                        return;
                    }
                    if (downloadHttp != null) {
                        // The file name is fixed, so each fetch overwrites the previous cached
                        // copy; onDestroy deletes it.
                        mVideoLocalPath = UIUtils.getContext().getExternalCacheDir().getPath() + File.separator + "test.mp4";
                        // The nested finally blocks close the file sink and then the network
                        // source even when writeAll throws; that IOException then reaches the
                        // outer catch.
                        Source source = Okio.source(downloadHttp);
                        try {
                            BufferedSink filePath = Okio.buffer(Okio.sink(new File(mVideoLocalPath)));
                            try {
                                filePath.writeAll(source);
                            } finally {
                                FileUtil.closeIO(filePath);
                            }
                        } finally {
                            source.close();
                        }
                        if (!mShowOpenFlag) {
                            try {
                                File file = new File(mVideoLocalPath);
                                // A false return from the gallery copy is turned into an
                                // exception, so both kinds of failure share one dismiss-and-toast
                                // path.
                                if (!FileUtil.saveImageToPictures(new FileInputStream(file), "video/mp4")) {
                                    throw new IOException("saveImageToPictures returned false");
                                }
                                runOnUiThread(() -> {
                                    mProcessingDialog.dismiss();
                                    UIUtils.showToastShort("视频已保存到系统相册");
                                    mNormalDownloadSuccess = true;
                                    if (mOpenWechat)
                                        openWechat();
                                });
                            } catch (Exception e) {
                                runOnUiThread(() -> {
                                    mProcessingDialog.dismiss();
                                    UIUtils.showToastShort("下载视频异常，请重试！");
                                    mNormalDownloadSuccess = false;
                                });
                                return;
                            }
                        } else {
                            // Editing setup touches views and the GL preview, so it is posted to
                            // the main thread.
                            runOnUiThread(() -> {
                                mProcessingDialog.hideCancleBtn();
                                mProcessingDialog.setHint("开始视频水印添加");
                                initEnditVideo(mVideoLocalPath);
                            });
                        }
                    } else {
                        // A null stream from downloadHttp is treated as a failed fetch.
                        runOnUiThread(() -> {
                            mProcessingDialog.dismiss();
                            UIUtils.showToastShort("下载视频异常，请重试！");
                        });
                    }
                } catch (IOException e) {
                    // Reported on the main thread, where the dialog is dismissed.
                    runOnUiThread(() -> {
                        mProcessingDialog.dismiss();
                        UIUtils.showToastShort("下载视频异常，请重试！");
                    });
                }
            });
        }
    }

    private void initEnditVideo(String videoLocalPath) {
        // Editing starts near the middle of the bar, after the fetch's 0 to 50.
        mProcessingDialog.setProgress(55);
        ViewGroup.LayoutParams layoutParams = mPreviewView.getLayoutParams();
        layoutParams.width = UIUtils.getScreenWidth() - UIUtils.dip2px(63) * 2;
        layoutParams.height = layoutParams.width * 443 / 249;
        mPreviewView.setLayoutParams(layoutParams);
        // Any media file from an earlier edit is released before a new one is opened on the same
        // path.
        mMp4path = videoLocalPath;
        if (mMediaFile != null) {
            mMediaFile.release();
        }
        mMediaFile = new PLMediaFile(mMp4path);
        mVideoDurationMs = mMediaFile.getDurationMs();

        // The frame at the player's current position is shown as a still cover over the editor's
        // preview while the edited file renders.
        long currentPosition = exoPlayService.mSimpleExoPlayer.getCurrentPosition();
        PLVideoFrame videoFrameByTime = mMediaFile.getVideoFrameByTime(currentPosition, true);
        ViewGroup.LayoutParams layoutParams1 = mIvCover.getLayoutParams();
        layoutParams1.width = UIUtils.getScreenWidth() - UIUtils.dip2px(63) * 2;
        layoutParams1.height = layoutParams1.width * 443 / 249;
        mIvCover.setLayoutParams(layoutParams1);
        mIvCover.setImageBitmap(videoFrameByTime.toBitmap());
        mIvCover.setVisibility(View.VISIBLE);

        PLVideoEditSetting videoEditSetting = new PLVideoEditSetting();
        videoEditSetting.setSourceFilepath(mMp4path);
        // Output goes to test1.mp4 in the external cache; onSaveVideoSuccess deletes it after a
        // successful gallery copy.
        videoEditSetting.setDestFilepath(getExternalCacheDir().getPath() + File.separator + "test1.mp4");
        videoEditSetting.setGifPreviewEnabled(false);

        PLVideoEncodeSetting encodeSetting = new PLVideoEncodeSetting(this);
        // Encoding uses the source's bitrate and frame size, so the saved copy keeps the
        // original's dimensions.
        encodeSetting.setEncodingBitrate(mMediaFile.getVideoBitrate());
        encodeSetting.setPreferredEncodingSize(mMediaFile.getVideoWidth(), mMediaFile.getVideoHeight());

        mShortVideoEditor = new PLShortVideoEditor(mPreviewView);
        mShortVideoEditor.setVideoEditSetting(videoEditSetting);
        mShortVideoEditor.setVideoSaveListener(this);
        mShortVideoEditor.setVideoEncodeSetting(encodeSetting);
        mMixDuration = mShortVideoEditor.getDurationMs();

        mWatermarkTextView = new PLTextView(this);
        mWatermarkTextView.setText(mCompanyName + "\n（" + mUserName + "）" + mPhone);
        mWatermarkTextView.setTextSize(12f);
        mWatermarkTextView.setTextColor(Color.BLACK);
        mShortVideoEditor.addTextView(mWatermarkTextView);
        // The text stays on the timeline from 0 to the editor's full duration, so it appears in
        // every frame.
        mShortVideoEditor.setViewTimeline(mWatermarkTextView, 0, mMixDuration);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWatermarkTextView.getLayoutParams();
        // The watermark sits at the bottom-left, 10 dp in from each edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = UIUtils.getDip10();
        lp.bottomMargin = UIUtils.getDip10();
        mWatermarkTextView.setLayoutParams(lp);

        // Saving begins after 2000 ms; its progress then arrives through onProgressUpdate and its
        // result through the save callbacks.
        UIUtils.postDelayed(()->mShortVideoEditor.save(),2000);

        // All twenty posts share the same 90 ms delay and run in posting order, setting 51 through
        // 70 in turn. The bar therefore ends at 70, the base that onProgressUpdate adds to.
        for (int i = 0; i < 20; i++) {
            int finalI = 51 + i;
            UIUtils.postDelayed(()->mProcessingDialog.setProgress(finalI),90);
        }
    }

    private void setMediaPlayer() {
        exoPlayService.initializePlayer(mExoPlayerView);
    }

    @Override
    public void preparePlayback() {
        setMediaPlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API levels above 23 the player is built in onStart and released in onStop; on 23 and
        // below it follows onResume and onPause. onResume also rebuilds it whenever the service
        // reports it is not initialized.
        if (Util.SDK_INT > 23) {
            setMediaPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((Util.SDK_INT <= 23 || !exoPlayService.initialized())) {
            setMediaPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            exoPlayService.releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            exoPlayService.releasePlayer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is refreshed before it is written, so a recreated activity resumes playback
        // where it was.
        exoPlayService.updateStartPosition();
        exoPlayService.saveInstanceState(outState);
    }


    @Override
    public void onSaveVideoSuccess(String filePath) {
        Log.i("BM001_LOG", "save edit success filePath: " + filePath);
        mProcessingDialog.setProgress(98);
        ThreadManager.getShortPool().execute(()->{
            FileInputStream mFileInputStream = null;
            boolean success = false;
            try {
                mFileInputStream = new FileInputStream(new File(filePath));
                success = FileUtil.saveImageToPictures(mFileInputStream, "video/mp4");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProcessingDialog.setProgress(100);
            final boolean finalSuccess = success;
            UIUtils.runInMainThread(()->{
                mProcessingDialog.dismiss();
                if(finalSuccess){
                    // Only after a successful copy is the edited file deleted, the text view
                    // removed from the editor and the preview and cover hidden. On failure these
                    // stay, and mDownloadWatermarkSuccess stays false so a later request retries.
                    new File(filePath).delete();
                    UIUtils.showToastShort("视频已保存到系统相册");
                    mShortVideoEditor.removeView(mWatermarkTextView);
                    mPreviewView.setVisibility(View.GONE);
                    mIvCover.setVisibility(View.INVISIBLE);
                    // Later requests with the watermark on are then answered by download without
                    // editing again.
                    mDownloadWatermarkSuccess = true;
                    if (mOpenWechat)
                        openWechat();
                } else {
                    UIUtils.showToastShort("保存视频异常，请重试！");
                }
            });
        });
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProcessingDialog.dismiss();
                UIUtils.showToastShort("添加视频水印异常：" + errorCode + "请重试");
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        // Nulling the field keeps initEnditVideo and onDestroy from releasing the same media file
        // a second time.
        mProcessingDialog.dismiss();
        if (mMediaFile != null) {
            try {
                mMediaFile.release();
            } catch (Exception ignored) {
            } finally {
                mMediaFile = null;
            }
        }
    }

    @Override
    public void onProgressUpdate(float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Editing progress fills 70 to 100 as percentage * 30 + 70, so 0.5 gives 85.
                // Values of 98 and above are dropped, leaving 98 and 100 to onSaveVideoSuccess.
                int i = (int) (percentage * 100 * 0.3) + 70;
                if (i < 98) {
                    mProcessingDialog.setProgress(i);
                }
            }
        });
    }

    /**
     * Watermark text parts read from the user service in onCreate; they stay null when that
     * service is missing.
     */
    private String mPhone;
    private String mUserName;
    private String mCompanyName;
    private TextView mTvWatermark;
    private View mLlShadow;

    private void addPublicityVideoUsedCount() {
        // Nothing is reported without data. A parse failure or a missing id is swallowed by the
        // catch, and the server's answer is ignored on both success and failure.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>(1);
            JSONObject object = JSON.parseObject(data);
            // Only the "id" value of the injected JSON is sent, as the single request parameter.
            params.put("id", object.get("id"));
            RetrofitServiceManager.getInstance()
                    .create(INativeActionApiService.class)
                    .addPublicityVideoUsedCount(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {

                        @Override
                        public void onSuccess(NetBaseResponse jsonObject) {

                        }

                        @Override
                        public void onFail(String errorMsg) {

                        }
                    });
        } catch (Exception ignored) {
        }
    }
    /**
     * Path of the fetched copy in the external cache. While it is set and the file exists, a
     * watermark save skips the network.
     */
    private String mVideoLocalPath;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cached download kept for later watermark saves, then releases the editor's
        // media file if one is still open.
        if (!TextUtils.isEmpty(mVideoLocalPath)) {
            File file = new File(mVideoLocalPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (mMediaFile != null) {
            try {
                mMediaFile.release();
            } catch (Exception ignored) {
            } finally {
                mMediaFile = null;
            }
        }
    }
}
