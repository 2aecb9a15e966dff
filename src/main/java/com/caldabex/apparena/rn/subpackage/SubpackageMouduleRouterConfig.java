/*
 * Holds one subpackage module name and the routes that run inside it.
 */
package com.caldabex.apparena.rn.subpackage;

import java.util.List;

/**
 * 分包模块与路由的对应关系：router 中的路由由 moduleName 分包运行
 */
public class SubpackageMouduleRouterConfig {
    public String moduleName;
    public List<String> router;
}
