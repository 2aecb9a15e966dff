/*
 * Hosts a React Native page and supplies its startup data: configRNParam and configCustomParam
 * fill the parameter map and the appConfig bundle, and openRoute sends a route event to the
 * running JS context. On a module's first start, or with a preloaded root view in service,
 * initView shows a loading overlay; a one-shot marker listener stops its animation when RN
 * finishes loading, and notificationNativeRenderFinish fades the overlay out. checkRNEnvComplete
 * holds startup back while login must come first. Lifecycle callbacks keep ArenaBaseActivity's
 * foreground activity current and close unlocked message views.
 */
package com.caldabex.apparena.rn.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.CustomReactMarkerConstants;
import com.caldabex.apparena.rn.R;
import com.caldabex.apparena.rn.RNBootManage;
import com.caldabex.apparena.rn.RNLifecycleMonitoring;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.rn.preload.RNPreLoaderManager;
import com.caldabex.apparena.rn.preload.ReactRootViewItem;
import com.caldabex.apparena.rn.util.ReactDataConvertUtil;
import com.caldabex.apparena.service.FloatingManager;
import com.caldabex.apparena.service.floatview.FloatViewListener;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.monitor.PageTypeEnum;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.BundleUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.screenshot.RxScreenshotDetector;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class RNFacadeActivity extends RNRunContainerActivity {
    /**
     * Found only after super.onCreate; until then setKeepScreenOn does nothing.
     */
    private View mRlRnRoot;
    private Runnable preLoadFinishCallback;
    private AnimatorSet mLoadingAnimationSet;
    /**
     * Replaced on each screenshotObserve call after the previous float window is dismissed.
     */
    private FloatingManager mFloatingManager;

    /**
     * The returned task is handed to RNBootManage by checkRNEnvComplete; each step runs only if
     * that subsystem has not finished initializing, and RN is initialized before the cache. The
     * cast assumes UIUtils.getContext() is the Application.
     */
    public static Runnable getInitBeforeCheckTask() {
        return  () -> {
            Application application = (Application) UIUtils.getContext();

            if (!RnApplication.getInstance().isInitFinish()) {
                RnApplication.getInstance().init(application, ConfigConstant.getInstance().mProjectId);
            }

            if (!CacheApplication.getInstance().isInitFinish()) {
                CacheApplication.getInstance().init(application);
            }
        };
    }


    /**
     * Does nothing without an instance manager or before its React context exists. Caller params
     * are merged after the base params, so they replace keys with the same name.
     */
    public void openRoute(String route, HashMap<String, Object> param) {
        ReactInstanceManager mReactInstanceManager = getReactInstanceManager();
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            WritableMap rnRouteParam = Arguments.createMap();
            // Because base and caller params are merged after this, a "routerKey" entry in either
            // replaces the route given here.
            rnRouteParam.putString("routerKey", route);
            configRNParam(rnRouteParam);
            if (param != null && param.size() != 0) {
                rnRouteParam.merge(ReactDataConvertUtil.convertMapToWritableMap(param));
            }
            // The event name comes from getResetRNRouteListenerName, so the JS side must listen
            // under that name to receive the route.
            mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(getResetRNRouteListenerName(), rnRouteParam);
        }
    }


    /**
     * Keys are filled in order: user code, auntCallName only when non-empty, shopCode even when
     * null, then companyId and token; a missing service skips its keys. Public params are merged
     * last, so a same-named public key replaces any of these.
     */
    @Override
    protected void configRNParam(WritableMap map) {
        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userService != null) {
            IUserInfoStandard userInfo = userService.getUserInfo();
            if (userInfo != null) {
                map.putString("currentUserCode", userInfo.getUserId());
            }
            String auntCallName = (String) userService.getUserInfoValue("auntCallName");
            if (!TextUtils.isEmpty(auntCallName)) {
                map.putString("auntCallName", auntCallName);
            }

            map.putString("shopCode", (String) userService.getUserInfoValue("shopCode"));
        }

        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            map.putString("companyId", (String) appDataService.getData(AppDataTypeEnum.COMPANY_ID));
            map.putString("token", (String) appDataService.getData(AppDataTypeEnum.TOKEN));
        }

        JSONObject publicRNParam = RnApplication.getInstance().getPublicRNParam();
        // Passes this activity's new-root-view flag to JS alongside the user data.
        map.putInt("rnNewModuleFlag", mNewRootViewFlag);
        map.merge(ReactDataConvertUtil.convertJSONObectToWritableMap(publicRNParam));
    }

    /**
     * Writes the app settings as a nested Bundle under "appConfig": the AppConfig is serialized
     * with fastjson to a JSONObject, then converted by BundleUtil.
     */
    @Override
    protected void configCustomParam(Bundle bundle) {
        // APP配置项(App名称、主题色、公司id)
        AppConfig appConfig = new AppConfig();
        appConfig.appName = AppUtils.getAppName(UIUtils.getContext());
        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            // Without the APP_DATA service companyId stays null in the bundle data.
            appConfig.companyId =(String) appDataService.getData(AppDataTypeEnum.COMPANY_ID);
        }

        appConfig.mainThemeColor = ConfigConstant.getInstance().mMainThemeColor;
        appConfig.appConfigName = "jlxt";
        bundle.putBundle("appConfig", BundleUtil.getBundleByMap(JSON.parseObject(JSON.toJSONString(appConfig))));
    }

    /**
     * The layout must contain rl_rn_root and iv_rn_loading, which onCreate and initView look up.
     */
    protected int getContentViewLayout() {
        return R.layout.activity_rn;
    }

    /**
     * Shows the loading overlay only when the module starts for the first time, or when split
     * runtime is on and a preloaded item for rnModuleName exists with mInService set; otherwise it
     * returns right after the base setup.
     */
    protected void initView() {
        super.initView();
        String moduleName = getMainComponentName();
        boolean firstStartRN = RnApplication.isFirstStartRN(moduleName);
        ReactRootViewItem rootViewItem;
        // Note the item is looked up by rnModuleName while the first-start check uses
        // getMainComponentName().
        if ((!RnApplication.needRnSplitRuntime() || (rootViewItem = RNPreLoaderManager.getReactRootViewItem(rnModuleName)) == null || !rootViewItem.mInService) && !firstStartRN) {
            return;
        }

        // Activity初始化时显示启动动画，并初始化预加载完成后关闭启动动画的回调
        mFlRootViewLoading.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = null;
        // The custom shell uses a progress dialog instead, so animationDrawable stays null on that
        // path.
        if (ConfigConstant.isJZJCustomShell()) {
            MessageManager.showProgressDialog("加载中...");
        } else {
            View ivAnimation = findViewById(R.id.iv_rn_loading);
            ivAnimation.setBackgroundResource(RnApplication.mRNLoadingResId);
            ivAnimation.setVisibility(View.VISIBLE);
            // The cast requires mRNLoadingResId to name an animation drawable; any other drawable
            // throws here.
            animationDrawable = (AnimationDrawable) ivAnimation.getBackground();
            animationDrawable.start();
        }

        // An effectively final copy is needed for the anonymous listener to capture it.
        AnimationDrawable finalAnimationDrawable = animationDrawable;
        // One-shot listener: ignores every marker but LOAD_RN_FINISH, then removes itself and
        // clears the first-start flag so later opens of this module skip the overlay unless the
        // preload condition holds. It stops only the dialog or animation; the overlay itself is
        // hidden in notificationNativeRenderFinish.
        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants name, String tag) {
                if (name != CustomReactMarkerConstants.LOAD_RN_FINISH) {
                    return;
                }

                RnApplication.removeListener(this);
                RnApplication.setFirstStartRN(moduleName, false);
                // Posted so the dialog and drawable are touched on the main thread whichever
                // thread logs the marker.
                runOnUiThread(() -> {
                    // RN加载完后关闭动画
                    if (ConfigConstant.isJZJCustomShell()) {
                        MessageManager.closeProgressDialog();
                    } else {
                        if (finalAnimationDrawable != null) {
                            finalAnimationDrawable.stop();
                        }
                    }
                });
            }
        });
    }

    /**
     * For a non-main subpackage, marks its preloaded root view finished once (mPreLoadFinish
     * guards repeats), records state 2 for this module, flag and key in RNBootManage, and, if the
     * overlay is visible, fades it out after 300 ms. Any exception falls back to hiding the
     * overlay at once.
     */
    public void notificationNativeRenderFinish() {

        try {
            if (RnApplication.isNotMainSubpackage(rnModuleName)) {
                ReactRootViewItem rootViewItem = RNPreLoaderManager.getReactRootViewItem(RnApplication.getModuleName(rnModuleName, mNewRootViewFlag));
                // The item is looked up by the module name combined with the new-root-view flag,
                // the same pair passed to setPreLoadRootViewFinish.
                if (rootViewItem != null && !rootViewItem.mPreLoadFinish) {
                    RNPreLoaderManager.setPreLoadRootViewFinish(rnModuleName, mNewRootViewFlag);
                }
            }

            RNBootManage.getInstance().addModuleState(rnModuleName, mNewRootViewFlag, key, 2);

            // 隐藏启动动画
            if (mFlRootViewLoading != null && mFlRootViewLoading.getVisibility() == View.VISIBLE) {
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RNLifecycleMonitoring.getInstance().loadRecord("RN通知壳子显示成功");
                        Log.i("notificationNaFinish", "执行关闭动画");
                        // The first keyframe is 0.8, so the overlay drops from its current alpha
                        // to 0.8 before fading to 0 over 500 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mFlRootViewLoading, "alpha", 0.8f, 0.5f, 0.3f, 0);
                        animator.setDuration(500);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {

                                Log.i("notificationNaFinish", "关闭");
                                // Setting GONE at the end removes the overlay from layout and
                                // touch dispatch, which alpha 0 alone would not.
                                mFlRootViewLoading.setVisibility(View.GONE);
                            }
                        });
                        animator.start();

                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // 确保关闭
                if (mFlRootViewLoading != null) {
                    // Hides without animation so a failure above cannot leave the overlay covering
                    // the page.
                    mFlRootViewLoading.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked as foreground before the base runs, so code reached from super.onCreate already
        // sees this activity.
        ArenaBaseActivity.setForegroundActivity(this);
        // Must come before super.onCreate, because Window.requestFeature throws once content has
        // been added to the window.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        init_Slide();
        super.onCreate(savedInstanceState);
        mRlRnRoot = findViewById(R.id.rl_rn_root);
    }

    /**
     * 检查RN所需环境是否完成
     */
    protected boolean checkRNEnvComplete() {
        // For these app types, RN is not ready while the login page still has to be shown first;
        // the pages the login page opens itself (fromNativeLogin) run.
        Bundle routeParam = getIntent().getBundleExtra(PARAM_ROUTE_PARAM);
        // Bundle.getBoolean yields false when the key is absent.
        boolean fromNativeLogin = routeParam != null && routeParam.getBoolean("fromNativeLogin");
        if (!fromNativeLogin && (ConfigConstant.isWyznJlxtApp() || ConfigConstant.isJZJCustomShell()
                    || ConfigConstant.isBrandApp() || ConfigConstant.isPartnerApp())) {
            AppLifeMonitorService appLifeMonitorServiceOptional = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
            // Returning false reports the environment as not ready while the login page is due to
            // show first.
            if (appLifeMonitorServiceOptional != null && appLifeMonitorServiceOptional.checkPreShowPage(PageTypeEnum.LOGIN)) {
                return false;
            }
        }

        Class splashClass = null;
        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            // Stays null when no APP_DATA service is registered; RNBootManage then gets a null
            // splash class.
            splashClass = (Class) appDataService.getPageClass(PageClassTypeEnum.SPLASH);
        }

        // RNBootManage makes the final decision, given this activity, the splash page class and
        // the lazy init task.
        return RNBootManage.getInstance().checkRNEnvComplete(this, splashClass, getInitBeforeCheckTask());
    }




    /**
     * Each detected screenshot path replaces the current float window with a new one for that
     * path; tapping it opens the feedback route with the path as "outFile". Errors from the
     * detector or setup are only printed.
     */
    private void screenshotObserve() {
        try {
            if (mFloatingManager != null) {
                mFloatingManager.dismissFloatWindow();
            }

            mFloatingManager = new FloatingManager();
            CompositeDisposable disposable = new CompositeDisposable();

            // observeOn moves the callbacks to the main thread, where the float window is shown.
            disposable.add(RxScreenshotDetector.start(RNFacadeActivity.this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            mFloatingManager.dismissFloatWindow();
                            mFloatingManager.showFloatWindow(RNFacadeActivity.this, path);
                            mFloatingManager.getFloatView().setFloatListener(new FloatViewListener() {
                                @Override
                                public void onClick() {
                                    try {
                                        // A navigation failure is swallowed so a tap never crashes
                                        // the page.
                                        ARouter.getInstance().build("/jzj/Feedback")
                                                .withString("outFile", path)
                                                .navigation();
                                    } catch (Exception e) {

                                    }
                                }
                            });

                        }

                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("RNActivity-onNewIntent", this.toString());
    }

    @Override
    protected void onResume() {
        // Foreground is set before super.onResume so the base and RNBootManage see this activity
        // as current.
        ArenaBaseActivity.setForegroundActivity(this);
        RNBootManage.getInstance().appInAction();
        super.onResume();
        Log.i("RNActivity-onResume", this.toString());
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this activity is still the foreground one, so a newer activity that
        // already registered itself is not dropped.
        if (ArenaBaseActivity.getForegroundActivity() == this) ArenaBaseActivity.setForegroundActivity(null);
        super.onDestroy();
        Log.i("RNActivity-onDestroy", this.toString());
        // A message view that locks the screen stays open; others are closed when the page goes
        // away.
        if (MessageManager.mLastMessageView != null && !MessageManager.mLastMessageView.lockScreen()) {
            MessageManager.doCloseMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same rule as onDestroy, applied each time the page loses the foreground.
        if (MessageManager.mLastMessageView != null && !MessageManager.mLastMessageView.lockScreen()) {
            MessageManager.doCloseMessage();
        }
    }

    public void finish() {
        super.finish();
        // Called right after finish so the exit uses the slide-out-right animation.
        overridePendingTransition(com.caldabex.apparena.basis.R.anim.no_slide, com.caldabex.apparena.basis.R.anim.slide_out_right);
    }

    // ---------------- 转场动画 Start ----------------
    // 渐变进入
    private void init_fade(){
        // One 200 ms fade serves both enter and exit.
        Transition fade = new Fade().setDuration(200);
        getWindow().setEnterTransition(fade);
        getWindow().setExitTransition(fade);
    }

    // 滑动进入
    private void init_Slide(){
        // Called from onCreate before super.onCreate; the same slide covers enter, exit and
        // reenter.
        Transition slide = (Transition) TransitionInflater.from(this).inflateTransition(com.caldabex.apparena.basis.R.transition.slide);
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
        getWindow().setReenterTransition(slide);
    }

    // 缩放进入
    private void init_explode(){
        // Sets only the enter transition, leaving the exit transition unchanged.
        Explode explode = new Explode();
        explode.setDuration(200);
        getWindow().setEnterTransition(explode);
    }


    /**
     * 关闭MessageView
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理返回键的事件
        if (keyCode == KeyEvent.KEYCODE_BACK && MessageManager.mLastMessageView != null && !MessageManager.mLastMessageView.lockScreen()) {
            // Closing the message does not consume the key, so the base still handles back and may
            // also leave the page.
            MessageManager.doCloseMessage();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置是否开启屏幕常亮
     * @param keepScreenOn
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        // Keeps the screen on only while the RN root view is shown.
        if (mRlRnRoot != null) {
            mRlRnRoot.setKeepScreenOn(keepScreenOn);
        }
    }
}
