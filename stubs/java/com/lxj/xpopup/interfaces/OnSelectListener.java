/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.interfaces;

/** Told which row of a list popup was picked. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
