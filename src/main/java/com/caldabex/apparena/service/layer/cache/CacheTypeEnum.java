package com.caldabex.apparena.service.layer.cache;

/**
 * Selects the storage backend for each ICacheServiceOperation call.
 */
public enum CacheTypeEnum {
    session,//session 数据类用session缓存
    db,//db 库中缓存
    file,//文件缓存
    sp;//preference缓存，只用于存储简单数据
}
