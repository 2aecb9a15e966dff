/*
 * Describes one form field: what it shows (title, hint, unit, value), how it behaves (type, mode,
 * input limits, visibility), and callback slots through which the page and the row's holder talk.
 * FormItemHolder.refreshView stores the holder itself into formItemGetValue and
 * formItemRefreshData, so those two slots are filled only once the item is bound to a row. The
 * other callbacks stay null unless the builder sets them.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import android.widget.TextView;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormSingleCheckboxHolder;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;

import java.util.ArrayList;
import java.util.List;

public class FormItemData {
    public ArrayList<ChooseFilterItemData> checkItems;

    public String field;
    public boolean require;
    public String title;

    public FormGroupItemData formGroupItemData;
    public Object dataObj;
    public Object orgData;

    /**
     * input text hint
     */
    public String hint;
    /**
     * right unit
     */
    public String unit;
    /**
     * default value
     */
    public String defaultValue;
    public String orgValue;
    public int maxLength;
    public String desc;
    public String value;
    /**
     * needRightIcon, enableInput, needCheckSave and visible start true; the other boolean fields
     * here start false unless set.
     */
    public boolean needRightIcon = true;
    public boolean enableInput = true;
    public int inputMinHeight;
    public int inputMaxWeidth;
    public int showInputType;
    /**
     * Starts as none rather than null, so reading the mode never yields null.
     */
    public FormItemModeEnum mode = FormItemModeEnum.none;
    public boolean needCheckSave = true;
    public TextView inputTextView;

    public boolean needMulitChoose;

    public List<FormItemData> tagList;
    public boolean needShowRefreshView;

    public boolean isSave;

    public int groupId = 0;

    public FormItemTypeEnum formType;

    public boolean showFormItem;

    public FormSingleCheckboxHolder formSingleCheckboxHolder;
    /**
     * When true, FormItemHolder.refreshView gives the row a top padding of 1.2 times
     * UIUtils.getDip10(). Otherwise the padding is zero.
     */
    public boolean neetMarringTop;

    public IFormItemDelete formItemDelete;
    public IFormItemValueDelete formItemValueDelete;
    public IFormGroupRefrshItemShow formGroupRefrshItemShow;
    public IFormItemVisible formItemVisible;
    public IFormItemRefreshData formItemRefreshData;
    public IFormTextInputSettingCallback formTextInputSettingCallback;
    public IFormItemGetValue formItemGetValue;
    public IFormTextInputCheckDataValid formTextInputCheckDataValid;
    public IFormTextInputClickCallback formTextInputClickCallback;
    public IFormTextInputTextChangeCallback formTextInputTextChangeCallback;
    public IFormAddCustomLabel formAddCustomLabel;
    public IFormCustomHolder formCustomHolder;
    public IFormQueryDictionary formQueryDictionary;
    public IFormSelectGridClickCallback formSelectGridClickCallback;
    public IFormItemValueSetting formItemValueSetting;
    public IFormItemDataFull formItemDataFull;
    public ICheckFormItemIntegrity checkFormItemIntegrity;
    public FormItemData relativeFormItem;
    public FormItemData preFormItemData;
    public boolean usedValueFull;
    public int sort;
    /**
     * Starts true, while showFormItem above starts false; the two are separate flags.
     */
    public boolean visible = true;
    public AuntInfo auntInfo;
}
