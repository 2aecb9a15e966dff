/*
 * Holds one share button's icon, label, badge and description, plus the content it shares.
 */
package com.caldabex.apparena.support.choose.share;

/**
 * 分享按钮数据
 */
public class ShareBtnData {
    public String name;
    public String icon;
    public String desc;
    public String descBgColor;
    public boolean newFlag;
    public ShareContentData shareContentData;
}
