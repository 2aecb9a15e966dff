/*
 * ARouter provider contract for the React Native layer. It opens RN pages by route through several
 * overloads, runs RN actions selected by RNActionTypeEnum, and returns data selected by
 * RNDataTypeEnum. It also serves as a native action handler, a cache operation and an app
 * lifecycle callback provider. The static open helpers let callers open a page without holding a
 * reference, by looking the service up in ServiceLayerManager under ServiceTypeEnum.RN.
 */
package com.caldabex.apparena.service.layer.rn;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.cache.ICacheServiceOperation;
import com.caldabex.apparena.service.layer.monitor.IAppLifeMonitorCallbackProvider;
import com.caldabex.apparena.service.layer.na.action.INativeActionHandler;

import java.util.HashMap;
import java.util.Map;

public interface RNService extends IProvider, IAppLifeMonitorCallbackProvider, INativeActionHandler ,ICacheServiceOperation {
    String getJSBundleFile(String bundleName);

    boolean isRunRNPage();

    void requestOpenPage(String route);

    void requestOpenPage(String route, String name);


    void requestOpenPage(String route, String name, Map<String, Object> params);

    /**
     * Shorthand that forwards with null params, so requestOpenPage receives a null map on this
     * path.
     */
    static void open(String route, String name) {
        RNService.open(route, name, null);
    }

    static void open(String route, String name, Map<String, Object> params) {
        // Looks up whatever service is registered under RN; that service must implement RNService,
        // or this cast throws ClassCastException.
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // When no RN service is registered, the request is dropped silently and the caller is told
        // nothing.
        if (rnService != null) {
            rnService.requestOpenPage(route, name, params);
        }
    }

    void checkRNEnvCompleteAtMainPage(Activity activity);

    void requestOpenPage(String route, Map<String, Object> params);


    void requestOpenPage(String route, String name, Map<String, Object> params, String moduleName);

    void callback(boolean success, Object data, Object data2);

    void addRNRequestOpenPageIntercept(IRNRequestOpenPageIntercept intercept);

    void initRnConfig();

    void preInit();

    <T> T convertData(Class<T> resultTClazz, Object data);


    <T> T getReactNativeObject(Class<T> rnDefaultParamsOfPageT);

    /**
     * 提供给原生使用
     */
    boolean doAction(RNActionTypeEnum actionTypeEnum);

    boolean doAction(RNActionTypeEnum actionTypeEnum, Map<String, Object> params);

    boolean doAction(RNActionTypeEnum actionTypeEnum, Activity activity, Map<String, Object> params, IActionCallback actionCallback);

    void openRouteInCurrentPage(String route, HashMap<String, Object> stringObjectHashMap);

    void rouetNeedFirstOpenSkip(String route);
    <T> T getData(RNDataTypeEnum dataTypeEnum);
}
