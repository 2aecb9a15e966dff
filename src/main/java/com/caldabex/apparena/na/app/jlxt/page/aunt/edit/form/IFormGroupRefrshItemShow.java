/*
 * Refresh slot held by both groups and items to update which items show.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormGroupRefrshItemShow {
    void refreshItemShow();
}
