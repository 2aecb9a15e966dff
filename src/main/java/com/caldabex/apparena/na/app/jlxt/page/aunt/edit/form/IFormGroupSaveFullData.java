/*
 * Adds a group's data to the given JSON object and returns the resulting object to the caller.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.alibaba.fastjson.JSONObject;

public interface IFormGroupSaveFullData {
    JSONObject saveFullData(JSONObject jsonObject, FormGroupItemData formGroupItemData);
}
