/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

/** Engine initialisation result (ErrorCode). */
public interface InitListener {
    void onInit(int code);
}
