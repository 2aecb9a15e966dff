/*
 * Subclass of AuntEditFormHolder that adds no behaviour and only passes the parent view group up.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.view.ViewGroup;

public class AuntPhotoEditFormHolder extends AuntEditFormHolder {
    public AuntPhotoEditFormHolder(ViewGroup parent) {
        super(parent);
    }
}
