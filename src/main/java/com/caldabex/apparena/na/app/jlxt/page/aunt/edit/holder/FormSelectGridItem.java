/*
 * Form field that shows dictionary options in an expandable three-column grid with single or
 * multiple choice. Options load asynchronously through data.formQueryDictionary, and the stored
 * comma-separated value is matched against option text to preselect them. The adapter reports taps
 * to checkedItemFinish, which rebuilds mSelectedList and writes the joined texts back into
 * data.value. An option whose value is "-999" opens an input popup; the entered label is added
 * through data.formAddCustomLabel and selected automatically. Each refresh registers the holder as
 * data.checkFormItemIntegrity, whose check() reloads the grid when it is empty.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntBasisInfoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.ICheckFormItemIntegrity;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.CustomDataHandlerConfig;
import com.caldabex.apparena.support.choose.popup.CustomEditTextCenterPopup;
import com.caldabex.apparena.support.choose.popup.SelectBoxBottomPopup;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc-zh 表单栅格布局选择控件
 */
public class FormSelectGridItem extends FormItemHolder implements View.OnClickListener, SelectBoxBottomPopup.SelectCallback, ICheckFormItemIntegrity {
    private RecyclerView mRvDataList;
    private ExpandListAdapter mExpandListAdapter;
    private View mExpandBtn;
    private TextView mTvExpandHint;
    private IconFontTextView mTvExpandIcon;
    /**
     * Selected options in order. Their texts, joined by commas, make up the field value.
     */
    private ArrayList<ChooseFilterItemData> mSelectedList = new ArrayList<>(10);

    @Override
    public boolean checkDataValid() {
        // A required field with nothing selected shows a toast and fails validation.
        if (data.require) {
            if (mSelectedList.size() == 0) {
                UIUtils.showToastShort("请选择" + data.title);
                return false;
            }
        }

        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_select_grid;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();

        mRvDataList = (RecyclerView) $(R.id.rv_data_list);
        ExpandListGridLayoutManager expandListGridLayoutManager = new ExpandListGridLayoutManager(UIUtils.getContext(), 3) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        mRvDataList.setLayoutManager(expandListGridLayoutManager);
        // The adapter starts with no data and calls back into this holder for selection events.
        mExpandListAdapter = new ExpandListAdapter(null, this);
        mRvDataList.setAdapter(mExpandListAdapter);

        mExpandBtn = $(R.id.ll_expand_btn);
        mExpandBtn.setOnClickListener(this);

        mTvExpandHint = (TextView) $(R.id.tv_expand_hint);
        // The tag holds the expanded state as a Boolean and starts collapsed. onClick casts it, so
        // it must be set here.
        mTvExpandHint.setTag(false);
        mTvExpandIcon = (IconFontTextView) $(R.id.iftv_expand_icon);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The dictionary is queried only while the adapter holds no options, so later refreshes do
        // not reload an already filled grid.
        if (data.formQueryDictionary != null && (mExpandListAdapter.mDataList == null || mExpandListAdapter.mDataList.size() == 0)) {
            fullGridViewValue();
        }

        mExpandListAdapter.setMulitChoose(data.needMulitChoose);

        data.checkFormItemIntegrity = this;
    }

