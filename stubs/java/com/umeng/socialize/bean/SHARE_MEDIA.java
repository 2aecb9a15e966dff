/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize.bean;

/** Share targets used by the app. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WXWORK
}
