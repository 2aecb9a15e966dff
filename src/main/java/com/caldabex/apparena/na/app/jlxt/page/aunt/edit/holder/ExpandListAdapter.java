/*
 * RecyclerView adapter for select-box choices that shows at most nine items while collapsed and
 * all of them once expanded. Each row is a SelectBoxItemHolder laid out for mCount columns. The
 * multi-choice flag sets each row's selection limit when that row is bound.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.basis.pullrefresh.ViewHolderItem;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.holder.SelectBoxItemHolder;
import com.caldabex.apparena.support.choose.popup.SelectBoxBottomPopup;

import java.util.ArrayList;
import java.util.List;

public class ExpandListAdapter extends RecyclerView.Adapter {

    public List<ChooseFilterItemData> mDataList = new ArrayList<ChooseFilterItemData>();

    private boolean mExpandFlag;
    private boolean mMulitChoose;

    /**
     * Column count passed to each row holder; it is 3 unless the three-argument constructor sets
     * it.
     */
    private int mCount = 3;

    private SelectBoxBottomPopup.SelectCallback selectCallback;

    public ExpandListAdapter(List<ChooseFilterItemData> dataList, SelectBoxBottomPopup.SelectCallback selectCallback) {
        this.mDataList = dataList;
        this.selectCallback = selectCallback;
    }

    public ExpandListAdapter(List<ChooseFilterItemData> dataList, SelectBoxBottomPopup.SelectCallback selectCallback, int column) {
        this.mDataList = dataList;
        this.selectCallback = selectCallback;
        this.mCount = column;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SelectBoxItemHolder viewHolder = new SelectBoxItemHolder(viewGroup, mCount, 1, false, selectCallback);
        viewHolder.setCustomBackgroud(R.drawable.choose_picker_select_box_item_no_color_bg);

        return viewHolder.getViewHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderItem) {
            SelectBoxItemHolder mHolder = (SelectBoxItemHolder) ((ViewHolderItem) viewHolder).getBaseViewHolder();
            // 999 when multi-choice is on, otherwise 1. setMulitChoose does not notify, so a
            // change applies from the next bind.
            mHolder.mMaxSelectSize = mMulitChoose ? 999 : 1;
            mHolder.setData(mDataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 items give 9 while collapsed and 12 once expanded, 5 items give 5 either
        // way, and a null list gives 0.
        if (!mExpandFlag && mDataList != null && mDataList.size() > 9) {
            return 9;
        }
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setExpandFlag(boolean expandFlag) {
        this.mExpandFlag = expandFlag;
        // Refreshes all rows so the new count takes effect at once.
        notifyDataSetChanged();
    }

    /**
     * 重设数据
     */
    public void setDataList(List<ChooseFilterItemData> data) {
        if (mDataList == null) {
            mDataList = new ArrayList<ChooseFilterItemData>(data.size());
        } else {
            // The constructor keeps the caller's list object itself, so this clear also empties
            // that list.
            mDataList.clear();
        }

        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setMulitChoose(boolean mulitChoose) {
        this.mMulitChoose = mulitChoose;
    }
}
