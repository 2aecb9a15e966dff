/*
 * Plain holder for share content. Link shares read title, content, image and url, which have
 * getters and setters.
 */
package com.caldabex.apparena.sdk.umeng.sharemsg;

/**
 * 分享内容：链接分享用 title/content/image/url，小程序分享另用 spPath/userName/miniProgramType
 */
public class ShareInfo {
    private String title;
    private String content;
    private String image;
    private String url;
    /**
     * 小程序页面路径
     */
    private String spPath;
    /**
     * 小程序原始 id
     */
    private String userName;
    /**
     * 小程序版本：0 正式版，1 开发版，2 体验版
     */
    private int miniProgramType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The three mini-program fields have getters only and nothing in this class assigns them, so a
     * new instance returns null, null and 0, the release version.
     */
    public String getSpPath() {
        return spPath;
    }

    public String getUserName() {
        return userName;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }
}
