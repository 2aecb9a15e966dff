/*
 * Holds one family member of an aunt as an editable form row. Through IAuntEditListData it reports
 * its client-side delete mark and uses the name as its display name.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.IAuntEditListData;

/**
 * 家庭成员, all fields text as the form edits them.
 */
public class AuntInfoFamilyMember implements IAuntEditListData {
    /**
     * 关系
     */
    public String relation;
    public String name;
    public String phone;
    /**
     * 工作单位
     */
    public String company;
    /**
     * 职业
     */
    public String job;
    public String age;
    /**
     * 客户端标记删除
     */
    public boolean deleteFlag;

    /**
     * serialize = false keeps these getters from adding extra keys to the JSON sent to the server.
     */
    @JSONField(serialize = false)
    @Override
    public boolean isDelete() {
        return deleteFlag;
    }

    @JSONField(serialize = false)
    @Override
    public String getDataName() {
        return name;
    }
}
