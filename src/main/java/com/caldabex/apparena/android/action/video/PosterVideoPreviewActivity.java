/*
 * Plays a poster video from url and lets the user share it. Tapping share opens
 * PosterVideoSharePopup, and every choice in it leads to download(), which saves the video to the
 * media store and then opens a messaging app by URI scheme. The ARouter injector fills url and
 * data, and data is a JSON object whose id drives two server calls: one fetches share texts at
 * startup and one counts shares. ExoPlayService owns playback and is built and released across the
 * activity lifecycle. The share callback sets mOpenWechat and mOpenWxwrok, and openWechat reads
 * and clears them at the end of the download path.
 */
package com.caldabex.apparena.android.action.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.lxj.xpopup.XPopup;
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
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

@Route(path = "/nativeAction/PosterVideoPreview")
public class PosterVideoPreviewActivity extends ArenaBaseActivity implements View.OnClickListener, PlaybackPreparer {
    private PlayerView mExoPlayerView;
    private ExoPlayService exoPlayService;
    private long mVideoDurationMs;
    private long mMixDuration;
    private View mPlayRoot;
    private String mMp4path;
    private String mCompanyName;
    private String mPhone;
    /**
     * Filled from the "url" extra, and used both as the stream source and to derive the saved file
     * name.
     */
    public String url;
    /**
     * JSON text from the "data" extra, whose id field is sent to both server calls; when it is
     * empty, neither call is made.
     */
    public String data;
    private ProgressBar mProgressBar;
    private int mDefaultColor;
    private int mGrayColor;
    private View mIvFullScreenPlay;
    /**
     * Set by the chat and moments targets; together with mOpenWxwrok it picks the scheme in
     * openWechat, which clears both.
     */
    private boolean mOpenWechat;
    private boolean mOpenWxwrok;
    private PosterVideoDownloadProgressDialog mProcessingDialog;
    /**
     * Reset to false at each download start; while it is true, progress updates stop and the
     * worker dismisses the dialog instead of writing the file.
     */
    private boolean mCancleDownload;
    private boolean mDownloadWatermarkSuccess;
    private View mIvPlayIcon;
    /**
     * Filled by the server response and null until that response arrives; a null or empty list
     * means the popup shows no text section.
     */
    public List<String> shareTextList;
    /**
     * Once true, later shares skip the file-exists prompt and the network fetch, and only show a
     * toast and open the app.
     */
    private boolean mNormalDownloadSuccess = false;
    private String mUserName;
    private TextView mTvWatermark;
    /**
     * Cache file that the stream is written to, deleted in onDestroy.
     */
    private String mVideoLocalPath;
    private IconFontTextView mLlShowOpneIcon;
    private View mLlShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_video_preview);

        mPlayRoot = findViewById(R.id.rl_play_root);
        mExoPlayerView = findViewById(R.id.player_view);
        // The player controls hide one second after they are shown.
        mExoPlayerView.setControllerShowTimeoutMs(1000);
        mIvFullScreenPlay = findViewById(com.caldabex.apparena.basis.R.id.iv_switch_full_play);
        // The tag holds the full-screen state as a Boolean; onClick casts it, so it has to be set
        // before any click arrives.
        mIvFullScreenPlay.setTag(false);
        mIvFullScreenPlay.setOnClickListener(this);
        // Playback starts in the inset layout, not full screen.
        settingFullPlayView(false);
        mProgressBar = findViewById(R.id.progressBar);
        mDefaultColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        mGrayColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.color_dcdcdc);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.iv_page_back).setOnClickListener(view -> finish());

        mExoPlayerView.requestFocus();
        // Lets the player view ask this activity to prepare playback, which goes to
        // setMediaPlayer.
        mExoPlayerView.setPlaybackPreparer(this);
        exoPlayService = new ExoPlayService(this);
        // url must already be injected here; on recreation, the saved state is restored instead
        // and url is not passed to init.
        initVideo(savedInstanceState,url,false);

        // The fetch runs in the background, so a share tap before it returns gets a null list.
        queryPosterVideoShareText();
    }

    private void settingFullPlayView(boolean fullPlay) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mExoPlayerView.getLayoutParams();
        if (fullPlay) {
            // Full mode uses an opaque black background, with the view spanning the screen width
            // and the parent's height.
            mPlayRoot.setBackgroundColor(0xFF000000);
            layoutParams.width = UIUtils.getScreenWidth();
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            mPlayRoot.setBackgroundColor(0x00000000);
            // Inset mode removes 63dp from each side and keeps a 249:443 ratio. For example, a
            // 1080px screen at 3x density gives 1080 - 189*2 = 702 wide and 702*443/249 = 1248
            // high, using integer division.
            layoutParams.width = UIUtils.getScreenWidth() - UIUtils.dip2px(63) * 2;
            layoutParams.height = layoutParams.width * 443 / 249;
        }
        mExoPlayerView.setLayoutParams(layoutParams);
    }

    private void initVideo(Bundle savedInstanceState,String url,boolean isPlay) {

        // With saved state, the service restores its own state and init is not called.
        if (savedInstanceState != null) {
            exoPlayService.getSavedInstanceState(savedInstanceState);
        } else {
            exoPlayService.init(url,isPlay);
        }
        Utils.isWifiNetwork(this);
        exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int playbackState) {
                // Only buffering and ready change the UI: the spinner shows while buffering and
                // hides once ready, while idle and ended leave it as it is.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case Player.STATE_ENDED:
                        break;
                }
            }

            @Override
            public void onPlayError(int type) {
                Log.v("BM001_LOG", "play error type:"+type);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_share) {
            // Builds the share sheet with the current shareTextList, and it cannot be closed by an
            // outside touch or by dragging.
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .moveUpToKeyboard(false)
                    .autoFocusEditText(false)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .asCustom(new PosterVideoSharePopup(this, shareTextList, (int viewId, String shareText) -> {
                        // For the chat, moments and work-chat targets, any non-empty text is
                        // copied to the clipboard with a toast and the share is counted; other ids
                        // do neither. Every id then goes on to download().
                        if (viewId == R.id.ll_share_weixin || viewId == R.id.ll_share_wxcircle) {
                            mOpenWechat = true;
                            if (!TextUtils.isEmpty(shareText)) {
                                UIUtils.copy(shareText,"文案已复制");
                            }
                            addShareCount();
                        } else if (viewId == R.id.ll_share_wxwrok) {
                            mOpenWxwrok = true;
                            if (!TextUtils.isEmpty(shareText)) {
                                UIUtils.copy(shareText,"文案已复制");
                            }
                            addShareCount();
                        }
                        download();
                    }))
                    .show();
        } else if (id == com.caldabex.apparena.basis.R.id.iv_switch_full_play) {
            // Reads the Boolean tag, applies the opposite layout, and stores the new state in both
            // the tag and the selected state, so the icon follows the mode.
            boolean isFullScreen = (boolean) mIvFullScreenPlay.getTag();
            if (!isFullScreen) {
                settingFullPlayView(true);
            } else {
                settingFullPlayView(false);
            }
            mIvFullScreenPlay.setTag(!isFullScreen);
            mIvFullScreenPlay.setSelected(!isFullScreen);
        }
    }

    // WeCom only when it alone was chosen, WeChat otherwise
    private void openWechat() {
        String schemer;
        if (mOpenWechat || !mOpenWxwrok) {
            schemer = "weixin://";
        } else {
            schemer = "wework://";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemer));
        // without WeChat/WeCom installed nothing answers the scheme
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        // Both flags are cleared so the next download cannot reuse this choice; a plain download
        // target leaves both false, which still opens the weixin scheme.
        mOpenWechat = false;
        mOpenWxwrok = false;
    }

    private void download() {
        // The body runs only once photo-album permission is granted, and null is passed as the
        // second callback.
        MediaUtil.checkPermission4PhotoAlbum(PosterVideoPreviewActivity.this, () -> {
            if (!mNormalDownloadSuccess) {
                // The path in DCIM, built from the url's file name, is only checked for existence;
                // the actual save goes through FileUtil.saveImageToPictures.
                String path = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + FileUtil.getFileName(url);
                File file = new File(path);
                if (file.exists()) {
                    //提示相册已存在是否继续下载
                    MessageManager.showDialog(0, "提示", "该视频在相册中似乎已存在，是否继续下载？", () -> {
                        gotoDownload();
                    }, "是", true, () -> {
                        openWechat();
                    }, "否");
                    return;
                }
            }
            // After a successful save in this activity, repeat shares skip the download.
            if (mNormalDownloadSuccess) {
                downloadHint();
            } else {
                gotoDownload();
            }
        },null);
    }

    private void gotoDownload() {
        // The subclass starts doDownload from onShow, so the worker begins only after
        // mProcessingDialog is assigned and on screen, since the worker's callbacks update and
        // dismiss it.
        mProcessingDialog = new PosterVideoDownloadProgressDialog(this) {
            @Override
            protected void onShow() {
                super.onShow();
                doDownload();
            }
        };
        // Outside touches and drag cannot close it, so it stays until doDownload dismisses it.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .enableDrag(false)
                .asCustom(mProcessingDialog)
                .show();
    }

    private void downloadHint() {
        UIUtils.showToastShort("当前视频已保存到系统相册");
        openWechat();
    }

    private void doDownload() {
        mCancleDownload = false;
        // The blocking fetch and the file writes run on a pooled background thread, and every UI
        // change is posted through runOnUiThread.
        ThreadManager.getLongPool().execute(() -> {
            InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp(url, new HttpParams(), new ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                    // The fraction is scaled to percent, so 3,000,000 of 12,000,000 bytes gives
                    // 25. Updates are posted only when the length is known (above zero) and the
                    // download is not cancelled.
                    float progress = (bytesRead * 1.0f / contentLength) * 100;
                    if(!mCancleDownload && contentLength > 0){
                        runOnUiThread(() -> mProcessingDialog.setProgress((int) progress));
                    }
                }
            });
            try {
                // Checked once after the stream is obtained: cancel or a finishing activity closes
                // the dialog without writing anything, and finally still closes the stream.
                if(mCancleDownload || isFinishing()){
                    runOnUiThread(() -> mProcessingDialog.dismiss());
                    return;
                }
                if (inputStream != null) {
                    // The cache file name is fixed, so each download overwrites the previous one.
                    mVideoLocalPath = UIUtils.getContext().getExternalCacheDir().getPath() + File.separator + "test.mp4";
                    Source source = Okio.source(inputStream);
                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(mVideoLocalPath)));
                    try {
                        // The inner finally closes the sink even when writing throws, and that
                        // IOException reaches the outer catch.
                        bufferedSink.writeAll(source);
                    } finally {
                        FileUtil.closeIO(bufferedSink);
                    }
                    try {
                        File file = new File(mVideoLocalPath);
                        // Publishes the cached copy as video/mp4 under the url's file name. A
                        // false result is turned into an exception so that it takes the same
                        // failure toast path.
                        if (!FileUtil.saveImageToPictures(new FileInputStream(file), "video/mp4", FileUtil.getFileName(url), null)) {
                            throw new IOException("saveImageToPictures returned false");
                        }
                        runOnUiThread(() -> {
                            mProcessingDialog.dismiss();
                            UIUtils.showToastShort("视频已保存到系统相册");
                            // Set on the UI thread alongside opening the app, so later shares skip
                            // the download.
                            mNormalDownloadSuccess = true;
                            openWechat();
                        });
                    } catch (Exception e) {
                        runOnUiThread(() -> {
                            mProcessingDialog.dismiss();
                            UIUtils.showToastShort("下载视频异常，请重试！");
                            mNormalDownloadSuccess = false;
                        });
                    }

                } else {
                    // A null stream means the fetch produced nothing, so no file is written.
                    runOnUiThread(() -> {
                        mProcessingDialog.dismiss();
                        UIUtils.showToastShort("下载视频异常，请重试！");
                    });
                }
            } catch (IOException e) {
                runOnUiThread(() -> {
                    mProcessingDialog.dismiss();
                    UIUtils.showToastShort("下载视频异常，请重试！");
                });
            } finally {
                // The stream is closed on every path, including cancel, and close errors are
                // ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private void setMediaPlayer() {
        exoPlayService.initializePlayer(mExoPlayerView);
    }

    @Override
    public void preparePlayback() {
        setMediaPlayer();
    }

    /**
     * The player lifecycle follows the SDK level: above 23 it is built in onStart and released in
     * onStop, and at 23 or below it is built in onResume and released in onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            setMediaPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also builds the player whenever the service reports no initialized player, whatever the
        // SDK level.
        if (Util.SDK_INT <= 23 || !exoPlayService.initialized()) {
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
        // The position is updated before saving, so recreation resumes from where playback was.
        exoPlayService.updateStartPosition();
        exoPlayService.saveInstanceState(outState);
    }

    private void queryPosterVideoShareText() {
        try {
            // Skipped when data is empty; parse errors and any exception while building the call
            // are swallowed by the outer catch.
            if (!TextUtils.isEmpty(data)) {
                Map<String, Object> params = new HashMap<>(1);
                JSONObject jo = JSON.parseObject(data);
                // Only the id from data is sent, in a one-entry map that becomes the request body.
                params.put("id", jo.get("id"));
                // The request runs on the io scheduler with callbacks on the main thread, so
                // shareTextList is written on the UI thread; on failure it stays null.
                RetrofitServiceManager.getInstance().create(INativeActionApiService.class)
                        .queryPosterVideoShareText(RetrofitServiceManager.getInstance().getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetDefaultObserver<NetBaseResponse<PosterVideoData>>() {
                            @Override
                            public void onSuccess(NetBaseResponse<PosterVideoData> baseBeanNetBaseResponse) {
                                if (baseBeanNetBaseResponse != null && baseBeanNetBaseResponse.isSuccess()) {
                                    //分享文案
                                    shareTextList = baseBeanNetBaseResponse.data.shareTextInfoContentList;
                                }
                            }

                            @Override
                            public void onFail(String e) {

                            }
                        });
            }
        } catch (Exception e) {

        }
    }

    private void addShareCount() {
        try {
            // Uses the same request shape as queryPosterVideoShareText but calls the share-count
            // endpoint; the response is not read and failures are silent.
            if (!TextUtils.isEmpty(data)) {
                Map<String, Object> params = new HashMap<>(1);
                JSONObject jo = JSON.parseObject(data);
                params.put("id", jo.get("id"));
                RetrofitServiceManager.getInstance().create(INativeActionApiService.class)
                        .addShareCount(RetrofitServiceManager.getInstance().getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetDefaultObserver<NetBaseResponse<PosterVideoData>>() {
                            @Override
                            public void onSuccess(NetBaseResponse<PosterVideoData> baseBeanNetBaseResponse) {
                                if (baseBeanNetBaseResponse != null && baseBeanNetBaseResponse.isSuccess()) {

                                }
                            }

                            @Override
                            public void onFail(String e) {

                            }
                        });
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cached download, while the copy saved to the media store remains.
        if(!TextUtils.isEmpty(mVideoLocalPath)){
            File file = new File(mVideoLocalPath);
            if(file.exists()){
                file.delete();
            }
        }
    }
}
