/*
 * Supplies the FormItemHolder to use for an item that provides its own row.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormCustomHolder {
    FormItemHolder getHolder();
}
