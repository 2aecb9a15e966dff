package com.caldabex.apparena.na.app.jlxt.page.home.fragment;

/**
 * 首页中由 HomeFragment 承载的页面。名称即 ITabSwitchModeHome.getPageHolder 的 key。
 */
public enum HomePage {
    /**
     * 阿姨
     */
    aunt,
    /**
     * 客户线索
     */
    clientClue
}
