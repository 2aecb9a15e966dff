/* Stand-in for PopTabView's NumberUtil (a GitHub-only library not served by the registry): only the members this app calls. */
package com.ccj.poptabview;

/**
 * Bit-flag helpers on an int status.
 */
public class NumberUtil {

    public static int addStatus(int status, int flag) {
        return status | flag;
    }

    public static int clearStatus(int status, int flag) {
        return status & ~flag;
    }

    public static boolean checkExistStatus(int status, int flag) {
        return (status & flag) != 0;
    }
}
