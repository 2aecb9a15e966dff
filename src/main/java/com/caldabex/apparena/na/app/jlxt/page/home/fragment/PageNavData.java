/*
 * Plain data for one nav tab; HomePageListHolder.setDataTotal updates number by matching id, and
 * then the page redraws its tabs.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.fragment;

/**
 * 页面导航（tab）数据：名称、列表标识与数量。
 */
public class PageNavData {
    public String name;
    /**
     * 列表的标识，创建列表时作为列表的 page 传入
     */
    public int id;
    /**
     * tab 上显示的数量
     */
    public int number;

    public PageNavData(String name, int id, int number) {
        this.name = name;
        this.id = id;
        this.number = number;
    }
}
