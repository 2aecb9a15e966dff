/*
 * Carries the payload of one share and the fields SharePopup uses to route it.
 */
package com.caldabex.apparena.support.choose.share;

/**
 * 分享内容数据
 */
public class ShareContentData {
    /**
     * SharePopup reads 1 as image, 2 as text, 3 as mini program and 4 as web page.
     */
    public int shareType;
    public String platform;
    public String title;//分享标题
    public String content;//分享内容
    public String image;//分享图片
    public String url;//分享url
    public String path;
    public String userName;//分享小程序原始id
    public int miniprogramType;//分享小程序类型
    public Runnable shareLaterCallback;//分享完成的回调
    public Runnable shareClickCallback;//点击分享的回调
    public boolean needCustomClick;
    public String flag;
    public ShareContentData spSkipParam;
    public String name;
}
