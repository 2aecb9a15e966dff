/*
 * Shows one option as a text button with a tick and reports taps through IFormSingleCheckboxClick.
 * In the default mode a tap only checks an unchecked option, so tapping a checked one changes
 * nothing. With inverse selection on, each tap toggles the option, and an uncheck is reported as
 * null. refreshData either rechecks the option by comparing its value or replaces only the label.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSingleCheckboxClick;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.widget.text.SuperTextView;

public class FormSingleCheckboxHolder extends BaseHolder<ChooseFilterItemData> {
    private SuperTextView mStvName;
    private View mIvTick;
    private final IFormSingleCheckboxClick mCheckboxClick;
    /**
     * Off by default, so taps can only check the option.
     */
    private boolean mInverSelection;

    public FormSingleCheckboxHolder(ViewGroup parent, IFormSingleCheckboxClick pClick) {
        super(parent);
        mCheckboxClick = pClick;
    }

    /**
     * Visibility is set only when it differs. Unchecked uses INVISIBLE, so the tick keeps its
     * space.
     */
    private void triggerTick() {
        if (data.checked) {
            if (mIvTick.getVisibility() != View.VISIBLE) {
                mIvTick.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIvTick.getVisibility() != View.INVISIBLE) {
                mIvTick.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_single_checkbox;
    }

    @Override
    protected void initViewConfig() {
        mIvTick = $(R.id.iv_tick);

        mStvName = (SuperTextView) $(R.id.stv_name);
        mStvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Without a click listener a tap changes neither the data nor the view.
                if (mCheckboxClick != null) {
                    if (mInverSelection) {
                        data.checked = !data.checked;
                        mCheckboxClick.checked(data.checked ? data : null);
                    } else if (!data.checked) {
                        data.checked = !data.checked;
                        mCheckboxClick.checked(data);
                    }

                    mStvName.setSelected(data.checked);
                    triggerTick();
                }
            }
        });
    }

    @Override
    public void refreshView() {
        mStvName.setText(data.text);
        mStvName.setSelected(data.checked);
        triggerTick();
    }

    public void refreshData(String pValue, boolean pTitle) {
        if (pTitle) {
            // The option becomes checked only when its value equals pValue; any other option is
            // unchecked.
            data.checked = data.value.equals(pValue);
            refreshView();
        } else {
            // With pTitle false only the label text changes, and the checked state is kept.
            mStvName.setText(pValue);
        }
    }

    public boolean isInverSelection() {
        return mInverSelection;
    }

    public void setInverSelection(boolean pInverSelection) {
        this.mInverSelection = pInverSelection;
    }
}
