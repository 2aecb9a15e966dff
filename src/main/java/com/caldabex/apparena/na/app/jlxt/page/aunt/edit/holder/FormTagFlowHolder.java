/*
 * Shows the form item's tagList as a flow of "+title" chips, one for each entry that is not yet
 * visible. Tapping a chip marks that entry visible, asks its group and its own holder to refresh,
 * then redraws the chips so the tapped one disappears. refreshView builds the adapter over
 * data.tagList and registers this holder as data.formItemRefreshData, so other code can call
 * refreshFormData to redraw the chips. The item carries no value of its own, always passes
 * validation and returns null as its value.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.flowlayout.FlowLayout;
import com.caldabex.apparena.widget.flowlayout.TagAdapter;
import com.caldabex.apparena.widget.flowlayout.TagFlowLayout;
import com.caldabex.apparena.widget.text.SuperTextView;

public class FormTagFlowHolder extends FormItemHolder {
    private TagFlowLayout mTflLab;
    /**
     * Created in refreshView and null until then, which is why refreshFormData checks it before
     * use.
     */
    private TagAdapter<FormItemData> mTagAdapter;
    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_tag_flow;
    }

    @Override
    protected void initViewConfig() {
        mTflLab = (TagFlowLayout) $(R.id.tfl_jobs);
    }

    @Override
    public void refreshView() {
        mTagAdapter = new TagAdapter<FormItemData>(data.tagList) {
            @Override
            public View getView(FlowLayout parent, int position, FormItemData formItemData) {
                SuperTextView labView = (SuperTextView) UIUtils.inflate(R.layout.holder_form_tag_flow_lab);
                // -2 is WRAP_CONTENT for both width and height; right and bottom margins of 1.2
                // times the ten-dip unit space the chips apart.
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(-2, -2);
                mp.setMargins(0, 0, (int) (UIUtils.getDip10() * 1.2), (int) (UIUtils.getDip10() * 1.2));
                labView.setLayoutParams(mp);

                labView.setText("+" + formItemData.title);
                // A chip is hidden once its entry is visible, so only entries not yet added are
                // offered.
                labView.setVisibility(formItemData.visible ? View.GONE : View.VISIBLE);

                return labView;
            }

            @Override
            public void onSelected(int position, View view) {
                FormItemData d = data.tagList.get(position);
                d.visible = true;

                if (d.formGroupRefrshItemShow != null) {
                    d.formGroupRefrshItemShow.refreshItemShow();
                }
                // Each tag entry must have formItemRefreshData set before it is tapped, since it
                // is called here without a null check.
                d.formItemRefreshData.refreshFormData();

                mTagAdapter.notifyDataChanged();
            }
        };

        mTflLab.setAdapter(mTagAdapter);

        // Registers this holder as the refresh hook on the item data, the same kind of hook
        // onSelected calls on the tapped entry.
        data.formItemRefreshData = this;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public String getFormItemValue() {
        return null;
    }

    @Override
    public void refreshFormData() {
        if (mTagAdapter != null) {
            mTagAdapter.notifyDataChanged();
        }
    }
}
