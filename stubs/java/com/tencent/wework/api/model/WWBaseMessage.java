/* Stand-in for the WeCom (WeWork) SDK (not served by the registry): only the members this app calls. */
package com.tencent.wework.api.model;

/** A message sent to WeCom, in the name of the app described by these fields. */
public class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
