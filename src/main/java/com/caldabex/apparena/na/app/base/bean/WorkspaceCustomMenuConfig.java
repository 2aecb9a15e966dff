/*
 * Plain holder; menuItems reuses HomeAppItem, so each menu entry carries its own displayArea,
 * flags and message count.
 */
package com.caldabex.apparena.na.app.base.bean;

import com.caldabex.apparena.na.app.base.bean.home.HomeAppItem;

import java.util.List;

/**
 * 创建工作台模块时，自定义工作台菜单模块的显示字段实体类
 */
public class WorkspaceCustomMenuConfig {
    public String appConfigName;//应用名称
    public String groupName;//所属组
    public List<HomeAppItem> menuItems;//所属应用的菜单列表
}
