/*
 * Holds the WeChat groups for one automatic order-sending record.
 */
package com.caldabex.apparena.android.wechat;

import java.util.List;

public class AutoSendOrderRecord {

    public List<WechatGroup> wechatGroupList;

}
