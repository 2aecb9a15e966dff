/*
 * Row holder for the nav strip that shows a string and marks itself selected when its mItemIndex
 * equals the parent CleaningPageNavHolder's mOperationItemIndex. Example: after a tap on position
 * 2, the next redraw selects the row at index 2 and clears every other row.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;

public class CleaningPageNavStatisticstemHolder extends RecyclerBaseViewHolder<String> {

    private TextView mTvName;

    public CleaningPageNavStatisticstemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void showView() {
        mTvName.setText(data);

        // Rows with no parent, or with a parent of another type, keep whatever selection state
        // they already had.
        if (mParentBaseHolder != null && mParentBaseHolder instanceof CleaningPageNavHolder) {
            CleaningPageNavHolder cleaningPageNavHolder = (CleaningPageNavHolder) mParentBaseHolder;
            //选中
            if (cleaningPageNavHolder.mOperationItemIndex == mItemIndex) {
                mHolderRootView.setSelected(true);
            } else {
                mHolderRootView.setSelected(false);
            }
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_page_nav_statistics;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
    }
}
