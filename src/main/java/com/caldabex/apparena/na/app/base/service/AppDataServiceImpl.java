/*
 * Answers app data requests, asking the custom operations added through addCustomAppDataOperation
 * first, in the order they were added. getData consults only those operations and returns the
 * first non-null result. operationData falls back to a proxy found through the router and returns
 * true once anyone handles the request. getPageClass and initData go to the proxy alone.
 */
package com.caldabex.apparena.na.app.base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.AppDataServiceProxy;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperation;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperationCallback;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/service/appData")
public class AppDataServiceImpl implements AppDataService {

    private AppDataServiceProxy mAppDataServiceProxy;

    private List<ICustomAppDataOperation> mCustomAppDataOperationList = new ArrayList<>(2);

    /**
     * The lookup is cached only once it succeeds. A null result leaves the field null, so the
     * router is asked again on the next call.
     */
    private AppDataServiceProxy getAppDataServiceProxy() {
        if (mAppDataServiceProxy == null) {
            mAppDataServiceProxy = ARouter.getInstance().navigation(AppDataServiceProxy.class);
        }
        return mAppDataServiceProxy;
    }

    @Override
    public <T> T  getData(AppDataTypeEnum appDataType) {

        for (ICustomAppDataOperation operation : mCustomAppDataOperationList) {
            // Unchecked cast: if the caller's T does not match, the ClassCastException surfaces
            // where the caller assigns the result.
            T data = (T) operation.getData(appDataType);
            if (data != null) {
                return data;
            }
        }

        // Reached when no operation is registered or all return null; the proxy is not consulted
        // for data.
        return null;
    }

    @Override
    public boolean operationData(AppDataOperationTypeEnum operationType, Map<String, Object> params, ICustomAppDataOperationCallback callback) {

        for (ICustomAppDataOperation operation : mCustomAppDataOperationList) {
            // The first operation returning true wins, so later operations and the proxy never see
            // that request.
            if (operation.operationData(operationType, params, callback)) {
                return true;
            }
        }

        AppDataServiceProxy appDataServiceProxy  = getAppDataServiceProxy();
        if (appDataServiceProxy != null) {
            boolean dataProxy = appDataServiceProxy.operationData(operationType, params, callback);
            if (dataProxy) {
                return true;
            }
        }

        // false means neither a custom operation nor the proxy handled the request, including when
        // no proxy exists.
        return false;
    }

    @Override
    public Class getPageClass(PageClassTypeEnum pageClassType) {
        AppDataServiceProxy appDataServiceProxy  = getAppDataServiceProxy();
        if (appDataServiceProxy != null) {
            Class pageClass = appDataServiceProxy.getPageClass(pageClassType);
            if (pageClass != null) {
                return pageClass;
            }
        }

        return null;
    }

    @Override
    public void addCustomAppDataOperation(ICustomAppDataOperation customAppDataOperation) {
        // An operation already in the list (by equals) is not added again, so it is never
        // consulted twice per request.
        if (!mCustomAppDataOperationList.contains(customAppDataOperation)) {
            mCustomAppDataOperationList.add(customAppDataOperation);
        }
    }

    @Override
    public void initData() {
        AppDataServiceProxy appDataServiceProxy  = getAppDataServiceProxy();
        if (appDataServiceProxy != null) {
            appDataServiceProxy.initData();
        }
    }

    @Override
    public void init(Context context) {

    }
}
