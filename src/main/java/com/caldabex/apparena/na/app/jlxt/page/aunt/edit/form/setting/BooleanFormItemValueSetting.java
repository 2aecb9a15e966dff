/*
 * Sets a form item's value and orgValue to the text "true" or "false". When the subclass's
 * ifCanSetting accepts the aunt record, compare picks which text is used. Otherwise both fields
 * are forced to "false", so the item always ends up holding one of the two strings.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueSetting;

public abstract class BooleanFormItemValueSetting implements IFormItemValueSetting {
    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        if(ifCanSetting(auntInfo)){
            formItemData.value = compare(formItemData,auntInfo) ? "true" : "false";
            // Copying value into orgValue makes both fields start out equal after loading.
            formItemData.orgValue = formItemData.value;
        }else{
            formItemData.value = "false";
            formItemData.orgValue = "false";
        }
    }

    protected abstract boolean ifCanSetting(AuntInfo auntInfo);

    protected abstract boolean compare(FormItemData formItemData, AuntInfo auntInfo);
}
