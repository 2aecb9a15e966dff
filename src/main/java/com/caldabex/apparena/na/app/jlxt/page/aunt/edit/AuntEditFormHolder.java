/*
 * Renders one form group in a RecyclerView cell by building a child holder for each form item into
 * a LinearLayout. showView puts callbacks onto the bound FormGroupItemData to refresh item data,
 * re-apply visibility and, optionally, re-sort, so items and outside code can drive this holder
 * later. It then fills the layout for the group in use. mFormItemHolderList mirrors the layout's
 * child views in order, and showFormItem and the sort callback rebuild both together. save
 * validates the displayed holders and hands the group to data.formSave only when all of them pass.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupRefrshItemShow;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupRefrshItemSort;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormRefreshData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.DescriptionFormTextInputHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FamilyMemberFormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormHeadPhotoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormPhotoOrVideoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormSelectGridItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormSwitchBtnHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormTagFlowHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormTextInputHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.TrainExperiencesFormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom.FormHealthExaminationHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AuntEditFormHolder extends RecyclerBaseViewHolder<FormGroupItemData> {
    protected LinearLayout mLlFormRoot;
    /**
     * Holders currently shown, in the same order as the child views of mLlFormRoot; the capacity
     * of 10 is only a sizing hint.
     */
    protected List<FormItemHolder> mFormItemHolderList = new ArrayList<>(10);

    public AuntEditFormHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        // Each bind overwrites the holder reference and the refresh and show callbacks on the
        // data, so they point at the latest binding.
        data.auntEditFormHolder = this;
        // Refreshes only items flagged showFormItem that have their own refresher, then re-sorts;
        // formGroupRefrshItemSort is read when the callback runs, so a sort hook set further down
        // is used on later calls.
        data.formRefreshData = new IFormRefreshData() {
            @Override
            public void refreshFormData() {
                for (FormItemData formItemData : data.mFormItemDataList) {
                    if (formItemData.showFormItem && formItemData.formItemRefreshData != null) {
                        formItemData.formItemRefreshData.refreshFormData();
                    }
                }
                if (data.formGroupRefrshItemSort != null) {
                    data.formGroupRefrshItemSort.refreshItemSort();
                }
            }
        };
        // When showFlag is false the refresh runs at once, before showFormItem below recomputes
        // the showFormItem flags, so it uses the flags left by the previous pass.
        if (!data.showFlag) {
            data.formRefreshData.refreshFormData();
        }
        // The visibility pass walks only the holders in the list, which are those of the group
        // currently shown.
        data.formGroupRefrshItemShow = new IFormGroupRefrshItemShow() {
            @Override
            public void refreshItemShow() {
                for (FormItemHolder holder : mFormItemHolderList) {
                    itemShow(holder);
                }
            }
        };
        // Without enableSort no sort hook is set here, and any hook already on the data stays in
        // place.
        if (data.enableSort) {
            data.formGroupRefrshItemSort = new IFormGroupRefrshItemSort() {
                @Override
                public void refreshItemSort() {
                    // Sorting a snapshot array lets the list and the layout be cleared afterwards
                    // and rebuilt in the new order.
                    FormItemHolder[] holders = mFormItemHolderList.toArray(new FormItemHolder[mFormItemHolderList.size()]);
                    // Sorts ascending by data.sort. Items with equal sort values keep their
                    // current relative order.
                    Arrays.sort(holders, new Comparator<FormItemHolder>() {
                        @Override
                        public int compare(FormItemHolder o1, FormItemHolder o2) {
                            return o1.data.sort > o2.data.sort ? 1 : (o1.data.sort < o2.data.sort ? -1 : 0);
                        }
                    });
                    mFormItemHolderList.clear();
                    mLlFormRoot.removeAllViews();
                    for (FormItemHolder formItemHolder : holders) {
                        mLlFormRoot.addView(formItemHolder.getRootView());
                        mFormItemHolderList.add(formItemHolder);
                        itemShow(formItemHolder);
                    }
                }
            };
        }
        // A usedGroupId of 0 shows group 1, and items with groupId 0 show in every case; so
        // usedGroupId 0 shows items with groupId 0 and 1.
        showFormItem(data.usedGroupId == 0 ? 1 : data.usedGroupId);
    }

    private void itemShow(FormItemHolder holder) {
        View rootView = holder.getRootView();
        if (holder.data.visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            // Skips setVisibility when the view is already GONE, avoiding a redundant change.
            if (rootView.getVisibility() != View.GONE)
                rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Items with groupId 0 appear in every group, and others only in the matching group. Views are
     * cleared first, along with mFormItemHolderList, and new holders are appended to it.
     */
    public void showFormItem(int formGroupId) {
        mLlFormRoot.removeAllViews();
        mFormItemHolderList.clear();
        for (FormItemData formItemData : data.mFormItemDataList) {
            // Every item, hidden or not, gets the show callback, so any item can trigger a
            // visibility pass.
            formItemData.formGroupRefrshItemShow = data.formGroupRefrshItemShow;
            if (formItemData.groupId == 0 || formItemData.groupId == formGroupId) {
                formItemData.showFormItem = true;
            } else {
                formItemData.showFormItem = false;
                continue;
            }
            FormItemHolder holder = null;
            // A form type with no case here leaves holder null, so the item is flagged as shown
            // but gets no view; custom reuses the holder supplied by its formCustomHolder.
            switch (formItemData.formType) {
                case input:
                    holder = new FormTextInputHolder();
                    break;
                case input_desc:
                    holder = new DescriptionFormTextInputHolder();
                    break;
                case select_grid:
                    holder = new FormSelectGridItem();
                    break;
                case tag_flow:
                    holder = new FormTagFlowHolder();
                    break;
                case family_member:
                    holder = new FamilyMemberFormItemHolder();
                    break;
                case switch_btn:
                    holder = new FormSwitchBtnHolder();
                    break;
                case train:
                    holder = new TrainExperiencesFormItemHolder();
                    break;
                case head_photo:
                    holder = new FormHeadPhotoHolder();
                    break;
                case photo_or_video:
                    holder = new FormPhotoOrVideoHolder();
                    break;
                case custom:
                    holder = formItemData.formCustomHolder.getHolder();
                    break;
                case health_examination:
                    holder = new FormHealthExaminationHolder();
                    break;
            }
            if (null != holder) {
                mLlFormRoot.addView(holder.getRootView());
                holder.setData(formItemData);
                mFormItemHolderList.add(holder);
                // Visibility is applied after setData so that it reflects the newly bound item.
                itemShow(holder);
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_page_form;
    }

    @Override
    protected void initViewConfig() {
        mLlFormRoot = (LinearLayout) $(R.id.ll_form_root);
    }

    /**
     * Checks holders one by one and returns at the first checkDataValid failure without calling
     * formSave; data.formSave.save runs with the group and callback only if every checked holder
     * passes.
     */
    public void save(IFormGroupSaveCallback saveCallback) {
        for (FormItemHolder holder : mFormItemHolderList) {
            // With usedGroupId 0 every listed holder is checked; otherwise only holders of group 0
            // or of usedGroupId are. Example: usedGroupId 2 checks holders with groupId 0 and 2
            // and skips one with groupId 3.
            if (data.usedGroupId == 0 || holder.data.groupId == 0) {
                if (!holder.checkDataValid()) {
                    return;
                }
            } else {
                if (data.usedGroupId == holder.data.groupId) {
                    if (!holder.checkDataValid()) {
                        return;
                    }
                }
            }

        }
        data.formSave.save(data, saveCallback);
    }


}
