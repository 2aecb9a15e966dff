/*
 * Base FragmentActivity that keeps the current and previous foreground activity in static fields,
 * pins the font scale to 1, sets slide transitions and the status bar color, and routes activity
 * and permission results. Each instance marks itself as foreground in onCreate and onResume. In
 * onDestroy it clears the record only if it is still the foreground one. When a
 * CustomActivityResult is registered, activity results go to it in place of the default handling.
 * Permission results are passed on to every attached fragment.
 */
package com.caldabex.apparena.basis;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.message.PushAgent;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.debug.DebugConsolePopup;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.FloatingManager;
import com.caldabex.apparena.service.floatview.FloatViewListener;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.screenshot.RxScreenshotDetector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Activity基类
 */

public class ArenaBaseActivity extends FragmentActivity {
    /**
     * 权限请求码 Request code for permission
     */
    public static final int PERMISSION_REQ_CODE = 10;

    //上一个前台Activity的软引用
    public static SoftReference<Activity> mLastForegroundActivity;
    public static Class mLastForegroundActivityClass;
    protected static Activity mForegroundActivity;
    public static boolean mMainPageFinish;

    /**
     * Records the outgoing activity as the last one only when a different activity takes over; for
     * example, A then B sets last to A, while B resuming again changes nothing. The soft reference
     * lets the old activity be collected.
     */
    public static void setForegroundActivity(Activity activity) {
        if (mForegroundActivity != null && mForegroundActivity != activity) {
            mLastForegroundActivityClass = mForegroundActivity.getClass();
            mLastForegroundActivity = new SoftReference<>(mForegroundActivity);
        }
        mForegroundActivity = activity;
        BasisConfigConstant.setForegroundActivity(mForegroundActivity);
    }

    private FloatingManager mFloatingManager;
    /**
     * Single result callback; each call to setCustomActivityResult replaces the previous one, and
     * it stays set until replaced.
     */
    private CustomActivityResult mCustomActivityResult;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected TextView mTvTitle;

    /**
     * 是否需要监听截屏
     */
    protected boolean needScreenshotObserve() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale is reset as a side effect of getResources before the new
        // configuration is applied.
        if (newConfig.fontScale != 1) // 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() // 禁止app更改按系统字体大小
    {
        Resources resources = super.getResources();
        // Rewrites fontScale on every read, so the app ignores the system font size; for example,
        // a system scale of 1.3 is turned back to 1.
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1; //设置正常字体大小的倍数
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 转场动画启用
     */
    private void init_Slide() {
        //获取转场的对象，这个是切换Activtiy的模式
        Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.slide);
        //设置Activity进入的效果
        getWindow().setEnterTransition(explode);
        //设置Activity退出的效果
        getWindow().setExitTransition(explode);
        //设置Activity重新进入的效果
        getWindow().setReenterTransition(explode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setForegroundActivity(this);
        // Content transitions must be requested before any content is set, so this runs before
        // super.onCreate; init_Slide then uses the same slide for enter, exit and re-enter.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        init_Slide();
        super.onCreate(savedInstanceState);
        Log.e("ArenaBaseActivity", "关闭监控应用安装的服务ArenaBaseActivity");
        // Turns off the push agent's package listener for every activity built on this base.
        PushAgent.getInstance(UIUtils.getContext()).setPackageListenerEnable(false);
        /**
         * ARouter注入
         */
        try {
            // Injection and status bar failures are printed and ignored, so activity creation
            // carries on.
            ARouter.getInstance().inject(this);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        try {
            StatusBarCompat.setStatusBarColor(this, getStateBarColor(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //创建快速打开调试界面的按钮
        DebugConsolePopup.createQuickBtn(this);
    }

    protected void configTitleAndBackBtn(String title) {
        // Needs a content layout that already holds iv_page_back and tv_page_title; otherwise
        // findViewById returns null and this throws.
        findViewById(R.id.iv_page_back).setOnClickListener(view -> {
            finish();
        });
        mTvTitle = findViewById(R.id.tv_page_title);
        mTvTitle.setText(title);
    }

    /**
     * 某些Activity的状态栏颜色与常规的不一样
     *
     * @return 颜色
     */
    protected int getStateBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onResume() {
        // Marked again on resume, so returning to an earlier activity makes it the foreground one
        // again.
        setForegroundActivity(this);
        super.onResume();
        // 友盟统计
        try {
            // Analytics failures on resume and pause are printed and ignored.
            UMUtil.onResume(this);// 友盟
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void screenshotObserve() {
        try {
            if (mFloatingManager != null) mFloatingManager.dismissFloatWindow();
            mFloatingManager = new FloatingManager();
            mCompositeDisposable.add(RxScreenshotDetector.start(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(final String path) throws Exception {

                            mFloatingManager.dismissFloatWindow();
                            mFloatingManager.showFloatWindow(ArenaBaseActivity.this, path);
                            mFloatingManager.getFloatView().setFloatListener(new FloatViewListener() {
                                @Override
                                public void onClick() {
                                    try {
                                        ARouter.getInstance().build("/jzj/Feedback")
                                                .withString("outFile", path)
                                                .navigation();
                                    } catch (Exception e) {
                                        //防护
                                    }

                                }
                            });

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    }));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the record only if no other activity has become foreground since; for example,
        // when A is destroyed after B has resumed, the record stays B.
        if (mForegroundActivity == this) {
            mForegroundActivity = null;
            BasisConfigConstant.setForegroundActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While a custom callback is set it receives every result and super is skipped, so
        // FragmentActivity's default dispatch does not run.
        if (mCustomActivityResult != null) {
            mCustomActivityResult.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            UMUtil.onPause(this);// 友盟
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 将权限请求结果分发给fragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Nothing is forwarded when there are no fragments; otherwise each fragment receives every
        // result, whichever one made the request.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Null until the first activity has been created, and again once the foreground one is destroyed.
     */
    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Applies the slide-out exit animation after finish; any exception is swallowed.
            overridePendingTransition(R.anim.no_slide, R.anim.slide_out_right);
        } catch (Exception e) {
        }
    }

    public void setCustomActivityResult(CustomActivityResult customActivityResult) {
        mCustomActivityResult = customActivityResult;
    }
}
