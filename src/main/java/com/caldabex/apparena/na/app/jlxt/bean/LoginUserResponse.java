/*
 * Network response wrapper whose data payload is typed as ArenLoginUser.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import com.caldabex.apparena.android.config.net.ArenaNetwordResponseData;

public class LoginUserResponse extends ArenaNetwordResponseData<ArenLoginUser> {

}
