/* Stand-in for the FlycoTabLayout library (not served by the registry): only the members this app calls. */
package com.flyco.tablayout;

import com.flyco.tablayout.listener.CustomTabEntity;

/** A plain CustomTabEntity. */
public class TabEntity implements CustomTabEntity {
    private final String mTitle;
    private final int mSelectedIcon;
    private final int mUnSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectedIcon;
    }
}
