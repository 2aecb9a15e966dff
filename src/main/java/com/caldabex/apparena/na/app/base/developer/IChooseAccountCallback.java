/*
 * Callback that receives the DebugAccountData account the user picked.
 */
package com.caldabex.apparena.na.app.base.developer;

public interface IChooseAccountCallback {

    void chooseAccount(DebugAccountData account);
}
