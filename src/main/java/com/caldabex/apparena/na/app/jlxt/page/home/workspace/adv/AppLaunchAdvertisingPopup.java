/*
 * Fills in an AppLaunchPopup from a single AdvertisingData item: the layout, the image URL, the
 * object id and the action for a tap on the image. A tap hands that same item to
 * AdvertisingItemHolder.openAdvDetail, so image, id and destination always come from one item.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.adv;

import android.content.Context;

import com.caldabex.apparena.na.app.base.bean.AdvertisingData;
import com.caldabex.apparena.na.app.base.holder.adv.AdvertisingItemHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.AppLaunchPopup;

/**
 * 首页启动广告
 */
public class AppLaunchAdvertisingPopup extends AppLaunchPopup {
    /**
     * Must be non-null, because getImageUrl, clickImage and getObejctId all read it without a null
     * check.
     */
    private final AdvertisingData mAdvertisingData;

    public AppLaunchAdvertisingPopup(Context context, AdvertisingData advertisingData) {
        super(context);
        mAdvertisingData = advertisingData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_app_launch_advertisng;
    }

    @Override
    protected String getImageUrl() {
        return mAdvertisingData.imageUrl;
    }

    @Override
    protected void clickImage() {
        AdvertisingItemHolder.openAdvDetail(mAdvertisingData);
    }

    @Override
    protected String getObejctId() {
        return mAdvertisingData.id;
    }

    @Override
    protected boolean enableNotHint() {
        // Returns false here, while InviteActivePopup returns true; this class still supplies its
        // own key through getNotHintDBKey.
        return false;
    }

    @Override
    protected String getNotHintDBKey() {
        return "appLaunchAdvertising";
    }
}
