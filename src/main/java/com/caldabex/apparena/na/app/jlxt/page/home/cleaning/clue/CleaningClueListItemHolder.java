/*
 * Binds one customer record to a list card and wires its three tap targets. showView fills the
 * avatar, name, phone with address, balance, and package and coupon counts from the bound data.
 * The call button opens the dialer, while the create-order button and the card itself set
 * CleaningFragment.mNeedRefresh and ask the RN service to open a page with the customer id.
 * Listeners are attached once in initViewConfig and read data when tapped, so they act on
 * whichever record is bound at that moment.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.clue;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningClueData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.string.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CleaningClueListItemHolder extends RecyclerBaseViewHolder<CleaningClueData> {
    private TextView mTvName;
    private ImageView mIvPhoto;
    private TextView mTvPhoneAddress;
    private TextView mTvBalance;
    private TextView mTvSetMeal;
    private TextView mTvDiscountCoupn;

    public CleaningClueListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_clue_list_app_item;
    }

    @Override
    protected void initViewConfig() {
        mIvPhoto = (ImageView) $(R.id.iv_head_photo);
        mTvName = (TextView) $(R.id.tv_name);
        mTvPhoneAddress = (TextView) $(R.id.tv_phone_address);
        mTvBalance = (TextView) $(R.id.tv_balance);
        mTvSetMeal = (TextView) $(R.id.tv_set_meal);
        mTvDiscountCoupn = (TextView) $(R.id.tv_discount_coupon);

        findViewById(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer with the number; the user still places the
                // call.
                intent.setData(Uri.parse("tel:" + data.phone));
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }
        });

        findViewById(R.id.stv_proxy_clue_create_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 代录单只要点击就刷新Fragment
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>();
                params.put("id", data.id);
                // Without a registered RN service the tap only sets the refresh flag and opens
                // nothing; the card tap below behaves the same way.
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("ValetOrder", params);
                }
            }
        });

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客户点击就刷新Fragment
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>();
                params.put("id", data.id);
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("ClientDetail", params);
                }
            }
        });
    }

    @Override
    protected void showView() {
        // A null or empty headImgUrl falls back to the grey logo, and the thumbnail query is added
        // to either choice.
        String headPhotoUri = !TextUtils.isEmpty(data.headImgUrl) ? data.headImgUrl : BasisConfigConstant.JZJ_SHELL_APK_LOGO_GREY;
        // Asks the image host for a 240 by 240 thumbnail at quality 100.
        headPhotoUri = headPhotoUri + "?imageMogr2/thumbnail/240x240/quality/100";
        Glide.with(UIUtils.getContext()).load(headPhotoUri).into(mIvPhoto);
        mTvName.setText(data.name);
        // Phone alone first; replaced by phone, a newline and the joined address parts when an
        // address is present.
        mTvPhoneAddress.setText(data.phone);
        if (data.address != null) {
            // Address parts are concatenated with no separators between them.
            mTvPhoneAddress.setText(data.phone + "\n"
                    + StringUtil.getString(data.address.province)
                    + StringUtil.getString(data.address.city)
                    + StringUtil.getString(data.address.district)
                    + StringUtil.getString(data.address.address)
                    + StringUtil.getString(data.address.houseNumber));
        }
        // balance is in hundredths: 12345 becomes "123.45". The #.00 pattern drops the leading
        // zero, so 5 gives ".05" and 0 gives ".00", which the next line turns into "0.05" and
        // "0.00".
        String balance = new DecimalFormat("#.00").format(data.balance / 100.0f);
        mTvBalance.setText("余额：" + (balance.startsWith(".") ? "0" + balance : balance));
        mTvSetMeal.setText("套餐：" + data.packageNum);
        mTvDiscountCoupn.setText("优惠券：" + data.couponNum);
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
