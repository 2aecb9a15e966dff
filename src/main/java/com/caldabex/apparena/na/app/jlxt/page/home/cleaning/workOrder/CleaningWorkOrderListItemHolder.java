/*
 * Binds one CleaningWordOrderData to a work-order row: product and attribute, work number, service
 * time, customer, address, demand and fee. The call button opens the dialer with the customer's
 * phone. Tapping the row sets CleaningFragment.mNeedRefresh and then asks the RN service to open
 * the WorkOrderDetail page with the record's id.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.workOrder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningWordOrderData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.string.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 派工单条目：服务项目、工单号、服务时间、客户与地址、客户需求、服务费，可拨打客户电话，点击进入派工单详情。
 */
public class CleaningWorkOrderListItemHolder extends RecyclerBaseViewHolder<CleaningWordOrderData> {
    private TextView mTvProduct;
    private TextView mTvBizNo;
    private TextView mTvServiceTime;
    private TextView mTvCustomer;
    private TextView mTvAddress;
    private TextView mTvDemand;
    private TextView mTvServiceFee;

    /**
     * Per-holder formatter giving minute-precision text for the service time.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public CleaningWorkOrderListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_work_order_list_item;
    }

    @Override
    protected void initViewConfig() {
        mTvProduct = (TextView) $(R.id.tv_product);
        mTvBizNo = (TextView) $(R.id.tv_biz_no);
        mTvServiceTime = (TextView) $(R.id.tv_service_time);
        mTvCustomer = (TextView) $(R.id.tv_customer);
        mTvAddress = (TextView) $(R.id.tv_address);
        mTvDemand = (TextView) $(R.id.tv_demand);
        mTvServiceFee = (TextView) $(R.id.tv_service_fee);

        findViewById(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only prefills the dialer; no call starts until the user confirms.
                intent.setData(Uri.parse("tel:" + data.customerPhone));
                // Started from the activity that ArenaBaseActivity reports as being in the
                // foreground.
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }
        });

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 派工单详情中可能派工、修改，回来时刷新
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>(1);
                params.put("id", data.id);
                // Without an RN service no page opens, though the refresh flag is already set by
                // then.
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("WorkOrderDetail", params);
                }
            }
        });
    }

    @Override
    protected void showView() {
        // Product name and attribute are joined by one space, e.g. a product and its size shown on
        // one line.
        mTvProduct.setText(StringUtil.getString(data.productName) + " " + StringUtil.getString(data.productAttrName));
        mTvBizNo.setText("工单号：" + StringUtil.getString(data.bizNo));
        // serviceTime is read as epoch milliseconds; zero or below leaves only the label.
        mTvServiceTime.setText("服务时间：" + (data.serviceTime > 0 ? mDateFormat.format(new Date(data.serviceTime)) : ""));
        mTvCustomer.setText(StringUtil.getString(data.customerName) + " " + StringUtil.getString(data.customerPhone));
        // Always shown, unlike the order row. The five parts are joined with no separators.
        mTvAddress.setText(StringUtil.getString(data.province) + StringUtil.getString(data.city)
                + StringUtil.getString(data.district) + StringUtil.getString(data.address)
                + StringUtil.getString(data.houseNumber));
        mTvDemand.setText("客户需求：" + StringUtil.getString(data.demand));
        // An empty demand hides the whole line, label included. Below, the fee is divided by 100f,
        // so 8800 reaches formatMoney as 88.0.
        mTvDemand.setVisibility(TextUtils.isEmpty(data.demand) ? View.GONE : View.VISIBLE);
        // 服务费单位为分
        mTvServiceFee.setText("服务费：¥" + StringUtil.formatMoney(data.serviceFee / 100f));
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
