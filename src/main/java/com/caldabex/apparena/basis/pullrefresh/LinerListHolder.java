/*
 * Abstract linear-list variant of RecyclerListHolder that fills its configuration hooks with
 * defaults. Downward pull, upward push and automatic pull are enabled, the layout is linear rather
 * than grid, and the top decoration is drawn. There are no extra items, item ids, padding or
 * custom scroll listener. Subclasses override only the hooks that differ.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.util.UIUtils;

import java.util.List;

//线性布局列表
public abstract class LinerListHolder<T> extends RecyclerListHolder<T> {
    @Override
    protected boolean isEnableDownPull() {
        return true;
    }

    @Override
    protected boolean isEnableUpPush() {
        return true;
    }

    @Override
    protected List<OtherViewItem> getOtherItemList() {
        return null;
    }

    @Override
    protected String getDataItemId(T t) {
        return null;
    }

    @Override
    protected boolean isEnableAutoDownPull() {
        return true;
    }

    @Override
    protected boolean isGridLayout() {
        return false;
    }

    @Override
    protected boolean isLinerLayout() {
        return true;
    }

    @Override
    protected int getItemCount() {
        return 0;
    }

    @Override
    protected void setListView(RecyclerView recyclerView) {

    }

    @Override
    protected int getSpacing() {
        // Half of getDip10 using integer division, so an odd value rounds down; for example, 15
        // gives 7.
        return UIUtils.getDip10() / 2;
    }

    @Override
    protected boolean drawTopDecoration() {
        return true;
    }

    @Override
    protected int getLeftPadding() {
        return 0;
    }

    @Override
    protected int getRightPadding() {
        return 0;
    }

    @Override
    protected int getTopPadding() {
        return 0;
    }

    @Override
    protected int getBottomPadding() {
        return 0;
    }

    @Override
    protected RecyclerView.OnScrollListener getCustomOnScrollListener() {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes the click straight to RecyclerListHolder's handling.
        super.onItemClick(view, position);
    }
}
