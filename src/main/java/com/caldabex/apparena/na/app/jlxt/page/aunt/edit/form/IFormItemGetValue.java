package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

/**
 * FormItemHolder implements this with T as String.
 */
public interface IFormItemGetValue<T> {
    /**
     * get form item value
     */
    T getFormItemValue();
}
