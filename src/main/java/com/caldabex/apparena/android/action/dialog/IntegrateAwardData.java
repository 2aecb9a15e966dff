/*
 * Holds the points amount and hint text that the award popup displays.
 */
package com.caldabex.apparena.android.action.dialog;

public class IntegrateAwardData {

    //积分额
    public int integrate;
    //提示内容
    public String hint;
}
