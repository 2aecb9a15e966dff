package com.caldabex.apparena.na.app.base.bean;

/**
 * Defaults to an empty string, so it reads as "" rather than null when never assigned.
 */
public class AdvertisingData {

    /**
     * detailImage : 广告详情图
     * id : 广告id
     * imageUrl : 广告图片链接
     * linkType : 跳转方式
     * linkUrl : 跳转地址
     */

    public String detailImage;
    public String id;
    public String imageUrl;
    public String linkType;
    public String linkUrl;

    public String topic = "";

    /**
     * 下一条广告，以链表形式串联
     */
    public AdvertisingData nextAdv;
}
