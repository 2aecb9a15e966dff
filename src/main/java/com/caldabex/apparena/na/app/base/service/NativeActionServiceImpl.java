/*
 * Handles native actions for the app. Logout is delegated to the USER service, and update checks
 * go to AppManager. Native action requests are offered to registered handlers in order, and any
 * request no handler takes is passed to a NativeActionServiceProxy resolved through ARouter.
 */
package com.caldabex.apparena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.update.AppManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;
import com.caldabex.apparena.service.layer.na.action.INativeActionCallback;
import com.caldabex.apparena.service.layer.na.action.INativeActionHandler;
import com.caldabex.apparena.service.layer.na.action.NativeActionService;
import com.caldabex.apparena.service.layer.na.action.NativeActionServiceProxy;
import com.caldabex.apparena.service.layer.na.action.NativeActionTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/service/nativeAction")
public class NativeActionServiceImpl implements NativeActionService {

    /**
     * Handlers are kept in registration order, and openAction tries them in that order.
     */
    private List<INativeActionHandler> mNativeActionHandlerList = new ArrayList<>(2);
    private NativeActionServiceProxy mNativeActionServiceProxy;

    @Override
    public void init(Context context) {

    }

    private NativeActionServiceProxy getNativeActionServiceProxy() {
        if (mNativeActionServiceProxy == null) {
            // The proxy is resolved by interface class on first use. A null result is not cached,
            // so the lookup runs again on the next call.
            mNativeActionServiceProxy = ARouter.getInstance().navigation(NativeActionServiceProxy.class);
        }
        return mNativeActionServiceProxy;
    }

    @Override
    public void logoutRequest(int logoutBtnId) {
        // If any of these three cached flags is true, or the login page is already showing, the
        // request returns without a toast or a logout, so a burst of expired-session responses
        // does not trigger repeated logouts.
        boolean quickApp = CacheApplication.getInstance().readFastKVCache("quickApp", boolean.class, false);
        boolean logout202Code = CacheApplication.getInstance().readFastKVCache("logout202Code", boolean.class, false);
        boolean requestOpenLoginPage = CacheApplication.getInstance().readFastKVCache("requestOpenLoginPage", boolean.class, false);
        if (quickApp || logout202Code || requestOpenLoginPage || BasisConfigConstant.mLoginPageShow) {
            return;
        }
        Activity curActivity = ArenaBaseActivity.getForegroundActivity();

        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            Class loginActivityClass = appDataService.getPageClass(PageClassTypeEnum.LOGIN);
            // A logout happens only when a login page class is known and the foreground activity
            // is not that class; having no foreground activity counts as not being on the login
            // page.
            if (loginActivityClass != null && (curActivity == null || curActivity.getClass() != loginActivityClass)) {
                // The flag is set before logging out, so later calls return early at the check
                // above for as long as the flag stays true.
                CacheApplication.getInstance().refreshFastKVCache("logout202Code", boolean.class, true);
                UIUtils.showToastBySystem("登录信息已过期，请重新登录");
                logout(logoutBtnId);
            }
        }
    }

    @Override
    public void logout(int logoutBtnId) {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.logout(logoutBtnId);
        }
    }

    @Override
    public void checkAppUpdate() {
        AppManager.getInstance().checkAppUpdate();
    }

    @Override
    public void addNativeActionHandler(INativeActionHandler nativeActionHandler) {
        // The check uses contains, which relies on equals, so adding the same handler twice keeps
        // a single entry.
        if (!mNativeActionHandlerList.contains(nativeActionHandler)) {
            mNativeActionHandlerList.add(nativeActionHandler);
        }
    }

    @Override
    public boolean openAction(NativeActionTypeEnum nativeActionTypeEnum, Activity activity, Map<String, Object> paramsMap, INativeActionCallback nativeActionCallback) {
        for (INativeActionHandler nativeActionHandler : mNativeActionHandlerList) {
            // The first handler that returns true ends the search, and the method returns true.
            if (nativeActionHandler.openAction(nativeActionTypeEnum, activity, paramsMap, nativeActionCallback)) {
                return true;
            }
        }

        NativeActionServiceProxy serviceProxy = getNativeActionServiceProxy();
        if (serviceProxy != null) {
            // The proxy's result is not checked; the method returns false whether or not the proxy
            // handled the action.
            serviceProxy.openAction(nativeActionTypeEnum, activity, paramsMap, nativeActionCallback);
        }

        return false;
    }
}
