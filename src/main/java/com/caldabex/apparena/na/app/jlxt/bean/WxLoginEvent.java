/*
 * Event object that wraps a LoginUserResponse to pass on a login result.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class WxLoginEvent {

    public  LoginUserResponse userResponse;

    public WxLoginEvent(LoginUserResponse userResponse) {
        this.userResponse = userResponse;

    }
}
