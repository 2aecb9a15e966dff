/* Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members this app uses. */
package com.qiniu.pili.droid.shortvideo;

/** Result of PLShortVideoEditor.save. */
public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filepath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    /** percentage runs from 0 to 1. */
    void onProgressUpdate(float percentage);
}
