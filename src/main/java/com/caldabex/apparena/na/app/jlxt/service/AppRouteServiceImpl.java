/*
 * Keeps an ordered list of route operations and, on routeSkip, offers the route to each in turn
 * until one claims it. getData serves the message route config by parsing a JSON array read from
 * the shared-preference cache. operationData handles nothing here.
 */
package com.caldabex.apparena.na.app.jlxt.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperationCallback;
import com.caldabex.apparena.service.layer.na.bean.MessageGotoRouteConfig;
import com.caldabex.apparena.service.layer.na.route.AppRouteOperationTypeEnum;
import com.caldabex.apparena.service.layer.na.route.AppRouteService;
import com.caldabex.apparena.service.layer.na.route.IAppRouteOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/service/appRoute")
public class AppRouteServiceImpl implements AppRouteService {
    /**
     * Insertion order sets priority in routeSkip. Duplicates are kept and would be asked twice.
     */
    private List<IAppRouteOperation> mAppRouteOperationList;

    public AppRouteServiceImpl(){
        mAppRouteOperationList = new ArrayList<>(2);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean operationData(AppDataOperationTypeEnum adote, Map<String, Object> params, ICustomAppDataOperationCallback customAppDataOperationCallback) {
        // Always false, so this service handles no data operation.
        return false;
    }

    @Override
    public void addAppRouteOperation(IAppRouteOperation appRouteOperation) {
        mAppRouteOperationList.add(appRouteOperation);
    }

    @Override
    public boolean routeSkip(AppRouteOperationTypeEnum arote, Map<String, Object> params) {
        // The first operation that returns true wins and later ones are not asked. An empty list
        // gives false.
        for (IAppRouteOperation operation:mAppRouteOperationList){
            if (operation.routeSkip(arote,params)){
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> T getData(AppDataTypeEnum adtet) {
        // Only MESSAGE_ROUTE_CONFIG yields data. The unchecked cast means the caller must assign
        // the result to a List<MessageGotoRouteConfig>, or a ClassCastException follows at the
        // caller.
        if (adtet == AppDataTypeEnum.MESSAGE_ROUTE_CONFIG){
            return (T)getMessageGotoRouteConfigList();
        }
        return null;
    }

    public List<MessageGotoRouteConfig> getMessageGotoRouteConfigList(){
        String s = CacheApplication.getInstance().readSpCache("messageGotoRouteConfig", String.class, null);
        Map<String,String> map = new HashMap<>();
        // A missing or empty cached string returns null, not an empty list. JSON.parseArray errors
        // are not caught here.
        if (!TextUtils.isEmpty(s)){
           return JSON.parseArray(s,MessageGotoRouteConfig.class);
        }
        return null;
    }
}
