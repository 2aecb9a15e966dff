/*
 * Handles shares marked needCustomClick, receiving the platform string and the tapped button.
 */
package com.caldabex.apparena.support.choose.share;

public interface IShareCustomHandle {
    void shareCustomHandle(String platform, ShareBtnData shareBtnData);
}
