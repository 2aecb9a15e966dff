/*
 * Public settings for one custom entry, such as an input field: type, match value, default value,
 * title and description styling, placeholder, a finish-time check flag and a length limit, plus a
 * callback run on cancel.
 */
package com.caldabex.apparena.support.choose.config;

/**
 * 自定义数据处理配置
 */
public class CustomDataHandlerConfig {

    /*类型*/
    public String type;
    public static final String TYPE_INPUT = "input";
    /*匹配值*/
    public String matchValue;
    /*设置的默认值*/
    public String value;
    /*显示标题*/
    public String title;
    public String titleColor;
    /*标题字体大小*/
    public int titleSize;
    /*标题是否加粗*/
    public boolean titleBold;
    /*标题文字 gravity*/
    public String titleGravity;
    /*描述*/
    public String desc;
    public String descColor;
    /*描述的大小*/
    public int descSize;
    public String descGravity;
    /*默认提示文字*/
    public String placeholder;
    /*prompt: 是否完成时需要校验*/
    public boolean needFinishChecked = false;
    /*最大输入长度*/
    public int maxInputLength = -1;
    public Runnable cancelCallback;

}
