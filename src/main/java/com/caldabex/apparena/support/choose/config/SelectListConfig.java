package com.caldabex.apparena.support.choose.config;

/**
 * 列表选择配置
 */
public class SelectListConfig {

    /*标题*/
    public String title;

    /*是否需要显示复选框 默认不显示*/
    public boolean needSelectedTick;

    /*文字是否居左*/
    public boolean textToLeft;

}
