/*
 * Scroll-change callback that receives four int position values through onSChanged.
 */
package com.caldabex.apparena.basis.pullrefresh.item;

public interface ScrollInterface {

    void onSChanged(int l, int t, int oldl, int oldt);
}
