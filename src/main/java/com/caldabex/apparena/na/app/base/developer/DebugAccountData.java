/*
 * Account and password pair stored in the debug account cache and shown as one popup row; equality
 * stays Object identity.
 */
package com.caldabex.apparena.na.app.base.developer;

public class DebugAccountData {

    public DebugAccountData() {
    }

    public DebugAccountData(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String account;
    public String password;
}
