/*
 * Keeps a process-wide cache of PreLoadReactRootView items, keyed by module name plus a root view
 * flag, so an RN page can take a root view that was started ahead of time. preLoad starts a
 * module's flag-0 view early, and obtainReactRootViewItem hands a page a free view, creating one
 * when the cached view is busy. releaseReactRootViewItem detaches a view and keeps or drops it,
 * and getNewRootViewFlag finds the next free flag for a module that already has a page open.
 * Before a view is used, loadModuleBundle evaluates the module's sub-bundle into the current
 * catalyst instance once. All public methods lock on the class, and clear resets every piece of
 * shared state.
 */
package com.caldabex.apparena.rn.preload;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.caldabex.apparena.rn.CustomReactMarkerConstants;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.manager.ScriptLoadUtil;
import com.caldabex.apparena.util.BundleUtil;
import com.caldabex.apparena.util.UIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 预加载ReactRootView的缓存。key为 RnApplication.getModuleName(模块名, newRootViewFlag)
 */
public class RNPreLoaderManager {

    /**
     * preLoad and getNewRootViewFlag read flag 0 under the bare module name, while the other
     * methods build keys with RnApplication.getModuleName. Both forms must give the same key for
     * flag 0.
     */
    private static final Map<String, ReactRootViewItem> mReactRootViewItems = new HashMap<>(5);

    /**
     * Sub-bundles already loaded into mLoadedCatalystInstance.
     */
    private static final Set<String> mLoadedModules = new HashSet<>(5);
    /**
     * The catalyst instance that mLoadedModules describes. A different instance means the set is
     * out of date.
     */
    private static CatalystInstance mLoadedCatalystInstance;

    public static synchronized ReactRootViewItem getReactRootViewItem(String key) {
        return mReactRootViewItems.get(key);
    }

    public static synchronized void setPreLoadRootViewFinish(String moduleName, int newRootViewFlag) {
        // Marks only an item already in the cache. For a missing key nothing is set and no marker
        // is logged.
        ReactRootViewItem rootViewItem = mReactRootViewItems.get(RnApplication.getModuleName(moduleName, newRootViewFlag));
        if (rootViewItem != null) {
            rootViewItem.mPreLoadFinish = true;
            RnApplication.logMarker(CustomReactMarkerConstants.PRE_LOAD_FINISH, moduleName);
        }
    }

    /**
     * 分包运行环境下提前创建并启动模块的根视图，打开页面时直接使用
     */
    public static synchronized void preLoad(String moduleName) {
        // Skipped outside the split runtime or when the module already has a flag-0 item, so
        // repeated calls add nothing.
        if (!RnApplication.needRnSplitRuntime() || mReactRootViewItems.containsKey(moduleName)) {
            return;
        }
        ReactInstanceManager reactInstanceManager = RnApplication.getInstance().getReactInstanceManager();
        if (reactInstanceManager == null) {
            return;
        }
        RnApplication.logMarker(CustomReactMarkerConstants.PRE_LOADING, moduleName);
        // Built on UIUtils.getContext rather than on a page's context. obtainReactRootViewItem
        // detaches it from any parent before a page uses it.
        PreLoadReactRootView rootView = new PreLoadReactRootView(UIUtils.getContext());
        // The module's sub-bundle is evaluated before the root view starts, so its code is already
        // in the instance when startReactApplication runs it.
        loadModuleBundle(moduleName);
        rootView.startReactApplication(reactInstanceManager, moduleName, BundleUtil.getBundleByMap(RnApplication.getInstance().getPublicRNParam()));
        // Stored as not in service, so the first obtainReactRootViewItem for flag 0 takes this
        // started view.
        mReactRootViewItems.put(moduleName, new ReactRootViewItem(rootView));
        RnApplication.logMarker(CustomReactMarkerConstants.ADD_PRE_MODULE_TO_CACHE, moduleName);
    }

    /**
     * 0 while the module's own root view is free, otherwise the first free flag from 1.
     */
    public static synchronized int getNewRootViewFlag(String moduleName) {
        int flag = 0;
        ReactRootViewItem rootViewItem = mReactRootViewItems.get(moduleName);
        // Example: module A has items at flags 0 and 1, both in service, and none at flag 2. The
        // loop checks 0, then 1, finds nothing at 2 and returns 2. An item that exists but is free
        // also stops the loop at its flag.
        while (rootViewItem != null && rootViewItem.mInService) {
            flag++;
            rootViewItem = mReactRootViewItems.get(RnApplication.getModuleName(moduleName, flag));
        }
        return flag;
    }

