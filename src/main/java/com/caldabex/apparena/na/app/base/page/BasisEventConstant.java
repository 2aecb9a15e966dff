/*
 * Holds event-bus key strings, each built by prepending the private basis prefix.
 */
package com.caldabex.apparena.na.app.base.page;

//Event 总线 参数定义
public class BasisEventConstant {

    private static final String BASIS_TAG = "basis_event_";

    //分享到企业微信
    public static final String SHARE_TEXT_TO_WXWORK = BASIS_TAG + "share_text_to_wxwork";

}
