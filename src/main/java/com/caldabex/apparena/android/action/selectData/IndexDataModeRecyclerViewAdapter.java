/*
 * RecyclerView adapter that shows a prepared list of IndexDataItem rows in a single layout. Each
 * holder shows either the tag text for a header row or the name container for an entry row.
 * Tapping an entry row forwards that item to the callback given at construction. The adapter only
 * reads the list by position, so whoever supplies it must finish filling it before the adapter is
 * attached.
 */
package com.caldabex.apparena.android.action.selectData;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.android.action.R;

import java.util.List;

public class IndexDataModeRecyclerViewAdapter extends RecyclerView.Adapter<IndexDataModeRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list object itself, not a copy, so row order and headers come entirely
     * from the caller.
     */
    private final List<IndexDataItem> mIndexDataItemList;
    private Context context;
    /**
     * May be null; taps are then ignored.
     */
    private IIndexDataSelectCallback mIndexDataSelectCallback;

    public IndexDataModeRecyclerViewAdapter(List<IndexDataItem> indexDataItemList,IIndexDataSelectCallback indexDataSelectCallback) {
        this.mIndexDataItemList = indexDataItemList;
        this.mIndexDataSelectCallback = indexDataSelectCallback;
    }

    @Override
    public IndexDataModeRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_index_data_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every row uses the same view type, so one holder must switch between header and entry
        // display.
        holder.setData(mIndexDataItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mIndexDataItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTag;
        private final TextView tvName;
        private final TextView tvDesc;
        private final View llNameContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTag = itemView.findViewById(R.id.tv_tag);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            llNameContainer = itemView.findViewById(R.id.ll_name_container);
        }

        /**
         * Holders are recycled, so each branch sets the visibility of both tvTag and
         * llNameContainer explicitly. Otherwise a holder last used for the other row kind would
         * keep showing stale views.
         */
        public void setData(IndexDataItem indexDataItem) {

            if (indexDataItem.isTag) {
                // The visibility is changed only when it differs, which avoids redundant view
                // updates on every bind.
                if (llNameContainer.getVisibility() != View.GONE) {
                    llNameContainer.setVisibility(View.GONE);
                }
                if (tvTag.getVisibility() != View.VISIBLE) {
                    tvTag.setVisibility(View.VISIBLE);
                }
                tvTag.setText(indexDataItem.tag);
            }

            if (!indexDataItem.isTag) {

                if (llNameContainer.getVisibility() != View.VISIBLE) {
                    llNameContainer.setVisibility(View.VISIBLE);
                }
                // A new listener is attached on every bind so it captures this row's item rather
                // than the item the recycled holder showed before.
                llNameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIndexDataSelectCallback != null){
                            mIndexDataSelectCallback.selected(indexDataItem);
                        }
                    }
                });

                if (tvTag.getVisibility() != View.GONE) {
                    tvTag.setVisibility(View.GONE);
                }

                tvName.setText(indexDataItem.name);

                // A non-empty desc makes tvDesc visible and sets its text. A null or empty desc
                // leaves tvDesc as it already was.
                if (!TextUtils.isEmpty(indexDataItem.desc)) {
                    if (tvDesc.getVisibility() != View.VISIBLE) {
                        tvDesc.setVisibility(View.VISIBLE);
                    }
                    tvDesc.setText(indexDataItem.desc);
                }

            }
        }
    }
}
