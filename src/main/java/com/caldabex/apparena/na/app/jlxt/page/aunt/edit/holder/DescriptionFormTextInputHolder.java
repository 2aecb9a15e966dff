/*
 * Extends the plain text input form item with two buttons that add to the current text. The paste
 * button appends the clipboard's first text item. The quick-input button opens a single-pick box
 * of preset phrases from AuntEditFormDataConfigHelper. One click listener serves both buttons by
 * switching on the view id. refreshView shows the quick-input row only for the "description" field
 * and the hint only for "innerRemark", and it applies the optional minimum height and description
 * text from the bound data.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带快速粘贴和快速输入功能的文本输入
 */
public class DescriptionFormTextInputHolder extends FormTextInputHolder {

    private LinearLayout mLlQuickInputContainer;
    private View vBottomSplit;
    private View tvHint;
    private TextView mTvDesc;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_text_input_des;
    }

    @Override
    public boolean checkDataValid() {
        // Always reports valid, including for empty text.
        return true;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();

        View.OnClickListener mNoDoubleListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                int resId = v.getId();
                // Each missing piece (no clipboard service, no clip, zero items, null or empty
                // text) falls through to the toast below. Only non-empty text returns early.
                if (resId == R.id.stv_copy) {
                    ClipboardManager clipboard = (ClipboardManager) UIUtils.getContext().getSystemService(UIUtils.getContext().CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip != null && clip.getItemCount() > 0) {
                            ClipData.Item item = clip.getItemAt(0);
                            if (item != null && item.getText() != null) {
                                String value = item.getText().toString();
                                if (!TextUtils.isEmpty(value)) {
                                    String oldData = mEtInput.getText().toString();
                                    String newValue = value;
                                    // Pasted text is appended with no separator, so "abc" plus
                                    // clipboard "def" gives "abcdef".
                                    if (!TextUtils.isEmpty(oldData)) {
                                        newValue = oldData + value;
                                    }
                                    mEtInput.setText(newValue);
                                    // Moves the cursor to the end of the combined text.
                                    mEtInput.setSelection(newValue.length());
                                    return;
                                }
                            }
                        }
                    }
                    UIUtils.showToastShort("粘贴板无内容");
                } else if (resId == R.id.stv_quick_input) {
                    // Without loaded option data, the button does nothing and shows no message.
                    if (AuntEditFormDataConfigHelper.mAuntFormCommonOptionType != null
                            && AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.evalList != null) {
                        // Builds one choice per preset, keeping its text and value and turning on
                        // the check tick.
                        List<ChooseFilterItemData> mMenuBoxDataList = new ArrayList<>(AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.evalList.size());
                        ChooseFilterItemData chooseFilterItemData;
                        for (AuntFormCommonOptionTypeItem auntFormCommonOptionTypeItem : AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.evalList) {
                            chooseFilterItemData = new ChooseFilterItemData(auntFormCommonOptionTypeItem.text, auntFormCommonOptionTypeItem.value);
                            chooseFilterItemData.needCheckedTick = true;
                            mMenuBoxDataList.add(chooseFilterItemData);
                        }

                        final SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
                        selectBoxConfig.selectType = 0;
                        selectBoxConfig.needOkBtn = false;

                        ChooseSupportHelper.showPickerByBox(mMenuBoxDataList, selectBoxConfig, new ISelectBoxCallback() {

                            @Override
                            public void selectFinish(List<ChooseFilterItemData> mReturnPickerList,
                                                     List<ChooseFilterItemData> mReturnOtherList) {
                                // A null or empty pick, like the cancel below, leaves the input
                                // untouched.
                                if (mReturnPickerList == null || mReturnPickerList.size() == 0) {
                                    return;
                                }

                                // Only the first picked item is used. A phrase is joined with a
                                // comma, so "neat" followed by the pick "patient" gives
                                // "neat,patient"; an empty input takes the phrase alone.
                                ChooseFilterItemData chooseData = mReturnPickerList.get(0);
                                String oldData = mEtInput.getText().toString();
                                String newValue = chooseData.text;
                                if (!TextUtils.isEmpty(oldData)) {
                                    newValue = oldData + "," + chooseData.text;
                                }

                                mEtInput.setText(newValue);
                                mEtInput.setSelection(newValue.length());
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }
            }
        };

        $(R.id.stv_copy).setOnClickListener(mNoDoubleListener);
        $(R.id.stv_quick_input).setOnClickListener(mNoDoubleListener);

        mLlQuickInputContainer = (LinearLayout) $(R.id.ll_quick_input_container);
        vBottomSplit = $(R.id.v_bottom_split);

        tvHint = $(R.id.tv_hint);
        mTvDesc = (TextView) $(R.id.tv_desc);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Both visibilities are set on every refresh, so a holder reused for another field hides
        // rows shown earlier.
        mLlQuickInputContainer.setVisibility("description".equals(data.field) ? View.VISIBLE : View.GONE);
        tvHint.setVisibility("innerRemark".equals(data.field) ? View.VISIBLE : View.GONE);

        // 修改输入框的高度
        if (data.inputMinHeight != 0) {
            // Applied only for a non-zero value; zero leaves the current minimum height as it is.
            mEtInput.setMinHeight(data.inputMinHeight);
        }

        // A null or empty desc hides the description line instead of showing blank text.
        if(!TextUtils.isEmpty(data.desc)){
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(data.desc);
        }else{
            mTvDesc.setVisibility(View.GONE);
        }
    }
}
