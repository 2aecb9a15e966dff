/*
 * The two time kinds a chooser can use: full date, or year-month.
 */
package com.caldabex.apparena.support.choose.config;

/**
 * 时间类型
 */
public enum ChooseTimeTypeEnum {
    date, year_month
}
