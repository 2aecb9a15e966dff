package com.caldabex.apparena.na.app.base.page.lazy;

/**
 * Description:列表item懒加载阶段
 */
public enum LazyStage {

    /**
     * 当Activity所处阶段进入该阶段时，即调用lazy方法
     */
    PAGE_RESUME,

}
