/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Popup life-cycle callback set through XPopup.Builder#setPopupCallback. */
public class SimpleCallback {
    public void onDismiss(BasePopupView popupView) {
    }
}
