/*
 * Mode of a form item; none is the default FormItemData starts with.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public enum FormItemModeEnum {
    none,
    input_single_check_box,
}
