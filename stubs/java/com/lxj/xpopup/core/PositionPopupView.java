/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/** A popup whose content is laid out from the top-left corner of the screen. */
public class PositionPopupView extends BasePopupView {
    public PositionPopupView(@NonNull Context context) {
        super(context);
    }
}
