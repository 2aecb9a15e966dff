/*
 * Renders one ad image with rounded corners and opens the ad's target when it is tapped.
 * openAdvDetail is static so other code can open an ad without a holder. It chooses an action from
 * linkUrl and linkType: a web page, a route page, or a mini program. With no linkUrl it falls back
 * to an image preview of detailImage. It then always tries to record a click statistic through the
 * APP_DATA service, whichever branch ran.
 */
package com.caldabex.apparena.na.app.base.holder.adv;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.na.app.base.bean.AdvertisingData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告的条目holder。
 */
public class AdvertisingItemHolder extends BaseHolder<AdvertisingData> {
    // region 属性
    public int mRadius;
    // endregion

    // region 控件
    private ImageView mIvAdv;
    // endregion

    // region 业务实现
    @Override
    protected int getViewLayout() {
        return R.layout.advertising_item_holder;
    }

    @Override
    protected void initViewConfig() {
        mIvAdv = (ImageView) $(R.id.iv_adv);
        mIvAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads data at tap time, so the ad opened is whatever was last passed to setData.
                openAdvDetail(data);
            }
        });

        // Item width is the screen minus a 10 dp margin on each side. With a 1080 px screen and
        // getDip10() = 30, width = 1020 and height = (int)(1020*88/355) = 252. Only the height is
        // written back; the width comes from the layout.
        int widthScrren = UIUtils.getScreenWidth();
        int width = (int) (widthScrren - UIUtils.getDip10() * 2);
        int height = (int) (width * 88.0f / 355);
        ViewGroup.LayoutParams params = mIvAdv.getLayoutParams();
        params.height = height;
        mIvAdv.setLayoutParams(params);
    }

    @Override
    public void refreshView() {
        // Zero radius means the parent gave none, so the default is 0.4 × getDip10(), e.g. 12 px
        // when getDip10() is 30.
        int radius = this.mRadius == 0 ? (int) (UIUtils.getDip10() * 0.4) : this.mRadius;
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(radius));

        Glide.with(UIUtils.getContext()).load(data.imageUrl)
                .apply(options)
                .into(mIvAdv);
    }
    // endregion

    // region 外部调用
    public static void openAdvDetail(final AdvertisingData d) {

        // A non-empty linkUrl selects by linkType. Any linkType other than "1", "2" or "3" does
        // nothing here except the click record below.
        if (!TextUtils.isEmpty(d.linkUrl)) {
            if ("2".equals(d.linkType)) {
                // linkUrl is passed as a remote URL to the web view route, with topic as its
                // title.
                ARouter.getInstance().build("/h5/webView")
                        .withBoolean("isRemoteUrl", true)
                        .withString("intentName", d.topic)
                        .withString("intentUri", d.linkUrl)
                        .navigation();
            } else if ("1".equals(d.linkType)) {
                // Only a linkUrl containing "{" is parsed, as a JSON object with "route" and
                // optional "id". Without a route nothing opens.
                if (d.linkUrl.contains("{")) {
                    JSONObject obj = JSON.parseObject(d.linkUrl);
                    String routerUrl = obj.getString("route");
                    if (!TextUtils.isEmpty(routerUrl)) {
                        String id = obj.getString("id");
                        Map<String, Object> params = new HashMap<>(1);
                        if (!TextUtils.isEmpty(id)) {
                            params.put("id", id);
                        }

                        RNService service = (RNService) ServiceLayerManager.getInstance()
                                .queryService(ServiceTypeEnum.RN);
                        if (service != null) {
                            service.requestOpenPage("rn://" + routerUrl, params);
                        }
                    }
                }

            } else if ("3".equals(d.linkType)) {
                try {
                    // linkUrl is expected as "<mini program id>$$<page path>". The ad id is
                    // appended as "?id=". A value without "$$" has no param[1]; the resulting
                    // exception is caught and reported to the crash log instead of opening
                    // anything.
                    String[] param = d.linkUrl.split("\\$\\$");
                    Activity activity = ArenaBaseActivity.getForegroundActivity();
                    ConfigConstant.getInstance();
                    IWXAPI mWXapi = WXAPIFactory.createWXAPI(activity, BasisConfigConstant.mWxAppId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = param[0]; // 小程序原始id
                    req.path = param[1] + "?id=" + d.id; // 拉起小程序页面的可带参路径
                    mWXapi.sendReq(req);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }

        } else {
            // With no link, a non-empty detailImage opens a single-image preview page. With
            // neither, only the click record happens.
            if (!TextUtils.isEmpty(d.detailImage)) {
                Map<String, Object> params = new HashMap<>(2);
                params.put("title", "广告详情");
                params.put("url", d.detailImage);
                params.put("type", "adv");
                params.put("id", d.id);

                RNService rnService = (RNService) ServiceLayerManager.getInstance()
                        .queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("rn://SingleImagePreview", "广告详情", params);
                }
            }
        }

        // Runs after every branch above that returns normally. The statistic request passes no
        // callback, and any failure in it is swallowed.
        try {
        Map<String, Object> params = new HashMap<>(2);
        params.put("id", d.id);
            AppDataService service = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (service != null) {
            service.operationData(AppDataOperationTypeEnum.RECORD_CLICK_STATISTICS, params, null);
        }
        } catch (Exception e) {

    }
    }
    // endregion
}
