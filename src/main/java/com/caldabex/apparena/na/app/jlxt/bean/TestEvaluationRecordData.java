package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * score, showFlag and sortId are boxed and may be null. addTime is epoch-millisecond text.
 */
public class TestEvaluationRecordData {

    /**
     * color : #E91E63
     * logo :
     * paperName : 测试示例
     * id : 60db10539aa54f22abcd5513cc4fdb3c
     * addTime : 1575011665000
     * result : 常规结果
     * paperId : d0c28eb8666d4e8c92a860b05fa0b817
     * score : 2
     */

    public String color;
    public String logo;
    public String paperName;
    public String id;
    public String addTime;
    public String result;
    public String paperId;
    public String name;
    public String phone;
    public String auntId;
    public Integer score;
    public Integer showFlag;
    public Integer sortId;
}
