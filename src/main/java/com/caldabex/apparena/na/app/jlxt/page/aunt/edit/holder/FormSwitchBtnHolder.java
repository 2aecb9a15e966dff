/*
 * Boolean form field shown as a toggle image. data.value holds the text "true" or "false", and the
 * image's tag mirrors it as a Boolean. A tap flips the tag state, writes the new text into
 * data.value and redraws from it. Validation and getFormItemValue both read the tag, so it must
 * track data.value through refreshView.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.util.UIUtils;

/**
 * 开关Holder
 */
public class FormSwitchBtnHolder extends FormItemHolder {
    private ImageView mIvSwitchBtn;
    private TextView mTvDesc;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_switch_btn;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();

        mTvDesc = (TextView) $(R.id.tv_desc);

        mIvSwitchBtn = (ImageView) findViewById(R.id.iv_switch_btn);
        // The tag is set before any refresh, because the click handler and checkDataValid cast it
        // to boolean.
        mIvSwitchBtn.setTag(false);
        mIvSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = !((boolean) mIvSwitchBtn.getTag());
                data.value = selected ? "true" : "false";
                refreshView();
            }
        });
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Any value other than "true", including null, counts as off.
        boolean select = "true".equals(data.value);

        mIvSwitchBtn.setSelected(select);
        mIvSwitchBtn.setTag(select);

        if (!TextUtils.isEmpty(data.desc)) {
            mTvDesc.setVisibility(View.VISIBLE);
            // When off, the description gets the negating prefix "不". For example, a desc of "X"
            // shows as "不X".
            mTvDesc.setText(select ? data.desc : "不" + data.desc);
        } else {
            mTvDesc.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean checkDataValid() {
        if (data.require) {
            // For a required field the switch must be on. If it is off, the hint is shown, or
            // "请选择" plus the title when no hint is set.
            if (!((boolean) mIvSwitchBtn.getTag())) {
                String hint = data.hint;
                UIUtils.showToastShort(TextUtils.isEmpty(hint) ? "请选择" + data.title : hint);
                return false;
            }
        }

        return true;
    }

    @Override
    public String getFormItemValue() {
        // Writes the normalised tag state back, so data.value always ends up as "true" or "false".
        boolean value = ((boolean) mIvSwitchBtn.getTag());
        this.data.value = value ? "true" : "false";

        return this.data.value;
    }

    @Override
    public void refreshFormData() {
        refreshView();
    }
}
