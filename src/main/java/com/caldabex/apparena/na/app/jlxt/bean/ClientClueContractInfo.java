/*
 * Holds a clue's contract product name with its effective and expiry times as long timestamps.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class ClientClueContractInfo {

    /**
     * effectTime : 1535241600000
     * expireTime : 1534809600000
     * productName : 基础版
     */

    public long effectTime;
    public long expireTime;
    public String productName;

}
