/*
 * A center popup that shows a service contact's head image, name and QR image, and offers actions
 * to save that image, post an evaluation, open the help center, or place a call. The SystemService
 * comes either from the constructor or from a POST query run on the long thread pool when the
 * popup is created. showData copies its fields into members on the main thread, and onClick later
 * reads those members. Every click closes the popup before its action runs.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.SystemService;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class ServerPopup extends CenterPopupView implements View.OnClickListener {
    public ServerPopup(Context context) {
        super(context);
    }

    /**
     * Supplying a SystemService here makes onCreate skip the network query.
     */
    public ServerPopup(Context context, SystemService mSystemService) {
        super(context);
        this.mSystemService = mSystemService;
    }

    private SystemService mSystemService;
    private String mHeadPhoto;
    private String mWechat;
    private String mPhone;
    private String mName;
    private String mServerId;

    private ImageView mIvHead;
    private TextView mTvName;
    private ImageView mIvServerWechat;

    private String mWechatAcct;

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_server;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mIvServerWechat = findViewById(R.id.iv_server_wechat);
        ImageView mIvActionIcon = findViewById(R.id.iv_action_icon);
        ImageView mIvServerIcon = findViewById(R.id.iv_server_icon);
        Glide.with(UIUtils.getContext()).load("https://oss.media.example/ehomeresource/appimage/home/lock_action.png").into(mIvActionIcon);
        Glide.with(UIUtils.getContext()).load("https://oss.media.example/ehomeresource/appimage/home/link_server.png").into(mIvServerIcon);
        findViewById(R.id.stv_evaluation).setOnClickListener(ServerPopup.this);
        findViewById(R.id.iv_action_icon).setOnClickListener(ServerPopup.this);
        findViewById(R.id.iv_server_icon).setOnClickListener(ServerPopup.this);
        findViewById(R.id.tv_close).setOnClickListener(ServerPopup.this);
        mIvServerWechat.setOnClickListener(ServerPopup.this);

        // Without a SystemService, the query runs off the main thread. showData is posted back
        // only when the response carries data, so on a failed or empty response the popup keeps
        // its layout defaults.
        if (mSystemService != null) {
            showData();
        } else {
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/crmsystemservice/query", SystemService.class);
                    if (data != null && data.data != null) {
                        // Set on the worker thread; showData reads it later on the main thread
                        // through runInMainThread.
                        mSystemService = (SystemService) data.data;
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showData();
                            }
                        });
                    }
                }
            });
        }
    }

    private void showData() {
        if (mSystemService == null) {
            return;
        }
        // These are copied into fields because onClick reads mName, mHeadPhoto, mServerId, mWechat
        // and mPhone later; until this method runs, they are all null.
        mHeadPhoto = mSystemService.headImg;
        mWechat = mSystemService.wechat;
        mName = mSystemService.name;
        mWechatAcct = mSystemService.wechatAcct;
        mPhone = mSystemService.phone;
        mServerId = mSystemService.id;

        // When isEhomeApp() is false, the call action dials wechatAcct in place of phone.
        if (!ConfigConstant.isEhomeApp()) {
            mPhone = mWechatAcct;
        }

        try {
            // The image is center-cropped and then given rounded corners with a radius of 0.4
            // times getDip10(); for example, a value of 25 gives a 10 px radius.
            RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners((int) (UIUtils.getDip10() * 0.4))));

            // An empty headImg falls back to a fixed default head image.
            Glide.with(UIUtils.getContext()).load(!TextUtils.isEmpty(mHeadPhoto) ? mHeadPhoto : "http://oss.media.example/ehomecloud/img/service-head.png").apply(options).into(mIvHead);
            // With no QR image URL, iv_server_wechat keeps whatever image the layout sets.
            if (!TextUtils.isEmpty(mWechat)) {
                Glide.with(UIUtils.getContext()).load(mWechat).into(mIvServerWechat);
            }
            if (!TextUtils.isEmpty(mName)) {
                mTvName.setText(mName);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Every click, including tv_close, closes the popup first, and the branches below then act
        // on the stored fields. The call branch does nothing while mPhone is empty.
        dismiss();
        int id = view.getId();

        // Saves the image at mWechat into the foreground activity's album and reports success or
        // failure with a system toast.
        if (id == R.id.iv_server_wechat) {
            // Save the WeChat QR code image to the album
            FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), mWechat, "jpg", new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String path) {
                    UIUtils.showToastBySystem("保存成功");
                }

                @Override
                public void error(String msg) {
                    UIUtils.showToastBySystem("保存失败");
                }
            });
        } else if (id == R.id.stv_evaluation) {
            // Come and evaluate the technician.
            Map<String, Object> params = new HashMap<>(2);
            // If showData never ran, these three values are null and are still put into the map.
            params.put("afterSaleName", mName);
            params.put("afterSaleHeadImg", mHeadPhoto);
            params.put("afterSaleId", mServerId);

            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            // The page opens only when the service layer returns the matching service; otherwise
            // the click just closes the popup.
            if (rnService != null) {
                rnService.requestOpenPage("rn://publishEvaluation", "发表评价", params);
            }

        } else if (id == R.id.iv_action_icon) {
            // Help center
            WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
            if (webService != null) {
                webService.requestOpenPage("helpCenter", "帮助中心", null, null);
            }

        } else if (id == R.id.iv_server_icon) {
            // Call the technician
            if (!TextUtils.isEmpty(mPhone)) {
                // Can be called
                AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), mPhone);
            }
        }
    }

}
