/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.enums;

/** How a popup appears; the app only ever turns the animation off. */
public enum PopupAnimation {
    NoAnimation
}
