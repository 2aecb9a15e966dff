/*
 * Holds one public string id as the payload of an event message.
 */
package com.caldabex.apparena.na.app.jlxt.bean.message;

/**
 * 删除了登录账号事件
 * */
public class DeleteLoginAccountEventMessage {
    /**
     * Public mutable field with no default, so it stays null until the sender assigns it.
     */
    public String id;
}
