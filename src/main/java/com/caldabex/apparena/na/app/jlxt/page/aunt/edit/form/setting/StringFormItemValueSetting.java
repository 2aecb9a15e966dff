/*
 * Fills a form item from the aunt record only when ifCanSetting returns true, using the text from
 * getValue. When it returns false, the item's existing value and orgValue are left as they were.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueSetting;

public abstract class StringFormItemValueSetting implements IFormItemValueSetting {
    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        if(ifCanSetting(auntInfo)){
            formItemData.value = getValue(formItemData,auntInfo);
            // orgValue gets its own String copy of value. A null from getValue stays null instead
            // of reaching the String constructor.
            formItemData.orgValue = formItemData.value == null ? null : new String(formItemData.value);
        }
    }

    protected abstract boolean ifCanSetting(AuntInfo auntInfo);

    protected abstract String getValue(FormItemData formItemData, AuntInfo auntInfo);
}
