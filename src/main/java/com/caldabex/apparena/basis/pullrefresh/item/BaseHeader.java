/*
 * Header base for SpringView drag handling whose drag limit, maximum and spring heights all
 * default to 0, so subclasses override only those they need.
 */
package com.caldabex.apparena.basis.pullrefresh.item;

import android.view.View;

import com.caldabex.apparena.basis.pullrefresh.SpringView;

/**
 * <p>Description: 刷新基类</p>
 */
public abstract class BaseHeader implements SpringView.DragHander{

    @Override
    public int getDragLimitHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return 0;
    }
}
