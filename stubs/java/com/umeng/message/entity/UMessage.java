/* Stand-in for the Umeng push SDK (not served by the registry): only the members this app calls. */
package com.umeng.message.entity;

/** A push message; custom holds the app's own payload (JSON text). */
public class UMessage {
    public String custom;
}
