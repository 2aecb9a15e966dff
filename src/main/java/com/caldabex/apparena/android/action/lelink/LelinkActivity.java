/*
 * Plays a list of videos locally through ExoPlayService and casts the current item to a receiver
 * found by the Lelink source SDK. onCreate parses videoJson into mLelinkMediaInfoList, and
 * playIndex picks the item; initVideo builds the local playlist, and initSDK either binds the SDK
 * afresh or reattaches to a cast that PushManager already holds. Casting starts from the
 * btn_start_lelink click, which either pushes to the known device at once or goes through
 * checkLastConnectDevices and the device picker. mPushPlayListener turns receiver events into
 * overlay, time-bar and playlist changes, and pushPlayEnd hands playback back to the local player
 * at the cast position. PushManager's device info is the shared sign that a cast is running, and
 * most branches test it.
 */
package com.caldabex.apparena.android.action.lelink;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Util;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.caldabex.apparena.android.action.lelink.manager.CastManager;
import com.caldabex.apparena.android.action.lelink.manager.DeviceManager;
import com.caldabex.apparena.android.action.lelink.manager.ICustomLelinkPlayerListener;
import com.caldabex.apparena.android.action.lelink.manager.PushManager;
import com.caldabex.apparena.android.action.lelink.util.Utils;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.multimedia.play.ExoPlayService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/nativeAction/Lelink")
public class LelinkActivity extends ArenaBaseActivity implements PlaybackPreparer, View.OnClickListener {
    /**
     * onCreate reads this after super.onCreate and parses it as a JSON array of LelinkMediaInfo
     * into mLelinkMediaInfoList; when it is empty, the list stays null.
     */
    public String videoJson;

    /**
     * Index of the item being played or cast, shared by the local and cast paths. onCreate uses it
     * with get(), so it must be below the list size when the list is non-empty. onCompletion
     * advances it, and refreshVideoPlayIndex overwrites it with the local player's window.
     */
    public int playIndex;

    /**
     * When this is false, isEnableLelink returns false, so initSDK returns at once and onDestroy
     * skips all SDK teardown.
     */
    public boolean usedLelink;

    /**
     * When this starts true, onCreate switches to landscape full screen and hides the full-screen
     * toggle.
     */
    public boolean fullScreenPlay = false;

    private String mLelinkAppId = "YOUR_LELINK_APP_ID"; //乐播AppId
    private String mLelinkAppSecret = "YOUR_LELINK_APP_SECRET";//乐播AppSecret

    /**
     * Receiver position in milliseconds: onPositionUpdate stores cur * 1000 (a report of 42
     * becomes 42000), and pushPlayEnd seeks the local player to it. onStart resets it to 0.
     */
    private long mCurrentLelinkPlayPosition;//当前投屏视频进度

    /**
     * Re-entry guard for checkLastConnectDevices; it is cleared when the scan callback runs or
     * when there is nothing to look up.
     */
    private boolean mCheckLastConnectDevicesFlag;//校验是否正在连接最后一次使用的设备

    /**
     * Set once the scan callback has been handed off, so onUpdateDevices does not run it a second
     * time.
     */
    private boolean mScanDevicesFlag;//扫描设备回调是否已经执行

    /**
     * One-shot task set by checkLastConnectDevices. It is taken and cleared by onUpdateDevices
     * after scanning has run for more than 5 seconds, or 5 seconds after the search starts.
     */
    private Runnable mScanDevicesCallback;
    /**
     * Zero means no device list has arrived yet in the current search. The first non-empty update
     * sets it.
     */
    private long mStartScanDevicesTime = 0;
    /**
     * Holds the latest non-empty device list; onUpdateDevices replaces its contents in place, and
     * the scan callback searches it by uid.
     */
    private List<LelinkServiceInfo> mDevicesList = new ArrayList<>();


    /**
     * Keeps the device picker from opening twice; the picker's result handler and onResume reset
     * it.
     */
    private boolean mOpenDevicesFlag;//是否打开选择设备页面


    public List<LelinkMediaInfo> mLelinkMediaInfoList;//投屏播放列表
    /**
     * Set from the picker result, from a scan match, or from PushManager in initSDK's reattach
     * branch. When it is non-null, the start-cast click skips discovery and time-bar scrubs seek
     * on the receiver.
     */
    public LelinkServiceInfo mSelectDevicesInfo;//选择的播放设备


    private View mIvFullScreenPlay;
    private View mIvFullPlay;
    private View mLlTitle;
    private LinearLayout mRlLelinkPushShadow;
    private TextView mTvLelinkStateHint;


    private TextView mTvWifInfo, mTvTitle, mTvVideoDesc;

    PlayerView mExoPlayerView;

    /**
     * Cached result of isEnableLelink, taken in onCreate; initSDK and the STATE_READY handling
     * test it.
     */
    private boolean mEnableLelink;

    /**
     * Registered by initSDK, which unregisters any earlier instance first; onDestroy unregisters
     * it.
     */
    private NetworkReceiver mNetworkReceiver;
    //当前需要播放的视频
    private LelinkMediaInfo mCurrentLelinkMediaInfo;

    private View mStartLelingBtn;
    private ImageView mIvPlayBtn;

    /**
     * Becomes true once STATE_READY has shown the start-cast button; fullScreenPlayConfig hides or
     * restores the button only when it is set.
     */
    private boolean mLelinkBtnShow;

    private TextView mTvPosition, mTvDuration;
    private DefaultTimeBar mTimeBar;

    private ExoPlayService exoPlayService;
    /**
     * Window index of the local ExoPlayer playlist, refreshed on READY and on position
     * discontinuities; startPushPlay compares playIndex with it.
     */
    private int mVideoCurrentPlayIndex;//视频当前播放的位置
    /**
     * Window the local playback began at; onPositionDiscontinuity suppresses the "next lesson"
     * toast when moving back to it.
     */
    private int mStartPlayIndex;//视频开始播放的位置

    ProgressBar mProgressBar;//视频进度条

    private ImageView mIvPageBack;
    private TextView mTvSwitchPlaySpeed;

