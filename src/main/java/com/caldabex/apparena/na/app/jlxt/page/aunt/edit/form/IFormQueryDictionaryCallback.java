/*
 * Receives the list of choice entries found by an IFormQueryDictionary query.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;

import java.util.List;

public interface IFormQueryDictionaryCallback {
    void finish(List<ChooseFilterItemData> datas);
}
