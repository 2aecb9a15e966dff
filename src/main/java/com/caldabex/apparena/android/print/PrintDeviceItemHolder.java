/*
 * List row showing one PrintDeviceInfo and its connect button. showView binds the record and, for
 * cached entries, stores this holder in the record's holder field so other code can reach the row;
 * linkSuccess and disconnect restyle the button and set mLinkSuccess.
 */
package com.caldabex.apparena.android.print;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;

public class PrintDeviceItemHolder extends RecyclerBaseViewHolder<PrintDeviceInfo> {
    private TextView mTvName;
    private TextView mTvMac;
    private TextView mTvWiFi;
    public SuperTextView mStvLinkBtn;
    private View mLlMacContainer;
    /**
     * Only linkSuccess and disconnect change this flag; showView does not reset it, so a recycled
     * row keeps the last value.
     */
    public boolean mLinkSuccess;
    /**
     * Record last bound to this row, kept so its back-reference can be cleared when the row is
     * rebound.
     */
    private PrintDeviceInfo mBoundData;

    public PrintDeviceItemHolder(ViewGroup container) {
        super(container);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_print_device_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = findViewById(R.id.tv_name);
        mTvMac = findViewById(R.id.tv_mac);
        mTvWiFi = findViewById(R.id.tv_wifi);
        mStvLinkBtn = findViewById(R.id.tv_link);
        mLlMacContainer = findViewById(R.id.ll_mac_container);
    }

    @Override
    protected void showView() {
        // When the row is rebound to another record, the old record's back-reference is cleared
        // only if it still points here, so that record stops updating a row now showing something
        // else.
        if (mBoundData != null && mBoundData != data && mBoundData.mPrintDeviceItemHolder == this) {
            mBoundData.mPrintDeviceItemHolder = null;
        }
        mBoundData = data;
        mTvName.setText(data.name);
        if (data.cache) {
            mLlMacContainer.setVisibility(View.VISIBLE);
            mTvWiFi.setText("WIFI：" + data.wifiName);
            mTvMac.setText(data.mac);
            data.mPrintDeviceItemHolder = this;
        } else {
            // Non-cached entries hide the mac container, show the mac in the Wi-Fi line, and get
            // no back-reference.
            mLlMacContainer.setVisibility(View.GONE);
            mTvWiFi.setText(data.mac);
        }
    }

    public void linkSuccess(String wifiName, String macAddress) {
        mLinkSuccess = true;
        mStvLinkBtn.setText("断开");
        int mainColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        mStvLinkBtn.setSolid(Color.WHITE);
        mStvLinkBtn.setStrokeColor(mainColor);
        mStvLinkBtn.setStrokeWidth(UIUtils.dip2px(0.5f));
        mStvLinkBtn.setTextColor(mainColor);
        mLlMacContainer.setVisibility(View.VISIBLE);
        mTvWiFi.setText("WIFI：" + wifiName);
        mTvMac.setText(data.mac);
    }

    /**
     * Unlike linkSuccess, this keeps the current stroke color and mac container visibility.
     */
    public void disconnect() {
        mLinkSuccess = false;
        mStvLinkBtn.setText("连接");
        int mainColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        mStvLinkBtn.setSolid(mainColor);
        mStvLinkBtn.setStrokeWidth(UIUtils.dip2px(0.5f));
        mStvLinkBtn.setTextColor(Color.WHITE);
    }
}
