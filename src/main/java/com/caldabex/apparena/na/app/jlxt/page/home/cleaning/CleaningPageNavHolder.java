/*
 * Shows a horizontal strip of selectable items in a RecyclerView. config builds an adapter whose
 * row holders come from the caller's PageNavConfig and get this holder as their parent, so each
 * row can compare its index with mOperationItemIndex and draw itself as selected. A tap stores the
 * index, notifies the caller, then redraws every row. refreshView pushes the holder's data into
 * the adapter.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerItemClickListener;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class CleaningPageNavHolder extends BaseHolder<List> {

    private RecyclerView mRvPageNav;
    private RecyclerViewAdapter mAdapter;

    /**
     * Supplied by the caller of config: it creates a row holder for each view and receives taps
     * with the row position.
     */
    public interface PageNavConfig {
        void onItemClick(View view, int index);

        RecyclerBaseViewHolder getViewHolder(ViewGroup parent);

    }

    /**
     * Position of the last tapped row, read by row holders when they draw. It starts at 0, so the
     * first row shows as selected before any tap.
     */
    public int mOperationItemIndex;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_page_nav;
    }

    @Override
    protected void initViewConfig() {
        mRvPageNav = (RecyclerView) $(R.id.rv_page_nav);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UIUtils.getContext(), LinearLayoutManager.HORIZONTAL, false) {
        };
        mRvPageNav.setLayoutManager(linearLayoutManager);
    }


    public void config(final List datas, final PageNavConfig pageNavConfig) {
        mAdapter = new RecyclerViewAdapter(datas, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder baseViewHolder = pageNavConfig.getViewHolder(parent);
                // When the caller returns no holder, null is passed back to the adapter.
                if (baseViewHolder != null) {
                    // Rows read mOperationItemIndex through this parent link; without it they
                    // cannot show which row is selected.
                    baseViewHolder.mParentBaseHolder = CleaningPageNavHolder.this;
                    baseViewHolder.setListViewHolder(null);
                    return baseViewHolder.getViewHolder();
                }
                return null;
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        mRvPageNav.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), mRvPageNav, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mOperationItemIndex = position;
                pageNavConfig.onItemClick(view, position);

                if (mAdapter != null) {
                    // Redraws all rows so the old selection clears and the new one shows.
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        mRvPageNav.setAdapter(mAdapter);
    }

    @Override
    public void refreshView() {
        // Does nothing until config has created the adapter. With no data the adapter is only told
        // to redraw; otherwise updateData receives the list.
        if (mAdapter != null) {
            if (data == null || data.size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.updateData(data);
            }
        }
    }
}
