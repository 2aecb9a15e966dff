/*
 * Receives the JSON object produced when a group save finishes.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.alibaba.fastjson.JSONObject;

public interface IFormGroupSaveCallback {
    void saveFinish(JSONObject jsonObject);
}
