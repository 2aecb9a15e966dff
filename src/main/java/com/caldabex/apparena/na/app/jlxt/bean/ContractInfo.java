/*
 * Pairs a contract's customer name with the aunt's name.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class ContractInfo {
    public String customerName;
    public String auntName;
}
