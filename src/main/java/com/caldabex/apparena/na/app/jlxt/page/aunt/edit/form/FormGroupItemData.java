/*
 * Holds one group of form items plus the callback slots that fill, refresh, sort, check and save
 * it. All fields are public and are set by whoever builds the group.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单分组
 */
public class FormGroupItemData {
    public String name;
    /**
     * Starts empty with room for ten items and grows past that as needed.
     */
    public List<FormItemData> mFormItemDataList = new ArrayList<>(10);
    public boolean isSave;
    public AuntEditFormHolder auntEditFormHolder;
    public String pageBtnName;
    public boolean showFlag;
    public boolean saveFlag;
    public int usedGroupId;
    public Object orgData;

    /**
     * These callback slots start null until the builder assigns them.
     */
    public IFormGroupFullData formGroupFullData;
    public IFormGroupSaveFullData formGroupSaveFullData;
    public IFormGroupRefrshItemShow formGroupRefrshItemShow;
    public IFormGroupRefrshItemSort formGroupRefrshItemSort;
    public IFormGroupCheckSave formGroupCheckSave;
    public IFormRefreshData formRefreshData;
    public IFormSave formSave;

    /**
     * Starts as an empty JSON object, so extra values can be put without a null check.
     */
    public JSONObject otherValues = new JSONObject();
    public boolean enableSort;
}