    /**
     * Takes the cached root view when it is free, otherwise creates one, and marks it in service.
     * The module's sub-bundle is loaded first.
     */
    public static synchronized ReactRootViewItem obtainReactRootViewItem(Context context, String moduleName, int newRootViewFlag) {
        String key = RnApplication.getModuleName(moduleName, newRootViewFlag);
        ReactRootViewItem rootViewItem = mReactRootViewItems.get(key);
        // A busy item is replaced in the map by a new, not yet started view under the same key.
        // The page holding the old item keeps its own reference to it.
        if (rootViewItem == null || rootViewItem.mInService) {
            rootViewItem = new ReactRootViewItem(new PreLoadReactRootView(context));
            mReactRootViewItems.put(key, rootViewItem);
        }
        // Called on every obtain, not only from preLoad. loadModuleBundle skips a bundle the
        // current instance already has.
        loadModuleBundle(moduleName);
        // The view may still sit in a previous page's layout. Android allows one parent per view,
        // so it is removed first and the new page can add it.
        if (rootViewItem.mReactRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootViewItem.mReactRootView.getParent()).removeView(rootViewItem.mReactRootView);
        }
        // mInService marks the item as busy for getNewRootViewFlag and for later obtains of the
        // same key.
        rootViewItem.mInService = true;
        rootViewItem.mUsed = true;
        rootViewItem.mOpenFlag = true;
        return rootViewItem;
    }

    /**
     * The module's own root view (flag 0) is kept for the next page; others are unmounted and
     * dropped.
     */
    public static synchronized void releaseReactRootViewItem(String moduleName, int newRootViewFlag) {
        String key = RnApplication.getModuleName(moduleName, newRootViewFlag);
        ReactRootViewItem rootViewItem = mReactRootViewItems.get(key);
        if (rootViewItem == null) {
            return;
        }
        if (rootViewItem.mReactRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootViewItem.mReactRootView.getParent()).removeView(rootViewItem.mReactRootView);
        }
        rootViewItem.mInService = false;
        rootViewItem.mShowed = false;
        // Example: releasing ("A", 0) keeps the started view for the next page unless
        // mPageDestroyRelease is set. Releasing ("A", 2) unmounts the view and removes it from the
        // cache.
        if (newRootViewFlag != 0 || rootViewItem.mPageDestroyRelease) {
            rootViewItem.mReactRootView.unmountReactApplication();
            mReactRootViewItems.remove(key);
        }
    }

    /**
     * Drops every cached root view, e.g. when the React instance is recreated.
     */
    public static synchronized void clear() {
        for (ReactRootViewItem rootViewItem : mReactRootViewItems.values()) {
            // Items that are in service are unmounted as well.
            rootViewItem.mReactRootView.unmountReactApplication();
        }
        mReactRootViewItems.clear();
        mLoadedModules.clear();
        // Forgetting the instance makes the next loadModuleBundle load every sub-bundle again.
        mLoadedCatalystInstance = null;
    }

    /**
     * Loads a sub-package bundle once per catalyst instance: the downloaded file, or the asset
     * index_<module>.android.bundle.
     */
    private static void loadModuleBundle(String moduleName) {
        // Only non-main sub-packages have a separate bundle to evaluate.
        if (!RnApplication.isNotMainSubpackage(moduleName)) {
            return;
        }
        if (RnApplication.getInstance().getReactNativeHost() == null) {
            return;
        }
        CatalystInstance catalystInstance = ScriptLoadUtil.getCatalystInstance(RnApplication.getInstance().getReactNativeHost(), null);
        if (catalystInstance == null) {
            return;
        }
        // A new catalyst instance, for example after a host reset, holds none of the earlier
        // bundles, so the loaded set restarts.
        if (catalystInstance != mLoadedCatalystInstance) {
            mLoadedCatalystInstance = catalystInstance;
            mLoadedModules.clear();
        }
        // add returns false for a name already recorded, which limits loading to once per
        // instance. The name is recorded before loading, so a load that fails is not retried in
        // the same instance.
        if (!mLoadedModules.add(moduleName)) {
            return;
        }
        String bundlePath = RnApplication.getModuleBundlePath(moduleName);
        // A downloaded file takes precedence over the packaged asset. Example: module Order
        // without a file loads the asset index_order.android.bundle.
        if (new File(bundlePath).exists()) {
            ScriptLoadUtil.loadScriptFromFile(bundlePath, catalystInstance, bundlePath, false);
        } else {
            ScriptLoadUtil.loadScriptFromAsset(UIUtils.getContext(), catalystInstance, "index_" + moduleName.toLowerCase() + ".android.bundle", false);
        }
    }
}
