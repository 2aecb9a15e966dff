package com.caldabex.apparena.message.bean;

/**
 * 推送消息的自定义内容（UMessage.custom 的 JSON）
 */
public class CustomMessageData {
    /**
     * 跳转类型："1" 网页，"2" RN 路由，"3" 原生页
     */
    public String type;
    /**
     * 跳转目标：网页地址、路由配置中的页面编号或原生页类名
     */
    public String forward;
    /**
     * 跳转参数，JSON 对象文本，如 {"id":"..","title":".."}
     */
    public String param;
}
