/*
 * Pairs a lazy item with the config it reports at construction, plus a flag LazyFragment sets
 * before running it.
 */
package com.caldabex.apparena.na.app.base.page.lazy;

/**
 * Description:懒加载任务模型
 */
public class LazyTask {

    /**
     * 包含tag的懒加载项
     */
    public ILazyItem mLazyItem;

    public LazyConfig mLazyConfig;

    /**
     * 懒加载任务状态标识
     */
    public boolean mLazyFinish;

    public LazyTask(ILazyItem lazyItem) {
        mLazyItem = lazyItem;
        // With a null item the config stays null, and LazyFragment skips such tasks.
        if (mLazyItem != null) {
            mLazyConfig = mLazyItem.isNeedLazy();
        }
    }
}
