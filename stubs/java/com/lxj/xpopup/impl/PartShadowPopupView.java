/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

/** A full-width drop-down shown under the Builder's atView, shading only the area below it. */
public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }
}
