/*
 * Form row that shows the strings in its FormItemData's orgData as a four-column grid of labelled
 * cells. A tap on a cell passes the row's item, true and that cell's string to the item's
 * formItemVisible.control. The row always reports valid and contributes a null value, so it only
 * displays options and triggers that control.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FormAddPhotoHolder extends FormItemHolder {
    private RecyclerViewAdapter mAdapter;
    private RecyclerView mRvTypeList;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_add_photo;
    }

    @Override
    protected void initViewConfig() {
        // The grid and adapter are built once here; refreshView later only swaps their data.
        mRvTypeList = (RecyclerView) findViewById(R.id.rv_type_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(UIUtils.getContext(), 4);
        mRvTypeList.setLayoutManager(gridLayoutManager);
        mAdapter = new RecyclerViewAdapter(new ArrayList<>(), false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                final BaseViewHolder viewHolder = new FormAddPhotoItemHolder(parent);
                viewHolder.setListViewHolder(null);
                viewHolder.mHolderRootView.setOnClickListener(v -> {
                    // Reads the outer row's data, not the cell's; if formItemVisible is null the
                    // tap does nothing.
                    FormItemData itemData = (FormItemData) FormAddPhotoHolder.this.data;
                    if (itemData.formItemVisible != null) {
                        itemData.formItemVisible.control(itemData, true, (String) viewHolder.data);
                    }
                });
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder itemHolder) {
                return null;
            }

        };
        // Span of 4 matches the grid's column count.
        mRvTypeList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 0, -1, UIUtils.getDip10(), 4, false));
        mRvTypeList.setAdapter(mAdapter);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // orgData must hold a List of String for this cast and the cells' text binding.
        final List<String> orgData = (List<String>) ((FormItemData) data).orgData;
        // A null or empty list hides the grid and leaves the adapter's previous data untouched.
        if (orgData == null || orgData.isEmpty()) {
            mRvTypeList.setVisibility(View.GONE);
        } else {
            mRvTypeList.setVisibility(View.VISIBLE);
            mAdapter.updateData(orgData == null ? new ArrayList<>() : orgData);
        }
    }

    @Override
    public void refreshFormData() {
        // Refreshing form data only redraws the grid from orgData.
        refreshView();
    }

    @Override
    public boolean checkDataValid() {
        // Nothing to validate, so the row never blocks form submission.
        return true;
    }

    @Override
    public String getFormItemValue() {
        return null;
    }
}
