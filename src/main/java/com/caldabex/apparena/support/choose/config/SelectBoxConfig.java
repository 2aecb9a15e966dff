/*
 * Public settings for the grid select box: title, single or multiple mode (multiple by default),
 * selection cap, OK button, tick display, long-press mode, items per row, checking items up front,
 * and custom entries to insert.
 */
package com.caldabex.apparena.support.choose.config;

import java.util.List;

/**
 * 列表多项选择配置
 */
public class SelectBoxConfig {

    /*标题*/
    public String title;

    /*选择类型，默认多选*/
    public int selectType = SelectBoxConfig.SELECT_TYPE_MULTIPLE;
    public static final int SELECT_TYPE_SINGLE = 0;
    public static final int SELECT_TYPE_MULTIPLE = 1;

    /*最大可选择size*/
    public int maxSelectSize;

    /*是否需要显示选择确认底部按钮 默认显示*/
    public boolean needOkBtn = true;

    /*是否需要显示复选框 默认不显示*/
    public boolean needSelectedTick;

    /*是否行为长按模式*/
    public boolean needLongPress;
    /*单行显示数量*/
    public int lineShowNum = 3;

    /**
     * 是否需要默认选中(会判断各个item的checked，之后被选中）
     */
    public boolean needCheckPre;

    /**
     * 需要动态插入自定义配置
     */
    public List<CustomDataHandlerConfig> mCustomDataHandlerConfigs;
}
