/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/** A popup whose content sits in the middle of the screen. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(@NonNull Context context) {
        super(context);
    }
}
