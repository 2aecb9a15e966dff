/*
 * Implemented by list items whose loading is deferred: isNeedLazy reports when to load, and lazy
 * does the load.
 */
package com.caldabex.apparena.na.app.base.page.lazy;

/**
 * Description:列表数据懒加载项
 */
public interface ILazyItem {
    LazyConfig isNeedLazy();

    void lazy();
}
