/*
 * Plain holder pairing a type string with a lastPage flag, read and written through getters and
 * setters.
 */
package com.caldabex.apparena.h5.bean;

public class ClickType {
    private String type;
    private boolean lastPage;

    public String getType() {
        return type;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setType(String type) {
        this.type = type;
    }
}
