/* Stand-in for the FlycoTabLayout library (not served by the registry): only the members this app calls. */
package com.flyco.tablayout.listener;

/** Asked before a tapped tab is selected; returning false keeps the current tab. */
public interface OnTabSelectCheckListener {
    boolean onTabSelect(int position);
}
