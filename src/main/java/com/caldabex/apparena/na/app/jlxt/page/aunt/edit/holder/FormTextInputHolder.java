/*
 * Renders one form row that either takes text in an EditText or shows text in a read-only
 * TextView, chosen by data.enableInput, or, in input_single_check_box mode, replaces that row with
 * a column of single-choice checkboxes. refreshView copies the FormItemData fields (unit, length
 * limit, width, input type, hint, value, default) into the views and stores the active text view
 * in data.inputTextView. Checking a box writes its value to data.value and calls
 * data.formItemRefreshData, whose refreshFormData pushes the value back to every checkbox or text
 * view. checkDataValid reads the value through data.formItemGetValue and applies a custom check or
 * the require rule; getFormItemValue decides whether the shown text or data.value wins and stores
 * the result in data.value.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemModeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSingleCheckboxClick;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本展示或输入
 */
public class FormTextInputHolder extends FormItemHolder {
    private IconFontTextView mRightArrow;
    private TextView mTvUnit;
    protected EditText mEtInput;
    private TextView mTvText;
    private View mLlInputContainer;

    private LinearLayout mLlItemContainer;
    private LinearLayout mLlOtherConfigContainer;
    /**
     * Holders added by refreshView in checkbox mode; refreshFormData walks this list to sync their
     * checked state with data.value.
     */
    private List<FormSingleCheckboxHolder> mFormSingleCheckboxHolderList = new ArrayList<>();

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_text_input;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mLlItemContainer = (LinearLayout) $(R.id.ll_item_container);
        mLlOtherConfigContainer = (LinearLayout) $(R.id.ll_other_config_container);
        mLlInputContainer = $(R.id.ll_input_container);
        mEtInput = (EditText) $(R.id.et_input);
        mTvUnit = (TextView) $(R.id.tv_uint);
        mTvText = (TextView) $(R.id.tv_text);
        mRightArrow = (IconFontTextView) $(R.id.iftv_arrow);
    }

    @Override
    protected View.OnClickListener getItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes whichever view currently displays the value; the refresh callback given
                // here does nothing.
                data.formTextInputClickCallback.click(data, data.enableInput ? mEtInput : mTvText, new IFormTextInputClickLaterRefresh() {
                    @Override
                    public void refresh() {
                    }
                });
            }
        };
    }

    @Override
    public void refreshView() {
        super.refreshView();

        if (mTvUnit != null) {

            if (!TextUtils.isEmpty(data.unit)) {
                mTvUnit.setText(data.unit);
                mTvUnit.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the unit's space in the layout when there is no
                // unit.
                mTvUnit.setVisibility(View.INVISIBLE);
            }
        }

        TextView inputView = data.enableInput ? mEtInput : mTvText;

        // Zero in maxLength, inputMaxWeidth or showInputType means keep the view's own setting;
        // for example maxLength 11 installs a LengthFilter that stops input after 11 characters.
        if (data.maxLength != 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(data.maxLength)});
        }

        if (data.inputMaxWeidth != 0){
            // The width is applied to mEtInput even when the read-only text view is the one shown.
            ViewGroup.LayoutParams l = mEtInput.getLayoutParams();
            l.width = data.inputMaxWeidth;
            mEtInput.setLayoutParams(l);
        }

        if (data.showInputType != 0) {
            inputView.setInputType(data.showInputType);
        }

        // The hint is set here only for the read-only view; the editable view gets its hint in the
        // default branch below.
        if (!data.enableInput) {
            if (!TextUtils.isEmpty(data.hint)) {
                inputView.setHint(data.hint);
            }
        }

        switch (data.mode) {
            case input_single_check_box:
                mLlOtherConfigContainer.setVisibility(View.VISIBLE);
                mLlInputContainer.setVisibility(View.GONE);

                // With checkItems, one checkbox is built per item and each item's checked flag is
                // set by comparing its value with data.value; the flag is left as it was when
                // data.value is empty.
                if (data.checkItems != null) {
                    for (ChooseFilterItemData d : data.checkItems) {
                        FormSingleCheckboxHolder formSingleCheckboxHolder = new FormSingleCheckboxHolder(mLlOtherConfigContainer, new IFormSingleCheckboxClick() {
                            @Override
                            public void checked(ChooseFilterItemData cd) {
                                data.value = cd.value;
                                // Requires data.formItemRefreshData to be set; it leads back to
                                // refreshFormData, which updates every box in
                                // mFormSingleCheckboxHolderList.
                                data.formItemRefreshData.refreshFormData();
                            }
                        });
                        mLlOtherConfigContainer.addView(formSingleCheckboxHolder.getRootView());

                        if (!TextUtils.isEmpty(data.value)) {
                            d.checked = d.value.equals(data.value);
                        }


                        formSingleCheckboxHolder.setData(d);
                        mFormSingleCheckboxHolderList.add(formSingleCheckboxHolder);


                    }
                } else if (!TextUtils.isEmpty(data.value)) {
                    FormSingleCheckboxHolder formSingleCheckboxHolder = new FormSingleCheckboxHolder(mLlOtherConfigContainer, null);
                    data.formSingleCheckboxHolder = formSingleCheckboxHolder;
                    mLlOtherConfigContainer.addView(formSingleCheckboxHolder.getRootView());

                    ChooseFilterItemData d = new ChooseFilterItemData(data.value, data.value);
                    d.checked = true;

                    formSingleCheckboxHolder.setData(d);
                    mFormSingleCheckboxHolderList.add(formSingleCheckboxHolder);
                }
                break;
            default:
                if (data.enableInput) {
                    // Visibility is changed only when it differs, switching the same holder
                    // between the editable and read-only views.
                    if (mTvText != null && mTvText.getVisibility() != View.GONE) {
                        mTvText.setVisibility(View.GONE);
                    }
                    if (mEtInput.getVisibility() != View.VISIBLE) {
                        mEtInput.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(data.hint)) {
                        mEtInput.setHint(data.hint);
                    }
                    // An empty value leaves whatever text the EditText already holds.
                    if (!TextUtils.isEmpty(data.value)) {
                        mEtInput.setText(data.value);
                    }
                    data.inputTextView = mEtInput;

                    if (data.formTextInputTextChangeCallback != null) {
                        mEtInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // The callback receives the full current text on each change, for
                                // example "ab" after typing b into "a".
                                data.formTextInputTextChangeCallback.onTextChanged(data, mEtInput, charSequence.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                } else {
                    if (mTvText != null && mTvText.getVisibility() != View.VISIBLE) {
                        mTvText.setVisibility(View.VISIBLE);
                    }
                    if (mEtInput.getVisibility() != View.GONE) {
                        mEtInput.setVisibility(View.GONE);
                    }
                    if (mTvText != null) {
                        if (!TextUtils.isEmpty(data.hint)) {
                            mTvText.setHint(data.hint);
                        }

                        if (!TextUtils.isEmpty(data.value)) {
                            mTvText.setText(data.value);
                        }else if(data.isSave && !TextUtils.isEmpty(data.defaultValue)){
                            mTvText.setText(data.defaultValue);
                        }

                        data.inputTextView = mTvText;
                    }
                }
                break;
        }


        if (mRightArrow != null) {
            if (data.needRightIcon) {
                mRightArrow.setVisibility(View.VISIBLE);

                if (data.formTextInputSettingCallback != null) {
                    // The callback receives both the arrow and the EditText to configure the right
                    // icon.
                    data.formTextInputSettingCallback.configRightIcon(mRightArrow, mEtInput);
                }
            } else {
                if (mRightArrow.getVisibility() != View.GONE) {
                    mRightArrow.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean checkDataValid() {

        // A custom checker, when present, decides alone and the require flag is not consulted.
        String value = (String) data.formItemGetValue.getFormItemValue();

        if (data.formTextInputCheckDataValid != null) {
            return data.formTextInputCheckDataValid.checkDataValid(value);
        }

        if (!data.require) {
            return true;
        }

        // A required empty value shows the hint as the toast, or "请选择" followed by the title when
        // there is no hint, and fails.
        if (TextUtils.isEmpty(value)) {
            String msg = data.hint;
            if (TextUtils.isEmpty(msg)) {
                msg = "请选择" + data.title;
            }
            UIUtils.showToastShort(msg);
            return false;
        }


        return true;
    }

    @Override
    public String getFormItemValue() {
        // With usedValueFull, data.value is returned untouched and the views are not read.
        if (data.usedValueFull) {
            return data.value;
        }
        String value = (data.enableInput ? mEtInput : mTvText).getText().toString();

        // In any mode other than none the view text is discarded for data.value; in none the shown
        // text becomes the new data.value, so typing "3" makes data.value "3".
        if (data.mode != FormItemModeEnum.none) {
            value = data.value;
        }

        data.value = value;
        return value;
    }

    @Override
    public void refreshFormData() {
        switch (data.mode) {
            case input_single_check_box:
                int size = mFormSingleCheckboxHolderList.size();
                for (FormSingleCheckboxHolder h : mFormSingleCheckboxHolderList) {
                    // The second argument is true only when there is more than one checkbox; a
                    // lone box, such as the one built from data.value alone, gets false.
                    h.refreshData(data.value, size == 1 ? false : true);
                }
                break;
            default:
                String value = data.value;
                // An empty value falls back to defaultValue, and the view is set even if both are
                // empty.
                if (TextUtils.isEmpty(value)) {
                    value = data.defaultValue;
                }
                if (data.enableInput) {
                    mEtInput.setText(value);
                } else {
                    mTvText.setText(value);
                }
                break;
        }
    }
}
