/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize;

/** Platform keys handed to the share SDK. The stand-in keeps them; it has no platform to send them to. */
public class PlatformConfig {
    static String sWXWorkAppId;
    static String sWXWorkSecret;
    static String sWXWorkAgentId;
    static String sWXWorkSchema;

    public static void setWXWork(String appId, String secret, String agentId, String schema) {
        sWXWorkAppId = appId;
        sWXWorkSecret = secret;
        sWXWorkAgentId = agentId;
        sWXWorkSchema = schema;
    }
}
