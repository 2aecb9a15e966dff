/*
 * Backs a RecyclerView list of cities in which each row is a TextView built in code that shows the
 * city name. The list is held by reference, not copied, and updateLocateState writes the new
 * located city into slot 0 of that same list. Tapping a LocatedCity row while the locate state is
 * not LOCATE_STATE_SUCCESS asks OnLocateListener to locate again. Every other tap goes to the
 * AdapterView.OnItemClickListener. scrollToSection does nothing until setLayoutManager has been
 * called.
 */
package com.caldabex.apparena.map.item;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 城市列表：首项为定位城市，其余按拼音分组
 */
public class CItyListAdapter extends RecyclerView.Adapter<CItyListAdapter.CityHolder> {

    /**
     * 定位中
     */
    public static final int LOCATE_STATE_LOCATING = 123;
    /**
     * 已定位
     */
    public static final int LOCATE_STATE_SUCCESS = 132;

    /**
     * A LocatedCity at a position gives VIEW_TYPE_LOCATION and any other City gives
     * VIEW_TYPE_CITY; both types use the same row layout.
     */
    private static final int VIEW_TYPE_LOCATION = 0;
    private static final int VIEW_TYPE_CITY = 1;

    private List<City> mData;
    /**
     * Only its equality with LOCATE_STATE_SUCCESS is checked, when a located row is tapped; any
     * other value counts as not yet located.
     */
    private int mLocateState;
    private LinearLayoutManager mLayoutManager;
    private OnLocateListener mOnLocateListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public CItyListAdapter(List<City> data, int locateState) {
        mData = data;
        mLocateState = locateState;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void setOnLocateListener(OnLocateListener onLocateListener) {
        mOnLocateListener = onLocateListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void updateData(List<City> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public City get(int position) {
        return mData.get(position);
    }

    /**
     * 刷新定位城市一项
     */
    public void refreshLocationItem() {
        if (mData != null && !mData.isEmpty() && mData.get(0) instanceof LocatedCity) {
            notifyItemChanged(0);
        }
    }

    /**
     * 更新定位城市及定位状态
     */
    public void updateLocateState(LocatedCity locatedCity, int state) {
        // The state is stored even when the list has no located row, so it still governs later
        // taps.
        mLocateState = state;
        if (mData != null && !mData.isEmpty() && mData.get(0) instanceof LocatedCity) {
            // Replaces the first element of the caller's own list, then redraws only that row.
            mData.set(0, locatedCity);
            notifyItemChanged(0);
        }
    }

    /**
     * 滚动到分组的第一项
     */
    public void scrollToSection(String section) {
        if (mData == null || mLayoutManager == null || section == null) {
            return;
        }
        // Linear scan for the first city whose section matches. With sections 定位, A, A, B, asking
        // for B scrolls index 3 to the top. No match leaves the list where it is.
        for (int i = 0; i < mData.size(); i++) {
            if (section.equals(mData.get(i).getSection())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) instanceof LocatedCity ? VIEW_TYPE_LOCATION : VIEW_TYPE_CITY;
    }

    @NonNull
    @Override
    public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 15 dp converted to pixels; on a screen with density 2 this is 30 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CityHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityHolder holder, int position) {
        City city = mData.get(position);
        holder.tvName.setText(city.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, because rows may
                // have moved since binding; NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // 定位未完成时点击定位城市重新定位
                if (getItemViewType(pos) == VIEW_TYPE_LOCATION && mLocateState != LOCATE_STATE_SUCCESS) {
                    if (mOnLocateListener != null) {
                        mOnLocateListener.locate();
                    }
                    return;
                }
                if (mOnItemClickListener != null) {
                    // No AdapterView exists here, so the parent is null and the position is also
                    // passed as the id.
                    mOnItemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        CityHolder(@NonNull TextView itemView) {
            super(itemView);
            tvName = itemView;
        }
    }

    public interface OnLocateListener {
        void locate();
    }
}
