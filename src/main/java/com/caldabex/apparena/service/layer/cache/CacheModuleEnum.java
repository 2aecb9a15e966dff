/*
 * Cache module identifiers passed to ICacheServiceOperation; rn is the only constant.
 */
package com.caldabex.apparena.service.layer.cache;

public enum CacheModuleEnum {
    //RN缓存
    rn;
}
