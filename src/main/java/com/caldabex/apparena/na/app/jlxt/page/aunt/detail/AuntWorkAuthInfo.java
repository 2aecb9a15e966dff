/*
 * Holds one qualification entry: its label, its verification state and its icon color.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

public class AuntWorkAuthInfo {

    public String name;
    public int state;
    public int iconColor;

}
