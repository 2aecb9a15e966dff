/*
 * Subclass of AuntEditFormHolder that adds no behaviour and only passes the parent view group up.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.view.ViewGroup;

public class AuntManpowerEditFormHolder extends AuntEditFormHolder {
    public AuntManpowerEditFormHolder(ViewGroup parent) {
        super(parent);
    }
}
