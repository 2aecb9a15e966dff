/*
 * List row holding an add-device button. Clicking it asks the owning PrintDeviceManageActivity,
 * which callers assign to the public field, to run scanPrintDevice(false).
 */
package com.caldabex.apparena.android.print;

import android.view.ViewGroup;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;

public class AddPrintDeviceHolder extends RecyclerBaseViewHolder {
    public PrintDeviceManageActivity mPrintDeviceManageActivity;

    public AddPrintDeviceHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_add_device;
    }

    @Override
    protected void initViewConfig() {
        findViewById(R.id.tv_add_device).setOnClickListener(v -> {
            // The activity is assigned after construction, so a click before assignment is
            // ignored.
            if (mPrintDeviceManageActivity != null) {
                mPrintDeviceManageActivity.scanPrintDevice(false);
            }

        });
    }

    @Override
    protected void showView() {

    }
}
