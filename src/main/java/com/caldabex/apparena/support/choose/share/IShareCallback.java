/*
 * Receives a tapped share button's data; SharePopup implements it for ShareBtnHolder.
 */
package com.caldabex.apparena.support.choose.share;

/**
 *  分享回调接口
 */
public interface IShareCallback {
    void share(ShareBtnData shareBtnData);
}
