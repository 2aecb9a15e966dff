/*
 * Looks up choice entries and hands the list to the given callback.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormQueryDictionary {
    void query(IFormQueryDictionaryCallback formQueryDictionaryCallback);
}
