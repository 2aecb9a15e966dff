/*
 * Callback given the current user's cached login account, which is saved again after it returns.
 */
package com.caldabex.apparena.na.app.jlxt.manage;

import com.caldabex.apparena.na.app.jlxt.bean.CacheLoginAccount;

public interface ILoginAccountOutConfig {
    void outConfig(CacheLoginAccount account);
}
