/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/** A popup whose content sits at the bottom of the screen. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }
}
