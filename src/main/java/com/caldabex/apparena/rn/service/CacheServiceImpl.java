/*
 * Routes cache save, read and delete calls to registered ICacheServiceOperation providers. Each
 * call scans the providers in registration order and uses the first whose find accepts the cache
 * type and module. Registration and lookups share a copy-on-write list, so no locking is needed.
 * With no matching provider, save and delete do nothing, read returns the caller's default, and
 * find returns false.
 */
package com.caldabex.apparena.rn.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheService;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.service.layer.cache.ICacheServiceOperation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 缓存服务：交给第一个支持该缓存类型与模块的缓存操作方（RNService）处理
 */
@Route(path = "/rn/cacheService")
public class CacheServiceImpl implements CacheService {

    private final List<ICacheServiceOperation> mCacheServiceOperations = new CopyOnWriteArrayList<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void addCacheServiceOperation(ICacheServiceOperation cacheServiceOperation) {
        // Null, and a provider already in the list (by equals), are ignored, so no provider is
        // added twice.
        if (cacheServiceOperation != null && !mCacheServiceOperations.contains(cacheServiceOperation)) {
            mCacheServiceOperations.add(cacheServiceOperation);
        }
    }

    /**
     * Dropped when no operation supports the type and module.
     */
    @Override
    public <T> void save(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls, T data) {
        ICacheServiceOperation operation = findOperation(cacheType, module);
        if (operation != null) {
            operation.save(cacheType, module, key, cls, data);
        }
    }

    @Override
    public <T> T read(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls, T defaultData) {
        ICacheServiceOperation operation = findOperation(cacheType, module);
        // defaultData is handed on as well, so the chosen provider decides what a missing key
        // yields.
        return operation == null ? defaultData : operation.read(cacheType, module, key, cls, defaultData);
    }

    @Override
    public <T> void delete(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls) {
        ICacheServiceOperation operation = findOperation(cacheType, module);
        if (operation != null) {
            operation.delete(cacheType, module, key, cls);
        }
    }

    @Override
    public boolean find(CacheTypeEnum cacheType, CacheModuleEnum module) {
        return findOperation(cacheType, module) != null;
    }

    private ICacheServiceOperation findOperation(CacheTypeEnum cacheType, CacheModuleEnum module) {
        // The first provider that claims a type/module pair wins, even when a later provider also
        // claims it.
        for (ICacheServiceOperation operation : mCacheServiceOperations) {
            if (operation.find(cacheType, module)) {
                return operation;
            }
        }
        return null;
    }
}
