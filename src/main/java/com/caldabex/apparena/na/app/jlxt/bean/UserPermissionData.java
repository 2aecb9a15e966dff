/*
 * One permission node; powerId defaults to -1 and state to 0.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class UserPermissionData {

    //1 控制 0不控制
    public int state = 0;

    public int powerId = -1;

    public UserPermissionData() {
    }
}
