/*
 * Tracks one preloaded ReactRootView: public flags describe its lifecycle, a combined status int
 * is updated through NumberUtil's status helpers, and a per-route counter of opens still waiting
 * for render-finish decides whether a recorded error counts for a route.
 */
package com.caldabex.apparena.rn.preload;

import android.text.TextUtils;

import com.ccj.poptabview.NumberUtil;
import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 预加载ReactRootView相关信息
 */
public class ReactRootViewItem {
    public static final int STATE_OPEN = 1;
    public static final int STATE_RENDER_FINISH = 2;
    public static final int STATE_ERROR = 4;

    /**
     * Route key to pending-open count; addState keeps every value at 0 or 1.
     */
    private Map<String, Integer> mRouteOpenSizeCache = new HashMap(5);
    public ReactRootView mReactRootView;

    public boolean mStartFlag;
    public boolean mInService;
    public boolean mUsed;
    public boolean mShowed;
    public int state;
    public boolean mOpenFlag;
    public boolean mPreLoadFinish;
    public boolean mMulitOpenPreLoadFinish;
    public boolean mPageDestroyRelease;

    public ReactRootViewItem(ReactRootView rootView) {
        mReactRootView = rootView;
        mStartFlag = true;
    }


    public void addState(int state, String routeKey) {
        if (state == STATE_OPEN) {
            // An open is counted only when the route is absent or at 0, so opening "home" twice
            // stores 1, not 2.
            if (!mRouteOpenSizeCache.containsKey(routeKey) || mRouteOpenSizeCache.get(routeKey) == 0) {
                int newSize = mRouteOpenSizeCache.containsKey(routeKey) ? mRouteOpenSizeCache.get(routeKey) + 1 : 1;
                mRouteOpenSizeCache.put(routeKey, newSize);
            }
        } else if (state == STATE_RENDER_FINISH && mRouteOpenSizeCache.containsKey(routeKey)) {
            // A render finish for a known route drops the error status before the new status is
            // added below.
            this.state = NumberUtil.clearStatus(this.state, STATE_ERROR);
            int newSize = (mRouteOpenSizeCache.containsKey(routeKey) ? mRouteOpenSizeCache.get(routeKey) - 1 : 0);
            // Floored at 0: a finish on a route at 0 stays 0.
            mRouteOpenSizeCache.put(routeKey,  newSize >= 0 ? newSize : 0);

        }

        // Runs for every state value, including STATE_ERROR and opens that were not counted.
        this.state = NumberUtil.addStatus(this.state, state);
    }


    public boolean checkError(String routerKey) {
        if (!TextUtils.isEmpty(routerKey)) {
            // With a route given, the error status alone is not enough; some route must still have
            // a pending open.
            return NumberUtil.checkExistStatus(state, STATE_ERROR) && checkRouteError(routerKey);
        }

        return NumberUtil.checkExistStatus(state, STATE_ERROR);  // 特定路由为空则全局判断
    }

    private boolean checkRouteError(String routerKey) {
        if (!TextUtils.isEmpty(routerKey) && mRouteOpenSizeCache.size() != 0) {
            // A pending open on any other route also reports true through the sum below, e.g.
            // {"a":0,"b":1} with key "a" gives sum 1.
            if (mRouteOpenSizeCache.containsKey(routerKey) && mRouteOpenSizeCache.get(routerKey) >= 1) {
                return true;
            }

            int sum = 0;
            Set<String> keys = mRouteOpenSizeCache.keySet();
            for (String key : keys) {
                sum += mRouteOpenSizeCache.get(key);
            }

            return  sum >= 1;
        } else {
            return false;
        }

    }
}
