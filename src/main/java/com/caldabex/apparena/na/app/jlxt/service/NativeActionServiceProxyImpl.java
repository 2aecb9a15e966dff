/*
 * Handles native actions sent through the service layer. Only AUNT_SHARE_POPUP does anything: it
 * reads cached aunt data from the RN session cache and parses it into an AuntInfo, or builds a
 * bare AuntInfo holding just the id when nothing is cached. It then shows AuntSharePopup on the
 * given activity. openAction returns false in every case, including the handled one.
 */
package com.caldabex.apparena.na.app.jlxt.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntSharePopup;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.service.layer.na.action.INativeActionCallback;
import com.caldabex.apparena.service.layer.na.action.NativeActionServiceProxy;
import com.caldabex.apparena.service.layer.na.action.NativeActionTypeEnum;

import java.util.Map;

@Route(path = "/service/nativeActionProxy")
public class NativeActionServiceProxyImpl implements NativeActionServiceProxy {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean openAction(NativeActionTypeEnum nate, Activity activity, Map<String, Object> params, INativeActionCallback nativeActionCallback) {
        switch (nate) {
            case AUNT_SHARE_POPUP: {
                openAuntSharePopup(activity, params);
                break;
            }
            default: {

            }
        }
        return false;
    }


    private void openAuntSharePopup(Activity activity, Map<String, Object> params) {
        // params must be non-null, and "id" must be a String or null, or a ClassCastException
        // follows. A null id builds the key "share_aunt_datanull".
        String id = (String) params.get("id");
        String dataStr = ServiceLayerManager.getInstance().mCacheService.read(CacheTypeEnum.session,
                CacheModuleEnum.rn,"share_aunt_data" + id,String.class,"");
        AuntInfo auntInfo = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // A parse failure is swallowed, leaving auntInfo null, and the popup is still
                // opened with it.
                auntInfo = JSON.parseObject(dataStr, AuntInfo.class);
            } catch (Exception e) {

            }
        } else {
            // Example: id "42" with nothing cached gives an AuntInfo whose id is "42" and whose
            // other fields keep their defaults.
            auntInfo = new AuntInfo();
            auntInfo.id = id;
        }
        XPopup.Builder builder = new XPopup.Builder(activity);
        // The popup cannot be dragged or dismissed by an outside touch, does not move for the
        // keyboard or focus an edit text, and is destroyed when dismissed.
        builder.isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .asCustom(new AuntSharePopup(activity, auntInfo,0))
                .show();
    }
}
