package com.caldabex.apparena.na.app.jlxt.bean.message;

/**
 * 废弃：切换了登录账号事件信息
 * */
@Deprecated
public class SwitchLoginAccountEventMessage {
}