    /**
     * Receives device lists from DeviceManager and network changes from NetworkReceiver; initSDK,
     * checkLastConnectDevices and the picker result each register it again.
     */
    private final IUIUpdateListener mUIListener = new IUIUpdateListener() {

        @Override
        public void onUpdateDevices(List<LelinkServiceInfo> list) {
            // Empty or null updates are ignored, so they neither start the search clock nor wipe
            // the last list.
            if (list == null || list.size() == 0) {
                return;
            }
            // The first non-empty update of a search starts the clock; checkLastConnectDevices
            // resets it to 0 for each new search.
            if (mStartScanDevicesTime == 0) {
                mStartScanDevicesTime = SystemClock.uptimeMillis();
            }
            // Contents are replaced rather than the list object, so the scan callback always reads
            // this same instance.
            mDevicesList.clear();
            mDevicesList.addAll(list);
            // The check only runs when an update arrives: the callback fires on the first update
            // that comes more than 5000 ms after the first non-empty one, e.g. one at 5200 ms,
            // unless checkLastConnectDevices' own 5-second end came first.
            if (SystemClock.uptimeMillis() - mStartScanDevicesTime > 5000) {
                // The callback is taken and nulled before it is posted. The 5-second fallback in
                // checkLastConnectDevices compares mScanDevicesCallback with its own reference, so
                // it then finds a mismatch and does nothing.
                if (mScanDevicesCallback != null && !mScanDevicesFlag) {
                    mScanDevicesFlag = true;
                    Runnable callback = mScanDevicesCallback;
                    mScanDevicesCallback = null;
                    runOnUiThread(callback);
                }
            }
        }

        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo) {

        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo) {

        }

        @Override
        public void onBindSuccess() {
        }

