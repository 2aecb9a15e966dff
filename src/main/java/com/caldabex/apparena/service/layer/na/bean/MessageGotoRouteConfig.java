package com.caldabex.apparena.service.layer.na.bean;

import java.util.Map;

/**
 * pageType is 0 for native and 1 for RN; no other values are described.
 */
@SuppressWarnings("all")
public class MessageGotoRouteConfig {
    /** 界面name */
    public String name;
    /** 界面id */
    public String key;
    /** 界面route */
    public String route;
    /** 参数 */
    public Map otherParam;
    /** 界面类型 0:原生 1:rn */
    public int pageType;
}
