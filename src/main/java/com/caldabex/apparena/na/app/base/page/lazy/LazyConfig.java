/*
 * Carries the stage at which an item's deferred load should run; LazyFragment acts only on
 * PAGE_RESUME.
 */
package com.caldabex.apparena.na.app.base.page.lazy;

/**
 * Description:列表数据懒加载项配置
 */
public class LazyConfig {

    /**
     * 懒加载阶段
     */
    public LazyStage mLazyStage;

    public LazyConfig(LazyStage lazyStage) {
        mLazyStage = lazyStage;
    }
}
