/*
 * Adds a label by name and reports the created entry through the callback.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormAddCustomLabel {
    void addCustomLabel(String labelName, IFormAddCustomLabelCallback addCustomLabelCallback);
}
