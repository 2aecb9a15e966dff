/*
 * Public-field message carrying a module name, an int flag and a route key.
 */
package com.caldabex.apparena.rn.manager;

public class RNHostDestroyEventMessage {
    //RN名字。
    public String rnModuleName;
    public int newRootViewFlag;
    public String routeKey;
}
