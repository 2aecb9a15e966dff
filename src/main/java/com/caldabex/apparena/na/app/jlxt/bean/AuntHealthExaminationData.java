package com.caldabex.apparena.na.app.jlxt.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.IAuntEditListData;

/**
 * 体检报告
 */
public class AuntHealthExaminationData implements IAuntEditListData {
    public String id;
    public String reportName;
    /**
     * 报告文件地址
     */
    public String reportUrl;
    /**
     * 体检日期, epoch milliseconds as text
     */
    public String inspectionDate;
    /**
     * 1 手动上传, otherwise synced from a health-check order
     */
    public Integer source;
    /**
     * 1 shown on the aunt's resume, 0 or null not shown
     */
    public Integer auntShowFlag;
    /**
     * 客户端标记删除
     */
    public boolean deleteFlag;

    @JSONField(serialize = false)
    @Override
    public boolean isDelete() {
        return deleteFlag;
    }

    /**
     * The id, which tells one report from another.
     */
    @JSONField(serialize = false)
    @Override
    public String getDataName() {
        return id;
    }
}
