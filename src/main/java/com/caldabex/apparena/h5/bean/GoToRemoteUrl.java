/*
 * Plain holder for a remote URL, a remote name and an openExitBtn flag, each read and written only
 * through its own getter and setter, with no validation.
 */
package com.caldabex.apparena.h5.bean;

public class GoToRemoteUrl {
    private String remoteUrl;
    private String remoteName;
    private boolean openExitBtn;

    public String getRemoteName() {
        return remoteName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public boolean isOpenExitBtn() {
        return openExitBtn;
    }

    public void setOpenExitBtn(boolean openExitBtn) {
        this.openExitBtn = openExitBtn;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
