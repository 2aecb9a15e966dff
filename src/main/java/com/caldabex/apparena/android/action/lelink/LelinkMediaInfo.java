package com.caldabex.apparena.android.action.lelink;

/**
 * One video of the cast list. Parsed by fastjson from the videoJson extra (keys url, title, desc).
 */
public class LelinkMediaInfo {
    public String url;// 视频地址
    public String title;// 标题
    public String desc;// 描述

    public LelinkMediaInfo() {
    }

    public LelinkMediaInfo(String url, String title, String desc) {
        this.url = url;
        this.title = title;
        this.desc = desc;
    }
}
