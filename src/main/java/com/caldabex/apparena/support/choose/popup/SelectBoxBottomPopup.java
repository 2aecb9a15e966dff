/*
 * Bottom sheet that shows the caller's ChooseFilterItemData list as a grid and reports the choice
 * through ISelectBoxCallback. onCreate sizes the RecyclerView, stamps the tick setting onto every
 * item and builds an adapter whose SelectBoxItemHolder cells all share mSelectCallback. That
 * callback handles long presses and single-choice taps itself, and it opens a
 * CustomEditTextCenterPopup for custom cells that have an input config. Every exit path dismisses
 * the sheet before calling ISelectBoxCallback.
 */
package com.caldabex.apparena.support.choose.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.CustomDataHandlerConfig;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.support.choose.holder.SelectBoxItemHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部格子选择弹框。单选时点击即替换选中项，多选时由格子自己切换并校验最大数量；没有确定按钮
 * （needOkBtn 为 false）的单选点击后直接完成。长按模式下长按的格子作为 selectFinish 的第二个参数返回。
 * 选中状态直接记在各条数据的 checked 上。
 */
public class SelectBoxBottomPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Supplies the title, column count, selection mode, OK-button and long-press switches, and the
     * custom-input configs.
     */
    private final SelectBoxConfig mSelectBoxConfig;
    /**
     * The caller's own list; checked and needCheckedTick are written onto these objects, so the
     * changes stay visible to the caller after the sheet closes, even after a cancel.
     */
    private final List<ChooseFilterItemData> mDataList;
    private final ISelectBoxCallback mSelectBoxCallback;
    private RecyclerViewAdapter mViewAdapter;

    public SelectBoxBottomPopup(@NonNull Context context, SelectBoxConfig config, List<ChooseFilterItemData> dataList, ISelectBoxCallback callback) {
        super(context);
        mSelectBoxConfig = config;
        mDataList = dataList;
        mSelectBoxCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_box;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (!TextUtils.isEmpty(mSelectBoxConfig.title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(mSelectBoxConfig.title);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.bg_view).setOnClickListener(this);
        View tvOk = findViewById(R.id.tv_ok);
        tvOk.setVisibility(mSelectBoxConfig.needOkBtn ? View.VISIBLE : View.GONE);
        tvOk.setOnClickListener(this);

        RecyclerView rvDataList = findViewById(R.id.rv_data_list);
        // 最多显示 5 行，每行 5 × getDip10() 高，超出部分滚动
        int lineNum = (mDataList.size() + mSelectBoxConfig.lineShowNum - 1) / mSelectBoxConfig.lineShowNum;
        ViewGroup.LayoutParams lp = rvDataList.getLayoutParams();
        lp.height = Math.min(lineNum, 5) * UIUtils.getDip10() * 5;
        rvDataList.setLayoutParams(lp);
        rvDataList.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), mSelectBoxConfig.lineShowNum));

        // Every item carries the config's tick setting before any cell is created.
        for (ChooseFilterItemData data : mDataList) {
            data.needCheckedTick = mSelectBoxConfig.needSelectedTick;
        }
        mViewAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                SelectBoxItemHolder selectBoxItemHolder = new SelectBoxItemHolder(parent, mSelectBoxConfig.lineShowNum, mSelectBoxConfig.maxSelectSize, false, mSelectCallback);
                selectBoxItemHolder.setListViewHolder(null);
                return selectBoxItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder iDataHolder) {
                return null;
            }
        };
        rvDataList.setAdapter(mViewAdapter);
    }

    private final SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void checkedItemFinish(ChooseFilterItemData data) {
            // 多选的状态已经由格子写回 data.checked，确定时统一收集
        }

        @Override
        public int getSelectedSize() {
            // Rescans the whole list on each call instead of keeping a counter, so it always
            // matches the checked flags.
            return getCheckedList().size();
        }

        @Override
        public boolean checked(ChooseFilterItemData data, boolean longPress) {
            if (longPress) {
                if (!mSelectBoxConfig.needLongPress) {
                    return false;
                }
                // A long press ends the sheet at once: the pressed item goes out alone as
                // otherList, selectList is null, and the checked flags are untouched.
                List<ChooseFilterItemData> pressList = new ArrayList<>(1);
                pressList.add(data);
                dismiss();
                if (mSelectBoxCallback != null) {
                    mSelectBoxCallback.selectFinish(null, pressList);
                }
                return true;
            }
            if (mSelectBoxConfig.selectType == SelectBoxConfig.SELECT_TYPE_SINGLE) {
                // Identity comparison makes the tapped item the only checked one; tapping an
                // already checked item keeps it checked, so single mode cannot deselect.
                for (ChooseFilterItemData itemData : mDataList) {
                    itemData.checked = itemData == data;
                }
                // The whole list is refreshed because the previously checked cell changed too, not
                // only the tapped one.
                mViewAdapter.notifyDataSetChanged();
                if (!mSelectBoxConfig.needOkBtn) {
                    selectFinish();
                }
                return true;
            }
            // In multi mode, returning false leaves the tap to the cell, as the SelectCallback
            // contract describes.
            return false;
        }

        @Override
        public void customSelectHandle(ChooseFilterItemData data) {
            // The first config whose matchValue equals the item's value wins, and later duplicates
            // are ignored. data.value must be non-null, since equals is called on it.
            CustomDataHandlerConfig customConfig = null;
            if (mSelectBoxConfig.mCustomDataHandlerConfigs != null) {
                for (CustomDataHandlerConfig config : mSelectBoxConfig.mCustomDataHandlerConfigs) {
                    if (data.value.equals(config.matchValue)) {
                        customConfig = config;
                        break;
                    }
                }
            }
            // 没有匹配的自定义配置时不处理
            if (customConfig == null || !CustomDataHandlerConfig.TYPE_INPUT.equals(customConfig.type)) {
                // A matched config whose type is not TYPE_INPUT is skipped the same way.
                return;
            }
            // customConfig is reassigned above, so a final copy is needed for the anonymous
            // callback to capture it.
            final CustomDataHandlerConfig inputConfig = customConfig;
            CustomEditTextCenterPopup inputPopup = new CustomEditTextCenterPopup(getContext(), inputConfig, new CustomEditTextCenterPopup.CustomEditTextCallback() {
                @Override
                public void inputFinish(String content) {
                    // The input dialog has already dismissed itself here, so empty text (possible
                    // when needFinishChecked is false) only shows a toast and leaves this sheet
                    // open without a result.
                    if (TextUtils.isEmpty(content)) {
                        UIUtils.showToastShort(!TextUtils.isEmpty(inputConfig.placeholder) ? inputConfig.placeholder : "请输入内容");
                        return;
                    }
                    // 输入的内容作为新的选中项返回，inputAddFlag 标记它还需要调用方保存
                    ChooseFilterItemData inputData = new ChooseFilterItemData(content, data.value, data.gourpId);
                    inputData.inputAddFlag = true;
                    inputData.checked = true;
                    // Single mode returns only the new item. Multi mode returns the checked items
                    // plus the new one: A and B checked give [A, B, input]. The new item is never
                    // added to mDataList.
                    List<ChooseFilterItemData> selectList = mSelectBoxConfig.selectType == SelectBoxConfig.SELECT_TYPE_SINGLE
                            ? new ArrayList<>(1) : getCheckedList();
                    selectList.add(inputData);
                    dismiss();
                    if (mSelectBoxCallback != null) {
                        mSelectBoxCallback.selectFinish(selectList, null);
                    }
                }
            });
            new XPopup.Builder(getContext()).autoOpenSoftInput(true).asCustom(inputPopup).show();
        }
    };

    /**
     * Returns the items in list order in a fresh list, so callers such as the input flow may add
     * to it without touching mDataList.
     */
    private List<ChooseFilterItemData> getCheckedList() {
        List<ChooseFilterItemData> checkedList = new ArrayList<>();
        for (ChooseFilterItemData data : mDataList) {
            if (data.checked) {
                checkedList.add(data);
            }
        }
        return checkedList;
    }

    /**
     * 先关闭弹框再回调，回调中可以再打开其他弹框
     */
    private void selectFinish() {
        // Collected before dismissing; the list can be empty when OK is tapped with nothing
        // checked.
        List<ChooseFilterItemData> checkedList = getCheckedList();
        dismiss();
        if (mSelectBoxCallback != null) {
            mSelectBoxCallback.selectFinish(checkedList, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            selectFinish();
        } else if (id == R.id.tv_cancel || id == R.id.bg_view) {
            dismiss();
            if (mSelectBoxCallback != null) {
                mSelectBoxCallback.cancel();
            }
        }
    }

    /**
     * 格子（SelectBoxItemHolder）点击时的回调
     */
    public interface SelectCallback {
        /**
         * 格子自己切换选中状态之后调用
         */
        void checkedItemFinish(ChooseFilterItemData data);

        /**
         * 当前已选数量，用于最大可选数量的判断
         */
        int getSelectedSize();

        /**
         * 点击或长按格子时先询问，返回 true 表示已处理，格子不再切换自己的状态
         *
         * @param longPress 是否为长按
         */
        boolean checked(ChooseFilterItemData data, boolean longPress);

        /**
         * 点击自定义类型（value 小于等于 -999）的格子
         */
        void customSelectHandle(ChooseFilterItemData data);
    }
}
