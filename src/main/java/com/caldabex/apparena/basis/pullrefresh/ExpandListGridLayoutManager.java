package com.caldabex.apparena.basis.pullrefresh;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout with vertical scrolling disabled, so the list does not scroll vertically by itself.
 */
public class ExpandListGridLayoutManager extends GridLayoutManager {

    /**
     * @param context   Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public ExpandListGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
