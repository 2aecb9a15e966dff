/*
 * Renders one history term in a recycled row; showView copies the base class's data field into
 * tv_key.
 */
package com.caldabex.apparena.na.app.jlxt.page.search;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;

public class SearchHistoryItemHolder extends RecyclerBaseViewHolder<String> {

    private TextView mTvKey;

    public SearchHistoryItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_search_history_item;
    }

    @Override
    protected void initViewConfig() {
        mTvKey = $(R.id.tv_key);
    }

    @Override
    protected void showView() {
        mTvKey.setText(data);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
