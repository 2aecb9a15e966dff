/*
 * One media slot in the form. The url constructor leaves all three flags false.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean;

public class FormMediaItem {
    public boolean needUpload;
    public String url;
    public boolean isVideo;
    public boolean isAddBtn;

    public FormMediaItem() {
    }

    public FormMediaItem(String url) {
        this.url = url;
    }
}
