/*
 * Mutable record of one chat group holding its name, id and member count, plus flags for whether
 * it is chosen and whether sending to it has finished.
 */
package com.caldabex.apparena.android.wechat;

/**
 * 微信群
 */
public class WechatGroup {
    /**
     * 群名
     */
    public String groupName;
    /**
     * 群Id
     */
    public String id;
    /**
     * 群人数
     */
    public Integer memberNum;
    /**
     * 该群是否选中
     */
    public boolean choose;
    /**
     * 发送完成
     */
    public boolean sendFinish;

    /**
     * Leaves both strings and memberNum null and both flags false.
     */
    public WechatGroup() {
    }

    public WechatGroup(String groupName) {
        this.groupName = groupName;
    }
}
