/*
 * Shows one React Native module as a page, taking the module name, route key, page name and route
 * params from the launching intent; the main module is used when no module name is given. onCreate
 * reads these, gets the module's root view flag from RNPreLoaderManager, and closes the page if
 * checkRNEnvComplete fails. Otherwise it counts the page as running and calls initView, which
 * takes a root view from the preloader and adds it to the layout. Lifecycle, activity-result and
 * new-intent callbacks are passed on to the shared ReactInstanceManager. onDestroy undoes the
 * setup only when the root view was attached: it releases the root view item, lowers the running
 * page count and posts an RNHostDestroyEventMessage.
 */
package com.caldabex.apparena.rn.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.rn.RNBootManage;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.R;
import com.caldabex.apparena.rn.preload.RNPreLoaderManager;
import com.caldabex.apparena.rn.preload.ReactRootViewItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * RN页面容器：按intent中的路由打开模块的ReactRootView
 */
public abstract class RNRunContainerActivity extends FragmentActivity {

    /**
     * intent参数：路由key（不含 rn://）
     */
    public static final String PARAM_KEY = "key";
    /**
     * intent参数：页面名称
     */
    public static final String PARAM_NAME = "name";
    /**
     * intent参数：运行的分包模块名
     */
    public static final String PARAM_MODULE_NAME = "moduleName";
    /**
     * intent参数：路由参数（Bundle）
     */
    public static final String PARAM_ROUTE_PARAM = "param";

    /**
     * Never empty after onCreate, because it falls back to RnApplication.MAIN_MODULE_NAME.
     */
    protected String rnModuleName;
    protected String key;
    protected String mPageName;
    /**
     * Fixed in onCreate and reused to obtain and release the root view, record module state and
     * fill the destroy event, so all of them refer to the same root view.
     */
    protected int mNewRootViewFlag;
    /**
     * Looked up by the id fl_root_loading, so it is null if a subclass layout lacks that id.
     */
    protected View mFlRootViewLoading;

    private ReactRootView mReactRootView;
    /**
     * Set only at the end of initView; while it is false, onDestroy skips all teardown, for
     * example when the page closed because the environment was incomplete.
     */
    private boolean mRootViewAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        key = intent.getStringExtra(PARAM_KEY);
        mPageName = intent.getStringExtra(PARAM_NAME);
        rnModuleName = intent.getStringExtra(PARAM_MODULE_NAME);
        if (TextUtils.isEmpty(rnModuleName)) {
            rnModuleName = RnApplication.MAIN_MODULE_NAME;
        }
        // Read before the environment check, so it is set even on pages that finish at once.
        mNewRootViewFlag = RNPreLoaderManager.getNewRootViewFlag(rnModuleName);
        setContentView(getContentViewLayout());
        mFlRootViewLoading = findViewById(R.id.fl_root_loading);
        // initView uses the ReactInstanceManager without a null check, so this check must run
        // first; an override must still return false when the manager is missing.
        if (!checkRNEnvComplete()) {
            finish();
            return;
        }
        // Counted only on pages that pass the check; the matching removeRunningPage in onDestroy
        // runs only once the root view is attached.
        RNBootManage.getInstance().addRunningPage();
        initView();
    }

    /**
     * Subclasses may return another layout, but initView adds the root view to the view with id
     * fl_root, so the layout must contain it.
     */
    protected int getContentViewLayout() {
        return R.layout.activity_rn;
    }

    /**
     * 检查RN所需环境是否完成，未完成时页面关闭
     */
    protected boolean checkRNEnvComplete() {
        return getReactInstanceManager() != null;
    }

    /**
     * Puts the module's root view into the page. A new root view starts the module with the
     * launch params; a reused one gets them as new app properties.
     */
    protected void initView() {
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        reactInstanceManager.createReactContextInBackground();
        ReactRootViewItem rootViewItem = RNPreLoaderManager.obtainReactRootViewItem(this, rnModuleName, mNewRootViewFlag);
        mReactRootView = rootViewItem.mReactRootView;
        Bundle launchOptions = createLaunchOptions();
        // A root view with no instance manager has not started an app yet; one that already runs
        // only gets the new launch options as app properties.
        if (mReactRootView.getReactInstanceManager() == null) {
            mReactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), launchOptions);
        } else {
            mReactRootView.setAppProperties(launchOptions);
        }
        ((ViewGroup) findViewById(R.id.fl_root)).addView(mReactRootView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Marks the preloaded item as shown.
        rootViewItem.mShowed = true;
        mRootViewAttached = true;
        // Records this route key as open for the module and flag.
        RNBootManage.getInstance().addModuleState(rnModuleName, mNewRootViewFlag, key, ReactRootViewItem.STATE_OPEN);
    }

    /**
     * routerKey and the common params first, then the route params, then the custom params.
     */
    private Bundle createLaunchOptions() {
        WritableMap map = Arguments.createMap();
        map.putString("routerKey", key);
        map.putString("pageName", mPageName);
        configRNParam(map);
        // Later steps override earlier ones for the same key: a route param named pageName
        // replaces the intent's name, and configCustomParam, which runs last, can replace any key.
        Bundle bundle = Arguments.toBundle(map);
        Bundle routeParam = getIntent().getBundleExtra(PARAM_ROUTE_PARAM);
        if (routeParam != null) {
            bundle.putAll(routeParam);
        }
        configCustomParam(bundle);
        return bundle;
    }

    /**
     * 配置RN启动参数
     */
    protected void configRNParam(WritableMap map) {
    }

    /**
     * 配置额外的启动参数
     */
    protected void configCustomParam(Bundle bundle) {
    }

    /**
     * JS侧在该事件上重置当前根视图的路由
     */
    public String getResetRNRouteListenerName() {
        return "resetRNRouteListener_" + RnApplication.getModuleName(rnModuleName, mNewRootViewFlag);
    }

    /**
     * JS侧注册的组件名，即分包模块名
     */
    public String getMainComponentName() {
        return rnModuleName;
    }

    /**
     * Shared instance from RnApplication and may be null; every callback here checks for that
     * except initView, which relies on checkRNEnvComplete.
     */
    public ReactInstanceManager getReactInstanceManager() {
        return RnApplication.getInstance().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        // onHostResume and onHostPause tell the React instance that this activity is in front or
        // leaving it.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs after super.onDestroy, and only for pages whose root view was attached.
        if (!mRootViewAttached) {
            return;
        }
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
        // Gives the root view back to the preloader with the same module name and flag used to
        // obtain it.
        RNPreLoaderManager.releaseReactRootViewItem(rnModuleName, mNewRootViewFlag);
        RNBootManage.getInstance().removeRunningPage();
        RNHostDestroyEventMessage message = new RNHostDestroyEventMessage();
        message.rnModuleName = rnModuleName;
        message.newRootViewFlag = mNewRootViewFlag;
        message.routeKey = key;
        // Posted on the default EventBus so listeners learn which module, flag and route key
        // closed.
        EventBus.getDefault().post(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        if (reactInstanceManager != null) {
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 将权限请求结果分发给fragment，同 ArenaBaseActivity
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        if (reactInstanceManager != null) {
            reactInstanceManager.onNewIntent(intent);
        }
    }
}
