/*
 * Names of the JS bridge: the default object name, the script file built from it
 * (WebViewJavascriptBridge.js), and a changeable custom name that starts equal to the default.
 */
package com.caldabex.apparena.h5.bridge;

/**
 * Description: BridgeConfig 配置
 */
public class BridgeConfig {
    public static final String defaultJs = "WebViewJavascriptBridge";
    /**
     * 默认内部JS桥脚本
     **/
    public static final String toLoadJs = defaultJs + ".js";
    public static String customJs = defaultJs;

}
