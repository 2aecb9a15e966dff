/* Stand-in for the Umeng push SDK (not served by the registry): only the members this app calls. */
package com.umeng.message.api;

/** Result of PushAgent#register. */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
