/*
 * Shows a screen-wide banner of ad images for one page location. refreshData stores the location
 * and asks the APP_DATA service for that location's ads. The service callback passes the list to
 * setData. refreshView builds one AdvertisingItemHolder page per ad and sizes the banner. It also
 * picks the padding from the stored location. The banner auto-plays only when there is more than
 * one ad.
 */
package com.caldabex.apparena.na.app.base.holder.adv;

import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.na.app.base.bean.AdvertisingData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperationCallback;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告holder。配置位置即可。
 * 如果有特殊样式，可继承复写getViewLayout()等方法。
 */

public class AdvertisingHolder extends BaseViewHolder<List<AdvertisingData>> {
    // region 属性
    public int mRadius;
    /**
     * Only this location gets the tighter padding in refreshView; every other location, including
     * those below, shares the other padding.
     */
    public static final int LOCATION_WORKSPACE = 1;

    /**
     * 线索清单
     */
    public static final int LOCATION_CLUE = 12;

    public static final int LOCATION_AUNT = 13;

    /**
     * app-launch
     */
    public static final int LOCATION_APP_LAUNCH = 14;

    // endregion

    // region 控件
    private BGABanner mBackgroundBanner;
    // endregion

    // region 数据
    private int mLocation;
    // endregion

    // region 业务实现
    @Override
    protected int getViewLayout() {
        return R.layout.advertising_holder;
    }

    @Override
    protected void initViewConfig() {
        mBackgroundBanner = (BGABanner) findViewById(R.id.banner_guide_background);
    }

    @Override
    public void refreshView() {
        int imageViewWidth = UIUtils.getScreenWidth();
        // Keeps a 355:88 aspect ratio with integer math, e.g. a 1080 px screen gives 1080*88/355 =
        // 267 px.
        int imageViewHeight = imageViewWidth * 88 / 355;

        ViewGroup.LayoutParams params = mBackgroundBanner.getLayoutParams();
        params.width = imageViewWidth;
        params.height = imageViewHeight;
        mBackgroundBanner.setLayoutParams(params);

        // One item holder per ad; its root view becomes one banner page, in list order.
        List<View> votes = new ArrayList<>(this.data.size());
        for (AdvertisingData d : data) {
            AdvertisingItemHolder holder = new AdvertisingItemHolder();
            votes.add(holder.getRootView());

            // Zero means "not set", so the item holder falls back to its own default corner
            // radius.
            if (this.mRadius != 0) {
                holder.mRadius = mRadius;
            }
            // The radius is assigned before setData so that the item's refreshView sees it when
            // loading the image.
            holder.setData(d);
        }
        // Keeps two pages on each side alive so swiping does not recreate the image views.
        mBackgroundBanner.setOffscreenPageLimit(2);
        mBackgroundBanner.setData(votes);

        // Reads mLocation, so refreshData must have set it before this runs. Otherwise the default
        // 0 selects the second branch.
        if (this.mLocation == LOCATION_WORKSPACE) {
            mHolderRootView.setPadding(0, 0, 0, (int) (UIUtils.getDip10() * 0.2));
        } else {
            mHolderRootView.setPadding(0, UIUtils.getDip10(), 0, (int) (UIUtils.getDip10() * 0.4));
        }

        // A single ad stays still; with two or more the banner cycles.
        mBackgroundBanner.setAutoPlayAble(this.data.size() > 1);
    }
    // endregion

    // region 外部调用

    /**
     * 获取数据
     */
    public void refreshData(int location, Runnable existAdvCallback) {
        // Stored before the request so the refreshView triggered by the returned data lays out for
        // this location.
        this.mLocation = location;


        Map<String, Object> params = new HashMap<>(1);
        params.put("position", location);
        params.put("appFlag", "jlxt");
        try {
            AppDataService service = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
            if (service != null) {
                // The request is asynchronous. The data and existAdvCallback arrive only in the
                // callback. If the service is absent or the call throws, nothing is set and
                // existAdvCallback never runs.
                service.operationData(AppDataOperationTypeEnum.QUERY_APP_LAUNCH_ADV, params
                        , new ICustomAppDataOperationCallback<List<AdvertisingData>>() {
                            @Override
                            public void callback(List<AdvertisingData> o) {
                                setData(o);

                                if (existAdvCallback != null) {
                                    existAdvCallback.run();
                                }
                            }
                        });
            }
        } catch (Exception e) {

        }

    }
    // endregion
}
