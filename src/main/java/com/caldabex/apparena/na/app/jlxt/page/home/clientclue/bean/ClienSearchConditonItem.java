/*
 * Holds one quick client-clue filter: its label, filter key, client count and selection; only name
 * and key are set at construction.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue.bean;

/**
 * 客户线索的快捷筛选条件：名称、该条件下的客户数量、是否选中。
 */
public class ClienSearchConditonItem {
    public String name;
    /**
     * 查询时的 filterType，也是统计数量中的字段名（去掉 Num）。"全部" 为空
     */
    public String key;
    public int size;
    public boolean checked;

    public ClienSearchConditonItem(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
