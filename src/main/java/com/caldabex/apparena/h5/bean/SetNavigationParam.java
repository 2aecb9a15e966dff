/*
 * Public-field flags close, show, back and callbackable, plus a background colour string.
 */
package com.caldabex.apparena.h5.bean;

public class SetNavigationParam{
    public boolean close;
    public boolean show;      // 是否显示导航条
    public boolean back;
    public boolean callbackable;
    public String backgroundColor;
}
