package com.caldabex.apparena.service.layer.web;

import java.io.Serializable;

/**
 * Serializable holder for one menu button; fields have no defaults and start null.
 */
public class MenuBtnItem implements Serializable {
    /**
     * id
     */
    public String id;
    /**
     * 图标id
     */
    public String iconId;
    /**
     * 图标 code
     */
    public String iconCode;
    /**
     * 菜单按钮点击类型
     */
    public String actionType;
    /**
     * 菜单按钮点击产生事件的名称或 url 等
     */
    public String name;
}
