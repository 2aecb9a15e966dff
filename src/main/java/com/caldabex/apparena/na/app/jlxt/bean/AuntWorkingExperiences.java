package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * isNowFlag is boxed and may be null. experienceDiscription starts as "" rather than null. The
 * delete, update and list-position fields are kept on the client alongside the server data.
 */
public class AuntWorkingExperiences {

    /**
     * endTime : 2019-07-01
     * experienceDiscription :
     * isNowFlag : 1
     * serviceName : 护理
     * startTime : 2019-07-01
     */

    /**
     * 结束日期
     */
    public String endTime;
    /**
     * 工作内容 描述
     */
    public String experienceDiscription = "";
    /**
     * 是否是现在的 1是 0否
     */
    public Integer isNowFlag;
    /**
     * 工作名称
     */
    public String serviceName;
    /**
     * 开始日期
     */
    public String startTime;

    /**
     * 是否删除
     */
    public boolean deleteFlag;
    /**
     * 是否更新
     */
    public boolean updateFlag;


    /**
     * 当前数据所在列表的位置
     */
    public int dataListIndex;
    /**
     * 当前数据所在列表的数量
     */
    public int dataListSize;
}
