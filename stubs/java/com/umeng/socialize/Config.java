/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize;

/** Global share settings: which WeChat mini-program version a UMMin share opens. */
public class Config {
    /** 0 release, 1 test (develop), 2 preview. */
    static int sMiniType = 0;

    public static void setMini() {
        sMiniType = 0;
    }

    public static void setMiniTest() {
        sMiniType = 1;
    }

    public static void setMiniPreView() {
        sMiniType = 2;
    }
}
