/*
 * Opens one of three top-level pages from the given activity: the main page through its ARouter
 * route with every PageParam as a text extra, the login route, or the guide activity. The guide
 * class comes from the shared mGuideClass field, or else from the app data service. Mode 1 then
 * finishes the source activity. Any other page type returns at once and leaves the source page
 * open.
 */
package com.caldabex.apparena.na.app.base.page;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.android.config.basis.BuildConfig;
import com.caldabex.apparena.na.app.base.bean.PageParam;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;

/**
 * Moves between the app's top-level pages: 2 main page, 3 login, 4 guide. Mode 1 closes the page
 * it leaves.
 */
public class PageSwtichControl {

    /**
     * Eagerly built singleton, so mGuideClass set once by the guide is seen by every caller.
     */
    private static final PageSwtichControl mPageSwtichControl = new PageSwtichControl();

    public static PageSwtichControl getInstance() {
        return mPageSwtichControl;
    }

    /**
     * The app's guide page; set by the guide itself, else asked from the app data service.
     */
    public Class mGuideClass;

    public void switchPage(Activity from, int pageType, int mode, PageParam... params) {
        switch (pageType) {
            case 2: {
                Postcard postcard = ARouter.getInstance().build(BuildConfig.ROUTE_NAME_MAIN);
                for (PageParam param : params) {
                    // String.valueOf turns each value into text, so the main page must read every
                    // extra as a string.
                    postcard.withString(param.key, String.valueOf(param.value));
                }
                postcard.navigation(from);
                break;
            }
            case 3:
                ARouter.getInstance().build(BuildConfig.ROUTE_NAME_LOGIN).navigation(from);
                break;
            case 4: {
                // A class fetched from the app data service is used for this call only and is not
                // stored into mGuideClass.
                Class guideClass = mGuideClass;
                if (guideClass == null) {
                    AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                    guideClass = appDataService != null ? appDataService.getPageClass(PageClassTypeEnum.GUIDE) : null;
                }
                // When no guide class is found, nothing is started, but mode 1 below still
                // finishes the source activity.
                if (guideClass != null) {
                    from.startActivity(new Intent(from, guideClass));
                }
                break;
            }
            default:
                return;
        }
        // Only reached for pages 2 to 4, after the new page was started.
        if (mode == 1) {
            from.finish();
        }
    }
}
