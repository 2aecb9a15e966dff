/* Stand-in for the WeCom (WeWork) SDK (not served by the registry): only the members this app calls. */
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWBaseMessage;

/** Link to the WeCom app. */
public interface IWWAPI {
    /** @return whether the app could be registered with WeCom */
    boolean registerApp(String schema);

    /** @return whether the message was handed to WeCom */
    boolean sendMessage(WWBaseMessage message);
}
