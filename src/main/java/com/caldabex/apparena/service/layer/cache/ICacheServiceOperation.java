/*
 * Typed cache operations addressed by storage type, module and string key, with a Class argument
 * naming the value type.
 */
package com.caldabex.apparena.service.layer.cache;

public interface ICacheServiceOperation
{
    <T> void save(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls, T data);

    <T> T read(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls, T defaultData);

    <T> void delete(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls);

    boolean find(CacheTypeEnum cacheType, CacheModuleEnum module);
}
