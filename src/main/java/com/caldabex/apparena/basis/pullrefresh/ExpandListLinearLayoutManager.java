package com.caldabex.apparena.basis.pullrefresh;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout with vertical scrolling disabled, so the list does not scroll vertically by
 * itself.
 */
public class ExpandListLinearLayoutManager extends LinearLayoutManager {

    /**
     * @param context Current context, will be used to access resources.
     */
    public ExpandListLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
