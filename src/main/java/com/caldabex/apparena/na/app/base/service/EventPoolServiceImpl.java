/*
 * Keeps a map from tag to an arbitrary event object, so one page can leave an object that another
 * page can fetch by tag. Each entry is tied to an activity through the APP_LIFE_MONITOR service
 * and is removed when that activity is destroyed.
 */
package com.caldabex.apparena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.monitor.IPageLifecycleListener;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/service/eventPool")
public class EventPoolServiceImpl implements EventPoolService {

    private Map<String, Object> mEventPool = new HashMap<>(10);

    @Override
    public void init(Context context) {

    }

    @Override
    public <T> void registerEvent(Activity activity, final String tag, final T event) {
        // Registering a tag that is already present replaces the earlier object.
        mEventPool.put(tag, event);

        // A null activity falls back to the foreground activity. If there is none, no listener is
        // registered and the entry stays until clearEvent is called.
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }

        // 页面销毁时清除对应事件
        if (activity != null) {
            final AppLifeMonitorService appLifeMonitorService = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
            if (appLifeMonitorService != null) {
                appLifeMonitorService.callRegisterPageLifecycleListener(activity, new IPageLifecycleListener() {
                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        appLifeMonitorService.unRegisterAppStatusListener(activity);
                        // This is an identity check: the entry is removed only if the tag still
                        // maps to this same object, so a later registration under the same tag
                        // survives the first page's destruction.
                        if (mEventPool.get(tag) == event) {
                            clearEvent(tag);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void clearEvent(String tag) {
        if (mEventPool.containsKey(tag)) {
            mEventPool.remove(tag);
        }
    }

    @Override
    public <T> T getEvent(String tag) {
        // An unknown tag gives null. The cast is unchecked, so the caller must ask for the type
        // that was stored.
        if (mEventPool.containsKey(tag)) {
            try {
                return (T) mEventPool.get(tag);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }
}
