/*
 * Callback that receives the file path of a chosen photo.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

public interface IChooseMovePhotoCallback {
    void choosePhoto(String path);
}
