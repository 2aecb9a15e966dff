/*
 * A data holder whose single public string field starts as null.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

public class PrivacyPhone {
    //隐私保护处理后得联系电话
    public String privacyPhone;
}
