/*
 * Fills a form item from the aunt record when ifCanSetting allows it, storing getValue's text as
 * value and a copy as orgValue. When it refuses, the item is left as it was.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueSetting;

public abstract class TimeFormItemValueSetting implements IFormItemValueSetting {
    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        if(ifCanSetting(auntInfo)){
            formItemData.value = getValue(formItemData,auntInfo);
            // getValue must return a non-null string whenever ifCanSetting is true, because the
            // copy is made with the String constructor.
            formItemData.orgValue = new String(formItemData.value);
        }
    }

    protected abstract boolean ifCanSetting(AuntInfo auntInfo);

    protected abstract String getValue(FormItemData formItemData, AuntInfo auntInfo);
}
