/*
 * Names for the stages of loading, preloading and downloading React Native bundles and
 * subpackages, including success, error and no-update outcomes.
 */
package com.caldabex.apparena.rn;

public enum CustomReactMarkerConstants {
    LOAD_RN_FINISH,
    PRE_LOAD_FINISH,
    DOWNLOAD_RN_FINISH,
    DOWNLOAD_RN_ERROR,
    DOWNLOAD_RN_NO_UPDATE,

    //开始预加载
    PRE_LOADING,
    //基础包加载完成
    LOAD_BASIS_PACKAGE_FINISH,
    //子包加载失败
    PRE_SUBPACKAGE_ERROR,
    //添加预加载到缓存中
    ADD_PRE_MODULE_TO_CACHE
}