    private void fullGridViewValue() {
        data.formQueryDictionary.query(new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> pChooseFilterItemData) {
                // Preselection happens only when there are options and a non-empty stored value.
                // Otherwise the options are shown as they are and mSelectedList is left untouched.
                if (pChooseFilterItemData != null && pChooseFilterItemData.size() != 0 && !TextUtils.isEmpty(data.value)) {
                    mSelectedList.clear();

                    List<String> match = new ArrayList<>(1);
                    // For example, "A,B" becomes ["A","B"]; a value without commas is used as a
                    // single entry.
                    if (data.value.contains(",")) {
                        match = Arrays.asList(data.value.split(","));
                    } else {
                        match.add(data.value);
                    }

                    List<ChooseFilterItemData> result = new ArrayList<>();

                    // Options are matched by text and kept in option order, and stored entries
                    // that match no option are dropped. For example, options A, B, C with value
                    // "C,A" select [A, C].
                    for (ChooseFilterItemData itemData : pChooseFilterItemData) {
                        for (String string : match) {
                            if (itemData.text.equals(string)) {
                                result.add(itemData);
                                break;
                            }
                        }
                    }

                    if (result.size() != 0) mSelectedList.addAll(result);

                    if (mSelectedList.size() != 0) {
                        // Options are marked checked by comparing value, not text, against the
                        // selection.
                        for (ChooseFilterItemData chooseFilterItemData : pChooseFilterItemData) {
                            for (ChooseFilterItemData filterItemData : mSelectedList) {
                                if (chooseFilterItemData.value.equals(filterItemData.value)) {
                                    chooseFilterItemData.checked = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                mExpandListAdapter.setDataList(pChooseFilterItemData);

                int gridCount = 3;
                // The expand button appears only with more than nine options (three full rows).
                // Nothing here hides it again.
                if (pChooseFilterItemData != null && pChooseFilterItemData.size() > (gridCount * 3)) {
                    mExpandBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View pView) {
        if (pView.getId() == R.id.ll_expand_btn) {
            // Each tap flips the stored state, swaps the hint text and icon glyph, and passes the
            // new state to the adapter.
            boolean expandFlag = !((boolean) mTvExpandHint.getTag());
            mTvExpandHint.setText(expandFlag ? "收起" : "展开");
            mTvExpandIcon.setTextImg2(expandFlag ? "e918" : "e8fd");
            mTvExpandHint.setTag(expandFlag);

            mExpandListAdapter.setExpandFlag(expandFlag);
        }
    }


    @Override
    public void checkedItemFinish(ChooseFilterItemData pChooseFilterItemData) {
        if (data.needMulitChoose) {
            // A previous entry with the clicked option's value is kept only if the clicked option
            // is now checked. Other entries are kept if their own checked flag is set. The clicked
            // option is then appended when it is checked.
            List<ChooseFilterItemData> result = new ArrayList<>(mSelectedList.size());

            for (ChooseFilterItemData itemData : mSelectedList) {
                if ((pChooseFilterItemData.value.equals(itemData.value) && pChooseFilterItemData.checked) || (!pChooseFilterItemData.value.equals(itemData.value) && itemData.checked)) {
                    result.add(itemData);
                }
            }

            if (pChooseFilterItemData.checked) {
                result.add(pChooseFilterItemData);
            }

            mSelectedList.clear();
            mSelectedList.addAll(result);
        } else {
            // Single choice clears every earlier pick before taking the clicked option, then
            // redraws the grid so unchecked cells update.
            for (ChooseFilterItemData data : mSelectedList) {
                data.checked = false;
            }

            mSelectedList.clear();
            if (pChooseFilterItemData.checked) {
                mSelectedList.add(pChooseFilterItemData);
            }
            mExpandListAdapter.notifyDataSetChanged();
        }

        settingValue();
    }

    private void settingValue() {
        String value = getFormItemValue();
        this.data.value = value;
    }

    @Override
    public void customSelectHandle(ChooseFilterItemData pData) {
        // Only the "-999" option opens the custom-label input; other options are ignored here.
        if ("-999".equals(pData.value)) {
            CustomDataHandlerConfig config = new CustomDataHandlerConfig();
            config.title = "请输入自定义" + data.title;
            config.desc = "最多6个字哦~";
            handlercustomDataByInput(config);
        }
    }

    private void handlercustomDataByInput(CustomDataHandlerConfig pConfig) {
        // The popup is attached to whichever activity is in the foreground.
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        CustomEditTextCenterPopup customEditTextCenterPopup = new CustomEditTextCenterPopup(foregroundActivity, pConfig, new CustomEditTextCenterPopup.CustomEditTextCallback() {
            @Override
            public void inputFinish(String pContent) {
                // Empty input only shows a toast and adds nothing.
                if (TextUtils.isEmpty(pContent)) {
                    UIUtils.showToastShort("请输入自定义" + data.title);
                    return;
                }

                // Without a formAddCustomLabel handler the entered text is discarded.
                if (data.formAddCustomLabel != null) {
                    data.formAddCustomLabel.addCustomLabel(pContent, new IFormAddCustomLabelCallback() {
                        @Override
                        public void addFinish(ChooseFilterItemData pData) {
                            if (pData != null) {
                                UIUtils.runInMainThread(() -> {
                                    List<ChooseFilterItemData> dataList = mExpandListAdapter.mDataList;
                                    // A label returned before any options have loaded is ignored.
                                    if (dataList != null && dataList.size() > 0) {
                                        int size = dataList.size();
                                        // The new label goes before the last two entries, or at
                                        // the front when the list has one entry; e.g. size 5
                                        // inserts at index 3. The new label is checked and
                                        // checkedItemFinish adds it to the selection.
                                        dataList.add(size == 1 ? 0 : size - 2, pData);
                                        pData.checked = true;
                                        mExpandListAdapter.notifyDataSetChanged();
                                        checkedItemFinish(pData);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        new XPopup.Builder(foregroundActivity).autoOpenSoftInput(true).asCustom(customEditTextCenterPopup).show();
    }

    @Override
    public String getFormItemValue() {
        // With nothing selected, multiple choice returns an empty string, while single choice
        // returns the stored value unchanged. That keeps a value that matched no option. Otherwise
        // the selected texts are passed to AuntBasisInfoHolder.joinList with ',' as separator.
        if (mSelectedList.size() == 0) {
            if (data.needMulitChoose) {
                return "";
            } else {
                return data.value;
            }
        } else {
            List<String> dataItemStr = new ArrayList<>(mSelectedList.size());
            for (ChooseFilterItemData data : mSelectedList) {
                dataItemStr.add(data.text);
            }

            return AuntBasisInfoHolder.joinList(dataItemStr, ",");
        }
    }

    @Override
    public void refreshFormData() {
        refreshView();

        // Unlike refreshView, this queries again whenever nothing is selected, even with options
        // loaded, so the stored value is matched once more.
        if (mSelectedList.size() == 0 && data.formQueryDictionary != null) {
            fullGridViewValue();
        }
    }

    @Override
    public void check() {
        // An empty adapter means the options never loaded, so refreshView triggers the query.
        if (mExpandListAdapter.getItemCount() == 0) {
            refreshView();
        }
    }

    @Override
    public boolean checked(ChooseFilterItemData pChooseFilterItemData, boolean pChecked) {
        return false;
    }

    @Override
    public int getSelectedSize() {
        return 0;
    }
}
