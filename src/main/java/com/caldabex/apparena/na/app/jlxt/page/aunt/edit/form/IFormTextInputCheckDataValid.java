/*
 * Returns whether the given input text is acceptable for its field.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormTextInputCheckDataValid {
    boolean checkDataValid(String inputValue);
}
