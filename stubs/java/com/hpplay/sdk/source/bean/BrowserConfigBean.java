/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.bean;

/** Which discovery methods a browse uses. */
public class BrowserConfigBean {
    public boolean useLelink;
    public boolean useDlna;
    public boolean useBLE;
    public boolean useSonic;
}