        @Override
        public void onNetChanged() {
            // Posts to the main thread, updates the WiFi label with the network name and IP, and
            // then shows the start-cast button. The button appears only when casting is enabled,
            // the video has reached READY, the name passes the WiFi check, the button is hidden
            // and no cast is running.
            UIUtils.runInMainThread(() -> {
                String wifName = Utils.getNetWorkName(getApplicationContext());
                String info = "WiFi:" + wifName;
                info += "\n";
                mTvWifInfo.setText(info += Utils.getIP(getApplicationContext()));
                if (mEnableLelink
                        && mVideoReday
                        && Utils.checkWifiNetwork(wifName)
                        && mStartLelingBtn.getVisibility() != View.VISIBLE
                        && PushManager.getInstance().getPushDevicesInfo() == null
                ) {
                    mStartLelingBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    };


    /**
     * Cast event handler, registered with CastManager when a cast starts or is reattached. It is
     * removed on stop, on error, in finishLelinkPush, and in onDestroy while a cast continues. All
     * view work goes through runOnUiThread.
     */
    private final ILelinkPlayerListener mPushPlayListener = new ICustomLelinkPlayerListener() {
        @Override
        public String getFlag() {
            return LelinkActivity.this.getClass().getSimpleName();
        }

        @Override
        public void onLoading() {
            // Stores the selected device's uid under lelinkLastDevices, which
            // checkLastConnectDevices later reads to reconnect by itself; it relies on
            // mSelectDevicesInfo being set at this point.
            Log.i("BM001_LOG", "mPushListener onLoading");
            UIUtils.showToastShort("开始加载");
            //将本次正在使用的lelink设备 缓存到sp
            CacheApplication.getInstance().refreshSpCache(
                    "lelinkLastDevices",
                    String.class, mSelectDevicesInfo.getUid(),
                    false);
            runOnUiThread(() -> {
                // The overlay switch runs only while the overlay is hidden, so repeated loading
                // events do not pause the local player again.
                if (!isFinishing() && mRlLelinkPushShadow.getVisibility() != View.VISIBLE) {
                    if (isFinishing()) {
                        return;
                    }
                    mRlLelinkPushShadow.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    setProgress(0);
                    //暂停本地播放
                    try {
                        // Exceptions from the local player are swallowed, so the overlay change
                        // stands even when the player has been released.
                        exoPlayService.setPlayPause(false);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onStart() {
            Log.i("BM001_LOG", "mPushListener onStart");
            UIUtils.showToastShort("开始播放");
            //此处也保存了乐播设备信息 和缓存区别在于 此次保存最新连接设备信息 用户当前界面的数据,而缓存的连接设备信息, 只在下次打开投屏界面自动连接设备用
            if (mSelectDevicesInfo != null) {
                // Recording the device in PushManager marks the cast as running; autoPlay in
                // onCreate, the initSDK branch choice and onResume all test that.
                PushManager.getInstance().setPushDevicesInfo(mSelectDevicesInfo);
            }
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    //保存当前播放位置
                    PushManager.getInstance().setPlayIndex(playIndex);
                    // Clears the position from any earlier cast, so pushPlayEnd cannot seek to a
                    // stale value before the first position update.
                    mCurrentLelinkPlayPosition = 0;
                    if (mIvPlayBtn != null) {
                        // The iv_play tag holds the receiver's playing state; onPause sets it
                        // false, and the iv_play click toggles it.
                        mIvPlayBtn.setTag(true);
                        mIvPlayBtn.setImageResource(R.drawable.video_stop_icon);
                    }
                    if (mTvLelinkStateHint != null) {
                        if (mSelectDevicesInfo != null) {
                            mTvLelinkStateHint.setText("正在“" + mSelectDevicesInfo.getName() + "”上播放");
                        }
                    }
                }
            });
        }

        @Override
        public void onPause() {
            Log.i("BM001_LOG", "mPushListener onPause");
            UIUtils.showToastShort("暂停播放");
            runOnUiThread(() -> {
                if (!isFinishing() && mIvPlayBtn != null) {
                    mIvPlayBtn.setImageResource(R.drawable.video_play_icon);
                    mIvPlayBtn.setTag(false);
                }
            });
        }

        @Override
        public void onCompletion() {
            Log.i("BM001_LOG", "mPushListener onCompletion");
            UIUtils.showToastShort("播放完成");
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (mTvPosition != null) {
                    mTvPosition.setText("00:00");
                }
                if (mTimeBar != null) {
                    mTimeBar.setPosition(0);
                }

                // A false result means PushManager's list holds a different url at playIndex, so
                // the cast came from another list. Then only a completion toast names the pushed
                // item, and the cast ends below.
                boolean validList = checkCurrentVideoListValid();

                if (!validList) {
                    LelinkMediaInfo pushLelinkMediaInfo = PushManager.getInstance().getPushLelinkMediaInfo();
                    if (pushLelinkMediaInfo != null) {
                        UIUtils.showToastShort(
                                pushLelinkMediaInfo.title + "-" + pushLelinkMediaInfo.desc + "播放完成");
                    }
                }

                // Advances through this screen's list. With 3 items and playIndex 2, the next
                // index 3 is past the end, so the cast finishes; with playIndex 0, item 1 is
                // pushed. A single-item list always finishes.
                if (validList && mLelinkMediaInfoList.size() > 1) {
                    playIndex = playIndex + 1;
                    if (playIndex > mLelinkMediaInfoList.size() - 1) {
                        finishLelinkPush();
                    } else {
                        playIndex = playIndex > mLelinkMediaInfoList.size() - 1 ? 0 : playIndex;
                        mCurrentLelinkMediaInfo = mLelinkMediaInfoList.get(playIndex);
                        showTitleInfo();
                        Log.i("BM001_LOG", "自动推送下一个-" + playIndex);
                        UIUtils.showToastShort("自动投屏下个视频：" + mCurrentLelinkMediaInfo.desc);
                        // Pushes directly without registering the listener again; the listener
                        // from the first startPlayMedia is still attached.
                        startPushPlay();
                    }
                } else {
                    finishLelinkPush();
                }
            });
        }

        @Override
        public void onStop() {
            Log.i("BM001_LOG", "mPushListener onStop");
            UIUtils.showToastShort("播放停止");
            // The listener is detached before the UI work, so no later SDK event reaches this
            // screen; pushPlayEnd then returns to local playback at the last cast position.
            CastManager.getInstance().removeListener(mPushPlayListener);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                pushPlayEnd();
            });
        }

        @Override
        public void onInfo(int type, int extra) {
            Log.i("BM001_LOG", "mPushListener onInfo:" + type + "/" + extra);
        }

        @Override
        public void onInfo(int type, String info) {
            Log.i("BM001_LOG", "mPushListener onInfo:" + type + "/" + info);
            // Only info type 16 is shown as a toast; every other type is only logged.
            if (type == 16) {
                UIUtils.showToastShort("当前倍率是:" + info);
            }
        }

        @Override
        public void onError(int type, int extra) {
            String errorMsg = "";
            // Maps the listed extra codes to fixed messages, and any other code gets the generic
            // message; type is not consulted. Afterwards the listener is detached and the device
            // picker is reopened so another receiver can be chosen.
            switch (extra) {
                case 0:
                case -2:
                    errorMsg = "SDK认证失败";
                    break;
                case 210004:
                    errorMsg = "接收端不在线";
                    break;
                case 211026:
                    errorMsg = "请输入密码";
                    break;
                case 210011:
                    errorMsg = "网络通讯异常";
                    break;
                default:
                    errorMsg = "未知异常";
                    break;
            }
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "推送 onError " + type + "/" + extra;
            }
            Log.i("BM001_LOG", "mPushListener onError:" + errorMsg);

            UIUtils.showToastShort(
                    errorMsg);
            CastManager.getInstance().removeListener(mPushPlayListener);

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                openDevicesListPage();
                if (mTvLelinkStateHint != null) {
                    mTvLelinkStateHint.setText("投屏失败");
                }
            });
        }

        @Override
        public void onSeekComplete(int type) {
        }

        @Override
        public void onPositionUpdate(long total, long cur) {
            // The time bar is fed in the receiver's own units, so onScrubStop can pass its
            // position straight to LelinkSourceSDK.seekTo; only mCurrentLelinkPlayPosition is
            // scaled to milliseconds.
            Log.i("BM001_LOG", "mPushListener onPositionUpdate:" + total + "/" + cur);
            runOnUiThread(() -> {
                if (mTimeBar != null) {
                    mTimeBar.setPosition(cur);
                    mTimeBar.setDuration(total);
                    mCurrentLelinkPlayPosition = cur * 1000L;

                    mTvPosition.setText(DateUtil.getTime((int) cur));
                    mTvDuration.setText(DateUtil.getTime((int) total));

                    // When onStart has not set the tag, the first update marks the receiver as
                    // playing, so the next iv_play tap pauses it.
                    if (mIvPlayBtn.getTag() == null) {
                        mIvPlayBtn.setTag(true);
                    }
                    // Fills the hint only when nothing has set it yet. A cast from another list
                    // also gets the pushed item's title on a second line.
                    if (TextUtils.isEmpty(mTvLelinkStateHint.getText().toString())) {
                        if (mSelectDevicesInfo != null) {
                            String hintText =
                                    "正在“" + mSelectDevicesInfo.getName() + "”上播放";
                            boolean validList = checkCurrentVideoListValid();
                            if (!validList) {
                                LelinkMediaInfo pushLelinkMediaInfo = PushManager.getInstance().getPushLelinkMediaInfo();
                                if (pushLelinkMediaInfo != null) {
                                    hintText = hintText + "\n" + pushLelinkMediaInfo.title;
                                }
                            }
                            mTvLelinkStateHint.setText(hintText);
                        }
                    }
                }
            });
        }

        @Override
        public void onVolumeChanged(float var1) {
        }
    };

    /**
     * 初始化播放源SDK
     * 此处需要判断当前页面是 点击视频列表后 初次进入页面初始化SDK
     * 还是 正在投屏中 再次进入页面初始化SDK
     */
    private int mLelinkSourceSDKInitFlag = 0;


    /**
     * Order matters: the layout is set before any findViewById, ExoPlayService is created before
     * initVideo uses it, and initView runs before initSDK, which calls it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截图
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(com.caldabex.apparena.android.action.R.layout.activity_lelink);
        if (fullScreenPlay) {
            setFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (!TextUtils.isEmpty(videoJson)) {
            mLelinkMediaInfoList = JSON.parseArray(videoJson, LelinkMediaInfo.class);
        }
        if (mLelinkMediaInfoList != null && mLelinkMediaInfoList.size() != 0) {
            // get(playIndex) requires playIndex to be a valid index; both the start index and the
            // current index begin at it.
            mCurrentLelinkMediaInfo = mLelinkMediaInfoList.get(playIndex);
            mStartPlayIndex = mVideoCurrentPlayIndex = playIndex;
        }

        // The title views are looked up only when the item has a title; otherwise they stay null,
        // and showTitleInfo writes nothing.
        if (mCurrentLelinkMediaInfo != null && !TextUtils.isEmpty(mCurrentLelinkMediaInfo.title)) {
            mTvTitle = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_title);
            mTvVideoDesc = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_video_desc);
            showTitleInfo();
        }
        mLlTitle = findViewById(com.caldabex.apparena.android.action.R.id.ll_title);

        mProgressBar = (ProgressBar) findViewById(com.caldabex.apparena.android.action.R.id.progressBar);
        mExoPlayerView = findViewById(com.caldabex.apparena.android.action.R.id.player_view);
        mIvPageBack = (ImageView) findViewById(com.caldabex.apparena.android.action.R.id.iv_page_back);
        mTvSwitchPlaySpeed = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_switch_play_speed);

        mIvPageBack.setOnClickListener(this);

        // Tag 2 points at "1.0X" in mPlaySpeeds, so the first tap moves to index 3, "1.25X".
        mTvSwitchPlaySpeed.setTag(2);
        mTvSwitchPlaySpeed.setOnClickListener(this);

        fullScreenPlayConfig(fullScreenPlay);

        mIvFullScreenPlay = findViewById(R.id.iv_switch_full_play);
        mIvFullScreenPlay.setTag(fullScreenPlay);
        mIvFullScreenPlay.setOnClickListener(this);
        if (fullScreenPlay) {
            mIvFullScreenPlay.setVisibility(View.GONE);
        }
        mExoPlayerView.requestFocus();
        mExoPlayerView.setPlaybackPreparer(this);
        exoPlayService = new ExoPlayService(this);

        mEnableLelink = isEnableLelink();
        boolean isMobileNetwork = Utils.isMobileNetwork(this);
        boolean autoPlay;
        // On mobile data, playback never starts by itself, and the dialog below offers to start
        // it. On other networks it starts only when no cast is running, so the local video does
        // not play over a live cast.
        if (isMobileNetwork) {
            autoPlay = false;
        } else {
            autoPlay = PushManager.getInstance().getPushDevicesInfo() == null;
        }

        if (mCurrentLelinkMediaInfo != null) {
            // While a cast runs, an item with an empty url borrows PushManager's push url, so the
            // local playlist still has a source for it.
            if (TextUtils.isEmpty(mCurrentLelinkMediaInfo.url)) {
                if (PushManager.getInstance().getPushDevicesInfo() != null) {
                    mCurrentLelinkMediaInfo.url = PushManager.getInstance().getPushPlayUrl();
                }
            }
        }
        // Without a saved state, initVideo iterates mLelinkMediaInfoList, so it must be non-null
        // by this point.
        initVideo(savedInstanceState, mVideoCurrentPlayIndex, autoPlay);
        initView();

        mLelinkSourceSDKInitFlag = 0;
        // Type 0 still takes the reattach branch when PushManager already holds a device, for
        // example when the screen is reopened during a cast.
        initSDK(0);
        if (isMobileNetwork) {
            MessageManager.showDialog(0,
                    "提示",
                    "您当前正在使用移动网络，继续播放将消耗流量",
                    new MyRunnable() {
                        @Override
                        public void run() {
                            try {
                                // The continue button starts the local player only if it is not
                                // already set to play; the other button does nothing, so playback
                                // stays paused.
                                if (!exoPlayService.mSimpleExoPlayer.getPlayWhenReady()) {
                                    exoPlayService.setPlayPause(true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    },
                    "继续播放",
                    true, new MyRunnable() {
                        @Override
                        public void run() {
                        }
                    },
                    "停止播放");
        }
    }

    /**
     * 判断当前列表是否为投屏列表
     */
    private boolean checkCurrentVideoListValid() {
        // Returns false only when a cast is running, PushManager's list has an entry at playIndex,
        // and that entry's url differs from this screen's entry at the same index; in every other
        // case it returns true. For example, pushed urls [a, b], local [a, c] and playIndex 1 give
        // false. It reads mLelinkMediaInfoList.get(playIndex), so that index must exist locally.
        List<LelinkMediaInfo> pushLelinkMediaInfoList = PushManager.getInstance().getLelinkMediaInfoList();
        if (PushManager.getInstance().getPushDevicesInfo() != null) {
            if (pushLelinkMediaInfoList != null && playIndex < pushLelinkMediaInfoList.size()) {
                LelinkMediaInfo pushItemLelinkMediaInfo = pushLelinkMediaInfoList.get(playIndex);
                LelinkMediaInfo currentItemLelinkMediaInfo = mLelinkMediaInfoList.get(playIndex);
                if (!pushItemLelinkMediaInfo.url.equals(currentItemLelinkMediaInfo.url)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void pushPlayEnd() {
        // Evaluated before PushManager.finish(), so the comparison sees the push state as it was
        // during the cast.
        boolean validList = checkCurrentVideoListValid();
        PushManager.getInstance().finish();
        mRlLelinkPushShadow.setVisibility(View.GONE);
        mStartLelingBtn.setVisibility(View.VISIBLE);

        if (validList) {
            if (exoPlayService.mSimpleExoPlayer != null) {
                // A single-item list seeks within the current window; otherwise the local player
                // jumps to window playIndex, so the item that was cast resumes at the cast
                // position.
                if (mLelinkMediaInfoList.size() == 1) {
                    exoPlayService.mSimpleExoPlayer.seekTo(mCurrentLelinkPlayPosition);
                } else {
                    mVideoCurrentPlayIndex = playIndex;
                    exoPlayService.mSimpleExoPlayer.seekTo(mVideoCurrentPlayIndex, mCurrentLelinkPlayPosition);
                }
            }
        }
    }

    private void showTitleInfo() {
        // The title falls back to the fixed default when empty, but an empty desc leaves the old
        // description in place; mCurrentLelinkMediaInfo must be non-null.
        if (mTvTitle != null) {
            mTvTitle.setText(!TextUtils.isEmpty(mCurrentLelinkMediaInfo.title) ?
                    mCurrentLelinkMediaInfo.title : "预览视频");
        }
        if (mTvVideoDesc != null && !TextUtils.isEmpty(mCurrentLelinkMediaInfo.desc)) {
            mTvVideoDesc.setText(mCurrentLelinkMediaInfo.desc);
        }
    }

    private void initVideo(Bundle savedInstanceState, int currentWindow, boolean autoPlay) {
        // On recreation the player state comes from the Bundle, and the source list is not rebuilt
        // from mLelinkMediaInfoList.
        if (savedInstanceState != null) {
            exoPlayService.getSavedInstanceState(savedInstanceState);
        } else {
            List<String> sourceList = new ArrayList<>(mLelinkMediaInfoList.size());
            for (LelinkMediaInfo lelinkMediaInfo : mLelinkMediaInfoList) {
                sourceList.add(lelinkMediaInfo.url);
            }
            exoPlayService.init(sourceList, currentWindow, autoPlay);
        }
        //是否是WIFI
        boolean wifiNetwork = Utils.isWifiNetwork(this);
        // wifiNetwork is captured once here, so STATE_READY decides on the network at setup time,
        // not at the moment it fires.
        exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        UIUtils.showToastShort("播放结束，去看看其他内容吧~");
                        break;
                    // Syncs the index from the player and sets mVideoReday, which onNetChanged
                    // requires. While a cast runs, it pauses the local player and clears play. The
                    // start-cast button is shown only when no cast is running, so it never appears
                    // here during a cast.
                    case Player.STATE_READY:
                        Log.i("BM001_LOG", "视频开始播放");
                        mProgressBar.setVisibility(View.GONE);
                        //刷新当前播放的索引
                        refreshVideoPlayIndex();
                        setProgress(0);
                        mVideoReday = true;
                        boolean openLelinkBtn = wifiNetwork;
                        boolean play = true;
                        if (mEnableLelink) {
                            if (PushManager.getInstance().getPushDevicesInfo() != null) {
                                openLelinkBtn = true;
                                try {
                                    if (exoPlayService.mSimpleExoPlayer.getPlayWhenReady()) {
                                        exoPlayService.setPlayPause(false);
                                        play = false;
                                    }
                                } catch (Exception e) {
                                }
                            }

                            if (openLelinkBtn
                                    && mStartLelingBtn.getVisibility() != View.VISIBLE
                                    && PushManager.getInstance().getPushDevicesInfo() == null
                            ) {
                                mStartLelingBtn.setVisibility(View.VISIBLE);
                                mLelinkBtnShow = true;
                            }
                        }
                        // The controller is hidden only when autoplay was requested and was not
                        // overridden by a running cast.
                        if (autoPlay && play) {
                            mExoPlayerView.hideController();
                        }
                        break;
                }
            }

            @Override
            public void onPlayError(int errorType) {
                Log.v("BM001_LOG", "play error type:" + errorType);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                // The toast fires only on a real window change, and not when moving to window 0 or
                // back to the starting window.
                refreshVideoPlayIndex();
                if (oldPosition.windowIndex != newPosition.windowIndex) {
                    if (newPosition.windowIndex != 0
                            && newPosition.windowIndex != mStartPlayIndex) {
                        UIUtils.showToastShort("开始为您播放下一课：" + mCurrentLelinkMediaInfo.desc);
                    }
                }
            }
        });
    }

    private void refreshVideoPlayIndex() {
        // The local player's window drives playIndex, so a later cast starts from the item on
        // screen; the player must be initialised when this is called.
        mVideoCurrentPlayIndex = exoPlayService.mSimpleExoPlayer.getCurrentWindowIndex();
        playIndex = mVideoCurrentPlayIndex;
        mCurrentLelinkMediaInfo = mLelinkMediaInfoList.get(mVideoCurrentPlayIndex);
        showTitleInfo();
        Log.i("BM001_LOG", "当前播放视频索引" + mVideoCurrentPlayIndex);
    }

    private void fullScreenPlayConfig(boolean fullScreenPlay) {
        // Full screen fills the parent; otherwise the player is sized 16:9 to the screen width, so
        // 1080 px wide gives 1080 * 9 / 16 = 607 px high with integer division.
        ViewGroup.LayoutParams layoutParams = mExoPlayerView.getLayoutParams();
        if (fullScreenPlay) {
            //进入全屏
            setFullScreen();
            mIvPageBack.setVisibility(View.VISIBLE);
            mTvSwitchPlaySpeed.setVisibility(View.VISIBLE);
            if (mLelinkBtnShow) {
                mStartLelingBtn.setVisibility(View.GONE);
            }
            mLlTitle.setVisibility(View.GONE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            quitFullScreen();
            mIvPageBack.setVisibility(View.GONE);
            mTvSwitchPlaySpeed.setVisibility(View.GONE);
            if (mLelinkBtnShow) {
                mStartLelingBtn.setVisibility(View.VISIBLE);
            }
            mLlTitle.setVisibility(View.VISIBLE);
            int screenWidth = UIUtils.getScreenWidth();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 9 / 16;
        }
        mExoPlayerView.setLayoutParams(layoutParams);
    }

    private boolean isEnableLelink() {
        // The result depends only on usedLelink, since both package checks fall through to true.
        if (!usedLelink) {
            return false;
        }
        String packageName = UIUtils.getContext().getApplicationInfo().packageName;
        if ("com.caldabex.jlxt".equals(packageName)) {

        } else if ("com.caldabex.apparena".equals(packageName)) {

        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API levels above 23 the player is created in onStart and released in onStop; at 23
        // and below this happens in onResume and onPause, matching the pairs below.
        if (Util.SDK_INT > 23) {
            setMediaPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The initialized() check also rebuilds the player on newer API levels when it was not yet
        // created. The other steps re-arm the device picker and reattach to a running cast that
        // has not been reattached already.
        if (Util.SDK_INT <= 23 || !exoPlayService.initialized()) {
            setMediaPlayer();
        }
        mOpenDevicesFlag = false;
        if (PushManager.getInstance().getPushDevicesInfo() != null) {
            if (mLelinkSourceSDKInitFlag != 2) {
                initSDK(1);
            }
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
        // The position is updated before saving, so a recreated screen resumes where playback
        // stood.
        exoPlayService.updateStartPosition();
        exoPlayService.saveInstanceState(outState);
    }

    private void setMediaPlayer() {
        exoPlayService.initializePlayer(mExoPlayerView);
    }

    @Override
    public void preparePlayback() {
        setMediaPlayer();
    }

    /**
     * Full-screen state read from the toggle's tag at click time.
     */
    private boolean mFullScreenPlayFalg;

    /**
     * Set on the first STATE_READY and never reset; onNetChanged needs it before showing the
     * start-cast button.
     */
    private boolean mVideoReday;

    @Override
    public void onClick(View v) {
        // All three ids toggle full screen through one branch; the iv_switch_full_play tag holds
        // the current mode, and the branch flips it. Entering full screen hides the cast overlay,
        // and leaving it shows the overlay again while a cast runs.
        if (v.getId() == R.id.iv_switch_full_play
                || v.getId() == com.caldabex.apparena.android.action.R.id.iv_full_play
                || v.getId() == com.caldabex.apparena.android.action.R.id.iv_page_back) {
            mFullScreenPlayFalg = (boolean) mIvFullScreenPlay.getTag();
            fullScreenPlayConfig(!mFullScreenPlayFalg);
            if (!mFullScreenPlayFalg) {
                if (PushManager.getInstance().getPushDevicesInfo() != null) {
                    mRlLelinkPushShadow.setVisibility(View.GONE);
                }
                //进入全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (PushManager.getInstance().getPushDevicesInfo() != null) {
                    mRlLelinkPushShadow.setVisibility(View.VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mIvFullScreenPlay.setTag(!mFullScreenPlayFalg);
            mIvFullScreenPlay.setSelected(!mFullScreenPlayFalg);
            mIvFullPlay.setTag(false);
        } else if (v.getId() == com.caldabex.apparena.android.action.R.id.btn_start_lelink) {
            // Casting needs WiFi; on other networks the click only shows a toast.
            if (!Utils.isWifiNetwork(this)) {
                UIUtils.showToastShort("当前网络不是WiFi，无法进行投屏");
                return;
            }
            mRlLelinkPushShadow.setVisibility(View.VISIBLE);
            mTvLelinkStateHint.setText("视频投屏中");
            //暂停本地视频播放
            try {
                if (exoPlayService.mSimpleExoPlayer.getPlayWhenReady()) {
                    exoPlayService.setPlayPause(false);
                }
            } catch (Exception e) {
            }

            // A known device is cast to at once; otherwise discovery tries the cached device and
            // falls back to the picker.
            if (mSelectDevicesInfo != null) {
                startPlayMedia();
            } else {
                checkLastConnectDevices(true);
            }
        } else if (v.getId() == com.caldabex.apparena.android.action.R.id.btn_switch_devices) {
            openDevicesListPage();
        } else if (v.getId() == com.caldabex.apparena.android.action.R.id.btn_stop) {
            // Stops the receiver and then restores local playback at the last cast position.
            LelinkSourceSDK.getInstance().stopPlay();
            pushPlayEnd();
        } else if (v.getId() == com.caldabex.apparena.android.action.R.id.iv_play) {
            // A null tag counts as not playing, so the first tap resumes the receiver.
            boolean isPlaying = (boolean) (mIvPlayBtn.getTag() != null ? mIvPlayBtn.getTag() : new Boolean(false));
            if (isPlaying) {
                mIvPlayBtn.setImageResource(R.drawable.video_play_icon);
                mIvPlayBtn.setTag(false);
                LelinkSourceSDK.getInstance().pause();
            } else {
                mIvPlayBtn.setImageResource(R.drawable.video_stop_icon);
                mIvPlayBtn.setTag(true);
                LelinkSourceSDK.getInstance().resume();

            }
        } else if (v.getId() == com.caldabex.apparena.android.action.R.id.tv_page_back) {
            finish();
        } else if (v.getId() == com.caldabex.apparena.android.action.R.id.tv_switch_play_speed) {
            if (exoPlayService.mSimpleExoPlayer == null) {
                return;
            }
            try {
                // Cycles the speed index and wraps at the end, so index 6 "2.0X" goes to 0 "0.5X".
                // The "X" is stripped before parsing, and the same value is used for both speed
                // and pitch. Parse and player errors are swallowed.
                int currentIndex = (int) mTvSwitchPlaySpeed.getTag();
                int index = currentIndex + 1;
                if (index > mPlaySpeeds.length - 1) {
                    index = 0;
                }
                String playSpeed = mPlaySpeeds[index];
                mTvSwitchPlaySpeed.setTag(index);
                mTvSwitchPlaySpeed.setText(playSpeed);
                float speed = Float.parseFloat(playSpeed.replace("X", ""));
                PlaybackParameters playbackParameters = new PlaybackParameters(speed, speed);
                exoPlayService.mSimpleExoPlayer.setPlaybackParameters(playbackParameters);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops receiver playback, clears PushManager and hides the overlay, but unlike pushPlayEnd it
     * neither shows the start button nor repositions the local player.
     */
    private void stopLelinkPush() {
        LelinkSourceSDK.getInstance().stopPlay();
        PushManager.getInstance().finish();
        mRlLelinkPushShadow.setVisibility(View.GONE);
    }

    /**
     * Ends a cast from this screen's side: detaches the listener, clears PushManager and shows the
     * start button, without calling stopPlay on the SDK or seeking the local player.
     */
    private void finishLelinkPush() {
        CastManager.getInstance().removeListener(mPushPlayListener);
        mRlLelinkPushShadow.setVisibility(View.GONE);
        PushManager.getInstance().finish();
        if (mStartLelingBtn.getVisibility() != View.VISIBLE) {
            mStartLelingBtn.setVisibility(View.VISIBLE);
        }
    }


    private void startPlayMedia() {
        // Both a device and a non-empty url are required. The listener is registered before the
        // push so that the loading and start events reach this screen.
        if (mSelectDevicesInfo == null) {
            UIUtils.showToastShort("请选择接设备");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLelinkMediaInfo.url)) {
            UIUtils.showToastShort("投屏地址不能为空");
            return;
        }
        CastManager.getInstance().addPlayerListener(mPushPlayListener);
        startPushPlay();
    }

    private void startPushPlay() {
        // Duration and position are taken from the local player only when the cast item is the one
        // loaded locally; otherwise both stay 0 and the receiver starts from the beginning.
        long duration = 0;
        try {
            if (playIndex == mVideoCurrentPlayIndex) {
                duration = exoPlayService.mSimpleExoPlayer == null ? 0 : exoPlayService.mSimpleExoPlayer.getDuration();
            }
        } catch (Exception e) {
        }
        int currentPosition = 0;
        try {
            if (playIndex == mVideoCurrentPlayIndex) {
                long currentPositionTemp = exoPlayService.mSimpleExoPlayer == null ? 0 : exoPlayService.mSimpleExoPlayer.getCurrentPosition();
                if (currentPositionTemp != 0) {
                    // Milliseconds become whole seconds, so 83500 ms becomes 83; player errors
                    // leave 0.
                    currentPosition = (int) (currentPositionTemp / 1000);
                }
            }
        } catch (Exception e) {
        }
        PushManager.getInstance().setPlayIndex(playIndex);
        PushManager.getInstance().pushPlayMedia(mCurrentLelinkMediaInfo, duration, currentPosition);
    }

    private void push() {
        // Full setup before casting: DeviceManager gets the selection, PushManager gets this
        // screen's list, index and its own listener, and then startPlayMedia adds
        // mPushPlayListener and pushes.
        if (mSelectDevicesInfo == null) {
            UIUtils.showToastShort("请先选择接收端设备");
            return;
        }
        DeviceManager.getInstance().setSelectInfo(mSelectDevicesInfo);
        PushManager mPushManager = PushManager.getInstance();
        mPushManager.setLelinkMediaInfoList(mLelinkMediaInfoList);
        mPushManager.setPlayIndex(playIndex);
        CastManager.getInstance().addPlayerListener(mPushManager.mPushListener);
        startPlayMedia();
    }

    /**
     * 进入设备选择页面
     */
    private void openDevicesListPage() {
        // The request code 1015 ties the result to this call. The result handler clears the flag
        // and registers mUIListener again; a cancelled pick with no device selected hides the
        // overlay.
        if (mOpenDevicesFlag) {
            return;
        }
        mOpenDevicesFlag = true;
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mOpenDevicesFlag = false;
                DeviceManager.getInstance().setUIListener(mUIListener);
                if (resultCode == Activity.RESULT_OK && requestCode == 1015) {
                    LelinkServiceInfo selectInfo = data.getParcelableExtra("lelinkServiceInfo");
                    if (selectInfo != null) {
                        mSelectDevicesInfo = selectInfo;
                        push();
                    }
                } else {
                    if (mSelectDevicesInfo == null) {
                        mRlLelinkPushShadow.setVisibility(View.GONE);
                    }
                }
            }
        });

        Intent intent = new Intent(LelinkActivity.this, LelinkDevicesActivity.class);
        if (mSelectDevicesInfo != null) {
            // Passes the current device's uid as devicesId when one is selected.
            intent.putExtra("devicesId", mSelectDevicesInfo.getUid());
        }
        startActivityForResult(intent, 1015);
    }


    private void initView() {
        // initView runs from onCreate and again from initSDK; the cast overlay is sized 16:9 to
        // the screen width, like the portrait player.
        mStartLelingBtn = findViewById(com.caldabex.apparena.android.action.R.id.btn_start_lelink);
        mRlLelinkPushShadow =  findViewById(com.caldabex.apparena.android.action.R.id.rl_lelink_push_shadow);
        ViewGroup.LayoutParams layoutParams = mRlLelinkPushShadow.getLayoutParams();
        int screenWidth = UIUtils.getScreenWidth();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 9 / 16;
        mRlLelinkPushShadow.setLayoutParams(layoutParams);

        mTvWifInfo = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_wifi_info);
        mIvPlayBtn = (ImageView) findViewById(com.caldabex.apparena.android.action.R.id.iv_play);
        mTvLelinkStateHint = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_lelink_state_hint);
        mTvPosition = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_position);
        mTvDuration = (TextView) findViewById(com.caldabex.apparena.android.action.R.id.tv_duration);
        mTimeBar = (DefaultTimeBar) findViewById(com.caldabex.apparena.android.action.R.id.dtb_progress);
        // The tag marks the time bar as set up, so repeated initView calls do not add a second
        // scrub listener.
        if (mTimeBar.getTag() == null) {
        mTimeBar.setTag(true);
        mTimeBar.addListener(new com.google.android.exoplayer2.ui.TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // A scrub seeks on the receiver only when a device is selected; otherwise the bar
                // does nothing on release.
                if (mSelectDevicesInfo != null) {
                    LelinkSourceSDK.getInstance().seekTo((int) position);
                }
            }
        });
        }

        mIvPlayBtn.setOnClickListener(this);
        mRlLelinkPushShadow.setOnClickListener(this);
        findViewById(R.id.iv_switch_full_play).setOnClickListener(this);
        mIvFullPlay = findViewById(com.caldabex.apparena.android.action.R.id.iv_full_play);
        mIvFullPlay.setTag(false);
        mIvFullPlay.setOnClickListener(this);
        findViewById(com.caldabex.apparena.android.action.R.id.btn_start_lelink).setOnClickListener(this);
        findViewById(com.caldabex.apparena.android.action.R.id.btn_switch_devices).setOnClickListener(this);
        findViewById(com.caldabex.apparena.android.action.R.id.btn_stop).setOnClickListener(this);
        findViewById(com.caldabex.apparena.android.action.R.id.tv_page_back).setOnClickListener(this);
    }

    /**
     * 初始化乐播SDK,初始设置
     * 此处需要判断当前页面是 点击视频列表后 初次进入页面初始化SDK
     * 还是 正在投屏中 再次进入页面初始化SDK
     *
     * @param type 0点击初始化 1重新加载初始化
     */
    private void initSDK(int type) {
        // A fresh bind happens only for type 0 with no cast running, and only that branch installs
        // CastManager's play listener. Otherwise the reattach branch shows the overlay, takes the
        // device from PushManager, connects and registers mPushPlayListener. Both paths then
        // rebuild the views and register the network receiver again.
        if (!mEnableLelink) {
            return;
        }
        if (type == 0
                && PushManager.getInstance().getPushDevicesInfo() == null
        ) {
            //初始化调用
            mLelinkSourceSDKInitFlag = 1;
            DeviceManager mDeviceManager = DeviceManager.getInstance();
            mDeviceManager.setUIListener(mUIListener);
            LelinkSourceSDK.getInstance()
                    .setBindSdkListener(mDeviceManager.getBindListener())
                    .setBrowseResultListener(mDeviceManager.getBrowseListener())
                    .setConnectListener(mDeviceManager.getConnectListener())
                    .setPlayListener(CastManager.getInstance().getLelinkPlayerListener())
                    .setSdkInitInfo(getApplicationContext(), mLelinkAppId, mLelinkAppSecret)
                    .bindSdk();
        } else {
            //重新进入页面 正在投屏中的设备投屏处理
            mLelinkSourceSDKInitFlag = 2;
            DeviceManager mDeviceManager = DeviceManager.getInstance();
            mDeviceManager.setUIListener(mUIListener);
            mRlLelinkPushShadow.setVisibility(View.VISIBLE);
            LelinkSourceSDK.getInstance()
                    .setBindSdkListener(mDeviceManager.getBindListener())
                    .setBrowseResultListener(mDeviceManager.getBrowseListener())
                    .setConnectListener(mDeviceManager.getConnectListener());
            mSelectDevicesInfo = PushManager.getInstance().getPushDevicesInfo();
            LelinkSourceSDK.getInstance().connect(mSelectDevicesInfo);
            CastManager.getInstance().addPlayerListener(mPushPlayListener);
        }

        initView();
        // The earlier receiver is unregistered first, so repeated initSDK calls from onResume
        // leave only one registered.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
        mNetworkReceiver = new NetworkReceiver();
        mNetworkReceiver.setUIListener(mUIListener);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkReceiver, mIntentFilter);
    }

    /**
     * 检查最后一次连接的设备
     * 如果连接的标志置位 则不在去执行
     * 否则执行查找设备在进行处理
     *
     * @param push 是否执行 push
     */
    private void checkLastConnectDevices(boolean push) {
        // Without WiFi or a cached uid there is nothing to look up, so the guard is released at
        // once and, when pushing, the picker opens.
        if (mCheckLastConnectDevicesFlag) {
            return;
        }
        this.mCheckLastConnectDevicesFlag = true;
        mScanDevicesFlag = false;
        // Resetting the clock lets onUpdateDevices time this search from its own first update.
        mStartScanDevicesTime = 0;
        String lastDevices = CacheApplication.getInstance().readSpCache(
                "lelinkLastDevices",
                String.class, "");
        boolean isValidIp = Utils.isWifiNetwork(this);
        if (!(isValidIp
                && !TextUtils.isEmpty(lastDevices))) {
            mCheckLastConnectDevicesFlag = false;
            if (push) {
                openDevicesListPage();
            }
            return;
        }
        if (push) {
            MessageManager.showProgressDialog("搜索设备中...");
        }
        mScanDevicesCallback = new Runnable() {
            @Override
            public void run() {
                // Runs once, from onUpdateDevices or 5 s after the search starts. It stops browsing
                // and picks the device whose uid matches the stored one.
                mCheckLastConnectDevicesFlag = false;
                mScanDevicesFlag = true;
                LelinkSourceSDK.getInstance().stopBrowse();
                LelinkServiceInfo lastConnectDevicesInfo = null;
                if (mDevicesList != null && mDevicesList.size() != 0) {
                    for (LelinkServiceInfo info : mDevicesList) {
                        if (info != null) {
                            // The first device in the latest list whose uid equals the cached
                            // value wins; null entries are skipped.
                            if (lastDevices.equals(info.getUid())) {
                                lastConnectDevicesInfo = info;
                                break;
                            }
                        }
                    }
                }

                if (lastConnectDevicesInfo != null) {
                    Log.i("BM001_LOG", "lastDevices-" + lastConnectDevicesInfo.getUid() + lastConnectDevicesInfo.getName());
                }

                LelinkServiceInfo finalLastConnectDevicesInfo = lastConnectDevicesInfo;
                runOnUiThread(() -> {
                    MessageManager.closeProgressDialog();
                    //如果未扫描到上次连接的设备信息 则进入设备选择列表页
                    if (finalLastConnectDevicesInfo != null) {
                        mSelectDevicesInfo = finalLastConnectDevicesInfo;
                        // With push set, the full push setup runs; otherwise the device is only
                        // connected and nothing is cast. When no match is found, nothing happens
                        // unless push is set, in which case the picker opens.
                        if (push) {
                            push();
                        } else {
                            LelinkSourceSDK.getInstance().connect(mSelectDevicesInfo);
                        }
                    } else {
                        if (push) {
                            openDevicesListPage();
                        }
                    }
                });
            }
        };
        DeviceManager.getInstance().setUIListener(mUIListener);
        BrowserConfigBean browserConfigBean = new BrowserConfigBean();
        // Discovery is started with all four browse methods enabled.
        browserConfigBean.useLelink = true;
        browserConfigBean.useDlna = true;
        browserConfigBean.useBLE = true;
        browserConfigBean.useSonic = true;

        LelinkSourceSDK.getInstance().startBrowse(browserConfigBean);
        // The search also ends 5 s after it starts when no update has ended it by then, e.g. when
        // no device is found or no update comes after the first one.
        Runnable scanCallback = mScanDevicesCallback;
        UIUtils.postDelayed(() -> {
            // The identity check makes the fallback run only if onUpdateDevices has not taken this
            // callback and no newer search has replaced it; a finishing screen skips it.
            if (mScanDevicesCallback == scanCallback && !isFinishing()) {
                mScanDevicesFlag = true;
                mScanDevicesCallback = null;
                scanCallback.run();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When a cast is running, the SDK is left bound and playing so the cast outlives the
        // screen, and only this screen's listener is detached; otherwise playback stops and the
        // SDK is unbound.
        if (isEnableLelink()) {
            LelinkSourceSDK.getInstance().stopBrowse();
            if (PushManager.getInstance().getPushDevicesInfo() == null) {
                LelinkSourceSDK.getInstance().stopPlay();
                LelinkSourceSDK.getInstance().unBindSdk();
            } else {
                CastManager.getInstance().removeListener(mPushPlayListener);
            }
            if (mNetworkReceiver != null) {
                unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            }
        }
    }


    /**
     * 设置全屏
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏的方法
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The FLAG_FULLSCREEN bit is cleared in the window attributes, and FLAG_LAYOUT_NO_LIMITS
        // is also cleared.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Entries must parse as floats once "X" is removed; index 2 is the default that onCreate
     * stores in the speed tag.
     */
    private String[] mPlaySpeeds = new String[]{"0.5X", "0.75X", "1.0X", "1.25X", "1.5X", "1.75X", "2.0X"};
}
