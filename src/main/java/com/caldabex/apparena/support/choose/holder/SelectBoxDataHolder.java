/*
 * Binds a list of options to a RecyclerView laid out as a grid, and reports one picked option at a
 * time. The constructor stores its inputs and runs init. init sizes the view, marks items checked
 * against mCheckedList, copies the tick setting onto each item, and installs an adapter whose rows
 * are SelectBoxItemHolder instances. Each tap, long press or custom pick clears mCheckedList, adds
 * that one item and passes the list to IHandlerSelectDataCallback.
 */
package com.caldabex.apparena.support.choose.holder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.support.choose.popup.SelectBoxBottomPopup;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作
 */
public class SelectBoxDataHolder {

    private final RecyclerView mDataListView;
    private final List<ChooseFilterItemData> mDataList;
    /**
     * Public, and reused across picks: every pick clears it and adds one item, so after a pick it
     * holds exactly that item, and this same list object is handed to the callback.
     */
    public List<ChooseFilterItemData> mCheckedList = new ArrayList<>(5);
    private final IHandlerSelectDataCallback mHandlerSelectDataCallback;
    private final SelectBoxConfig mSelectBoxConfig;

    public SelectBoxDataHolder(RecyclerView dataListView, SelectBoxConfig selectBoxConfig, List<ChooseFilterItemData> dataList, IHandlerSelectDataCallback handlerSelectData) {
        mDataListView = dataListView;
        mSelectBoxConfig = selectBoxConfig;
        mDataList = dataList;
        mHandlerSelectDataCallback = handlerSelectData;
        // init runs inside the constructor, so the list view must already have layout params and
        // mDataList must be non-null at this point, because its size is read first.
        init();
    }

    private RecyclerViewAdapter mViewAdapter;
    public void init() {
        // 设置弹框高度
        int showItemNum = 5;
        // The height counts items, not grid rows, capped at five, with each item worth five dip10
        // units. For example, 8 items give 5 × 5 × getDip10(), 3 items give 3 × 5 × getDip10(),
        // and an empty list gives a height of 0.
        if (mDataList.size() > 5) {
            showItemNum = 5;
        } else {
            showItemNum = mDataList.size();
        }
        ViewGroup.LayoutParams lp = mDataListView.getLayoutParams();
        lp.height = showItemNum * UIUtils.getDip10() * 5;
        mDataListView.setLayoutParams(lp);

        // 设置列表
        GridLayoutManager mLayoutManager = new GridLayoutManager(UIUtils.getContext(), mSelectBoxConfig.lineShowNum);
        // The grid uses lineShowNum columns, which matches SelectBoxItemHolder's margin rule of
        // dropping the right margin on every lineShowNum-th item.
        mDataListView.setLayoutManager(mLayoutManager);

        if (mDataList != null && mDataList.size() != 0) {
            // 根据需求获取默认选中的数据
            for (ChooseFilterItemData data : mDataList) {
                // An item is marked checked when any entry in mCheckedList has the same value.
                // equals is called on the checked entry's value, so that value must be non-null.
                // Items that are already checked stay checked, because nothing here clears the
                // flag.
                for (ChooseFilterItemData checkedData:mCheckedList) {
                    if (checkedData.value.equals(data.value)) {
                        data.checked = true;
                        break;
                    }
                }
                // Copied onto every item so that the row holder, which only sees the item, knows
                // whether to show a tick.
                data.needCheckedTick = mSelectBoxConfig.needSelectedTick;
            }
        }

        mViewAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null){
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Horizontal preview is turned off here, and maxSelectSize is passed through. The
                // callback below handles taps and long presses alike, and this holder never reads
                // selectType.
                SelectBoxItemHolder selectBoxItemHolder = new SelectBoxItemHolder(parent, mSelectBoxConfig.lineShowNum, mSelectBoxConfig.maxSelectSize, false, new SelectBoxBottomPopup.SelectCallback() {
                    @Override
                    public boolean checked(ChooseFilterItemData data, boolean needCallback) {
                        // Replaces the list rather than adding to it, so only the latest pick is
                        // ever reported.
                        mCheckedList.clear();
                        mCheckedList.add(data);

                        if (mHandlerSelectDataCallback != null) {
                            mHandlerSelectDataCallback.handlerSelectData(mCheckedList);
                        }
                        // Returning true makes SelectBoxItemHolder stop at this point, so the cap
                        // check, its own toggle of data.checked and checkedItemFinish are all
                        // skipped for a tap.
                        return true;
                    }

                    @Override
                    public int getSelectedSize() {
                        // Not reached from a tap, because checked returns true before the cap
                        // check runs.
                        return 0;
                    }

                    @Override
                    public void customSelectHandle(ChooseFilterItemData data) {
                        // Reached for unchecked custom entries, meaning a numeric value of -999 or
                        // lower. It does the same single-item replacement as checked.
                        mCheckedList.clear();
                        mCheckedList.add(data);
                        // 代表自定义类型
                        if (mHandlerSelectDataCallback != null) {
                            mHandlerSelectDataCallback.handlerSelectData(mCheckedList);
                        }
                    }

                    @Override
                    public void checkedItemFinish(ChooseFilterItemData data) {
                    }
                });
                // Sets the background of the name view; if that view is not bound yet, the call
                // does nothing.
                selectBoxItemHolder.setCustomBackgroud(R.drawable.choose_picker_select_box_item_bg);
                selectBoxItemHolder.setListViewHolder(null);
                return selectBoxItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder iDataHolder) {
                return null;
            }
        };
        mDataListView.setAdapter(mViewAdapter);


    }

    /**
     * Receives mCheckedList itself after each pick. Because the same list is cleared on the next
     * pick, copy it if the contents must be kept.
     */
    public interface IHandlerSelectDataCallback {
        void handlerSelectData(List<ChooseFilterItemData> data);
    }

}
