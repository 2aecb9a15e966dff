/*
 * Lets a scrollable view, such as a WebView, take a ScrollInterface to notify of scroll changes.
 */
package com.caldabex.apparena.basis.pullrefresh.item;

/**
 * <p>Description: WebView 滚动能力</p>
 */
public interface WebViewScrollCallback {
    void setCustomScrollChange(ScrollInterface scrollInterface);
}
