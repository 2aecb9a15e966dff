/*
 * Joins the strings from getDataList with a comma separator through AuntBasisInfoHolder.joinList.
 * The result is stored as both value and orgValue. A null or empty list leaves the item untouched,
 * so whatever it held before is kept.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntBasisInfoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueSetting;

import java.util.List;

public abstract class StringListFormItemValueSetting implements IFormItemValueSetting {
    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        List<String> dataList = getDataList(auntInfo);
        if(dataList != null && !dataList.isEmpty()){
            formItemData.value = AuntBasisInfoHolder.joinList(dataList,",");
            formItemData.orgValue = formItemData.value;
        }
    }

    protected abstract List<String> getDataList(AuntInfo auntInfo);
}
