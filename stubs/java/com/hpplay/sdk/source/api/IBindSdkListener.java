/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.api;

/** Result of LelinkSourceSDK.bindSdk. */
public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
