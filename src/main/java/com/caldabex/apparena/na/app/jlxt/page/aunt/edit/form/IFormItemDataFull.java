/*
 * Fills one form item from two values whose types the implementer chooses.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormItemDataFull<T,K> {
    void dataFull(FormItemData formItemData , T dataFullT,K dataFullK);
}
