package com.caldabex.apparena.na.app.jlxt.page.guide;

/**
 * One guide page: picture, title and description.
 */
public class GuideViewData {
    public int imageRes;
    public String title;
    public String desc;

    public GuideViewData(int imageRes, String title, String desc) {
        this.imageRes = imageRes;
        this.title = title;
        this.desc = desc;
    }
}
