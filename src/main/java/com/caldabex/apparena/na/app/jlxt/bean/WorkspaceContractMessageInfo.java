/*
 * Workspace contract reminder counts for expiring, abnormal-service and upcoming-service
 * contracts.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class WorkspaceContractMessageInfo {
    /**
     * 即将到期合同数量
     */
    public int beExpireNum;
    /**
     *服务异常提醒数量
     */
    public int abnormalNum;
    /**
     *准备服务的合同数量
     */
    public int beServiceNum;
}
