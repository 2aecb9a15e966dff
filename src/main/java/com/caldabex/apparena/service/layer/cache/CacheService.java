/*
 * Cache service that performs cache operations itself and accepts extra ICacheServiceOperation
 * implementations to register.
 */
package com.caldabex.apparena.service.layer.cache;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface CacheService extends IProvider, ICacheServiceOperation {

    void addCacheServiceOperation(ICacheServiceOperation cacheServiceOperation);
}
