/*
 * A row in the popup list for one scheduled slot. It shows the slot's start and end time, product,
 * customer name, and an address trimmed to 8 characters. The times are parsed from full-format
 * strings and reformatted against the day handed in by the popup.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningSchedulingTimeData;
import com.caldabex.apparena.util.time.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保洁管理-施工排班(挂件)-阿姨的订单-列表项
 */
public class AuntSchedulingListItem extends RecyclerBaseViewHolder<CleaningSchedulingTimeData> {
    /**
     * The reference day passed to DateUtil.getNewChatTimeSketchy when formatting both the start
     * and end time.
     */
    private final Date mOffsetTime;
    private TextView mTvTime;
    private TextView mTvProduct;
    private TextView mTvName;
    private TextView mTvAddress;
    private static SimpleDateFormat mSimpleDateFormat;

    public AuntSchedulingListItem(ViewGroup parentView, Date offsetTime) {
        super(parentView);
        this.mOffsetTime = offsetTime;
    }

    @Override
    protected void showView() {
        // The formatter is static, so it is created on the first bind and then shared by every
        // instance of this row.
        if(mSimpleDateFormat == null){
            mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        }
        String startTimeText = null;
        String endTimeText = null;
        // If either time fails to parse, the time text is cleared and the rest of the row
        // is still filled in.
        try {
            // The start and end strings must match DateUtil.DATE_FORMATER_FULL. The joined text is
            // set only after both parse.
            long startTime = DateUtil.DATE_FORMATER_FULL.parse(data.startTime).getTime();
            startTimeText = DateUtil.getNewChatTimeSketchy(startTime,false,true,"HH:mm","",mOffsetTime);
            long endTime = DateUtil.DATE_FORMATER_FULL.parse(data.endTime).getTime();
            endTimeText = DateUtil.getNewChatTimeSketchy(endTime,false,true,"HH:mm","",mOffsetTime);
            mTvTime.setText(startTimeText + "-" + endTimeText);
        } catch (ParseException e) {
            mTvTime.setText("");
        }

        mTvProduct.setText(data.productName);
        mTvName.setText(data.customerName);
        // A null or empty address becomes "", so the length check below never sees null.
        String addressLower = TextUtils.isEmpty(data.address) ? "" : data.address;
        // Only addresses longer than 8 characters are cut. A 10-character address becomes its
        // first 8 characters plus "...", while an address of exactly 8 characters is shown whole.
        if(addressLower.length() > 8){
            addressLower = addressLower.substring(0,8) + "...";
        }
        mTvAddress.setText(addressLower);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_aunt_scheduling_item;
    }

    @Override
    protected void initViewConfig() {
        // showView writes to these four fields, so they must be bound here before any data is
        // shown.
        mTvTime = (TextView) $(R.id.tv_time);
        mTvProduct = (TextView) $(R.id.tv_product);
        mTvName = (TextView) $(R.id.tv_name);
        mTvAddress = (TextView) $(R.id.tv_address);
    }



    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
