/*
 * Binds one CleaningOrderData to an order row and wires two actions. The call button opens the
 * phone dialer with the buyer's number. A tap on the row sets the static
 * CleaningFragment.mNeedRefresh flag and then asks the RN service to open the OrderDetail page
 * with the order id. showView formats the add time, joins the address parts, shows goods usage and
 * converts the paid amount from cents.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.order;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningOrderData;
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
 * 订单条目：订单名称、下单时间、客户与地址、服务单与商品使用情况、实付款，可拨打客户电话，点击进入订单详情。
 */
public class CleaningOrderListItemHolder extends RecyclerBaseViewHolder<CleaningOrderData> {
    private TextView mTvTitle;
    private View mTvNewFlag;
    private TextView mTvAddTime;
    private TextView mTvCustomer;
    private TextView mTvAddress;
    private TextView mTvGoodsInfo;
    private TextView mTvPayCash;

    /**
     * Each holder keeps its own formatter, producing minute-precision text such as year-month-day
     * hour:minute.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public CleaningOrderListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_order_list_item;
    }

    @Override
    protected void initViewConfig() {
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvNewFlag = $(R.id.tv_new_flag);
        mTvAddTime = (TextView) $(R.id.tv_add_time);
        mTvCustomer = (TextView) $(R.id.tv_customer);
        mTvAddress = (TextView) $(R.id.tv_address);
        mTvGoodsInfo = (TextView) $(R.id.tv_goods_info);
        mTvPayCash = (TextView) $(R.id.tv_pay_cash);

        findViewById(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, and the user still places the call. The
                // intent is started from whichever activity ArenaBaseActivity reports as being in
                // the foreground.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data.buyerUserPhone));
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }
        });

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 订单详情中可能修改订单，回来时刷新
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>(1);
                params.put("id", data.id);
                // If no RN service is returned, nothing opens, although the refresh flag has
                // already been set.
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("OrderDetail", params);
                }
            }
        });
    }

    @Override
    protected void showView() {
        mTvTitle.setText(StringUtil.getString(data.title));
        // Only a newFlag equal to 1 shows the badge; any other value hides it.
        mTvNewFlag.setVisibility(data.newFlag == 1 ? View.VISIBLE : View.GONE);
        // addTime is read as epoch milliseconds. Zero or a negative value shows an empty time.
        mTvAddTime.setText(data.addTime > 0 ? mDateFormat.format(new Date(data.addTime)) : "");
        mTvCustomer.setText(StringUtil.getString(data.buyerUserName) + " " + StringUtil.getString(data.buyerUserPhone));
        // Without an address object the address row is hidden. Otherwise province, city, district,
        // street address and house number are joined with no separators.
        if (data.orderAddressVo != null) {
            mTvAddress.setText(StringUtil.getString(data.orderAddressVo.province)
                    + StringUtil.getString(data.orderAddressVo.city)
                    + StringUtil.getString(data.orderAddressVo.district)
                    + StringUtil.getString(data.orderAddressVo.address)
                    + StringUtil.getString(data.orderAddressVo.houseNumber));
            mTvAddress.setVisibility(View.VISIBLE);
        } else {
            mTvAddress.setVisibility(View.GONE);
        }
        // Reads e.g. 服务单：2笔  已用：3/5 for two service orders and three of five goods used. On the
        // next line the paid amount is divided by 100f, so a payCash of 12550 reaches formatMoney
        // as 125.5.
        mTvGoodsInfo.setText("服务单：" + data.serviceOrderNum + "笔  已用：" + data.usedGoodsNum + "/" + data.totalGoodsNum);
        // 实付款单位为分
        mTvPayCash.setText("实付：¥" + StringUtil.formatMoney(data.payCash / 100f));
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
