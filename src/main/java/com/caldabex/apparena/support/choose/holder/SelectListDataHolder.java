/*
 * Binds options to a vertical RecyclerView list and reports one picked option at a time. The
 * constructor stores its inputs and runs init. init sizes the view for up to nine items, marks
 * items checked against mCheckedList, copies the tick setting onto each item, adds a thin divider,
 * and installs an adapter of SelectListItemHolder rows. Each tap or custom pick clears
 * mCheckedList, adds that item and hands the list to IHandlerSelectDataCallback.
 */
package com.caldabex.apparena.support.choose.holder;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectListConfig;
import com.caldabex.apparena.support.choose.popup.SelectListBottomPopup;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作
 */
public class SelectListDataHolder {

    private final RecyclerView mDataListView;
    private final List<ChooseFilterItemData> mDataList;
    /**
     * Public and reused: after any pick it holds only that item, and this same object is what the
     * callback receives.
     */
    public List<ChooseFilterItemData> mCheckedList = new ArrayList<>(5);
    private final IHandlerSelectDataCallback mHandlerSelectDataCallback;
    private final SelectListConfig mSelectListConfig;

    public SelectListDataHolder(RecyclerView dataListView, SelectListConfig selectListConfig, List<ChooseFilterItemData> dataList, IHandlerSelectDataCallback handlerSelectData) {
        mDataListView = dataListView;
        mSelectListConfig = selectListConfig;
        mDataList = dataList;
        mHandlerSelectDataCallback = handlerSelectData;
        // init runs inside the constructor, so the list view must already have layout params and
        // mDataList must be non-null, because its size is read first.
        init();
    }

    private RecyclerViewAdapter mViewAdapter;
    public void init() {
        // 设置弹框高度
        int showItemNum = 5;
        // Capped at nine items, each worth five dip10 units. For example, 12 items give 9 × 5 ×
        // getDip10(), 4 items give 4 × 5 × getDip10(), and an empty list gives a height of 0.
        if (mDataList.size() > 9) {
            showItemNum = 9;
        } else {
            showItemNum = mDataList.size();
        }
        ViewGroup.LayoutParams lp = mDataListView.getLayoutParams();
        lp.height = showItemNum * UIUtils.getDip10() * 5;
        mDataListView.setLayoutParams(lp);

        // 设置列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(UIUtils.getContext());
        mDataListView.setLayoutManager(mLayoutManager);

        if (mDataList != null && mDataList.size() != 0) {
            // 根据需求获取默认选中的数据
            for (ChooseFilterItemData data : mDataList) {
                for (ChooseFilterItemData checkedData:mCheckedList) {
                    // Matches by value, calling equals on the checked entry's value, so that value
                    // must be non-null. Items that are already checked stay checked.
                    if (checkedData.value.equals(data.value)) {
                        data.checked = true;
                        break;
                    }
                }
                // Copied onto each item so that SelectListItemHolder knows whether to manage a
                // tick.
                data.needCheckedTick = mSelectListConfig.needSelectedTick;
            }
        }

        mViewAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null){
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // textToLeft is passed in so that each row can left-align its label.
                RecyclerBaseViewHolder<ChooseFilterItemData> selectListItemHolder = new SelectListItemHolder(parent, mSelectListConfig.textToLeft, new SelectListBottomPopup.SelectCallback() {
                    @Override
                    public boolean checked(ChooseFilterItemData data) {
                        // Replaces rather than adds, so only the latest pick is reported.
                        mCheckedList.clear();
                        mCheckedList.add(data);

                        if (mHandlerSelectDataCallback != null) {
                            mHandlerSelectDataCallback.handlerSelectData(mCheckedList);
                        }
                        // Returning true makes SelectListItemHolder return before its own toggle,
                        // so a tap here never flips data.checked.
                        return true;
                    }

                    @Override
                    public void customSelectHandle(ChooseFilterItemData data) {
                        // Reached for unchecked custom entries whose value is -999 or lower, and
                        // it does the same single-item replacement.
                        mCheckedList.clear();
                        mCheckedList.add(data);

                        if (mHandlerSelectDataCallback != null) {
                            mHandlerSelectDataCallback.handlerSelectData(mCheckedList);
                        }
                    }
                });
                selectListItemHolder.setListViewHolder(null);
                return selectListItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder iDataHolder) {
                return null;
            }
        };

        // Draws a #E0E0E0 divider whose thickness, getDip10()/10/2, uses integer division. For
        // example, a getDip10() of 30 gives 1, and anything below 20 gives 0.
        mDataListView.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), LinearLayoutManager.VERTICAL, Color.parseColor("#E0E0E0"), UIUtils.getDip10()/10/2, 0, false));
        mDataListView.setAdapter(mViewAdapter);


    }

    /**
     * Receives mCheckedList itself, and the next pick clears it, so copy it if the contents must
     * be kept.
     */
    public interface IHandlerSelectDataCallback {
        void handlerSelectData(List<ChooseFilterItemData> data);
    }

}
