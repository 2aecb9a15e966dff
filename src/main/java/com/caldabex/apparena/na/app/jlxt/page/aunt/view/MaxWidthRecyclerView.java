/*
 * Caps the list's width at the screen width minus 123 dp, so it never grows wider than that,
 * whatever width its parent offers.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.util.UIUtils;

public class MaxWidthRecyclerView extends RecyclerView {
    private int mMaxWidth;

    public MaxWidthRecyclerView(Context context) {
        super(context);
        init();
    }

    public MaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxWidthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The cap is computed once, when the view is built, so a later change in screen width (for
        // example on rotation) does not update it.
        mMaxWidth = UIUtils.getScreenWidth() - UIUtils.dip2px(123);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's width mode is always replaced with AT_MOST, even when the parent asked for
        // an exact width; for example, an offered 1000 px with an 800 px cap lets the list measure
        // at 800 px or less.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthSpec), mMaxWidth), MeasureSpec.AT_MOST), heightSpec);
    }
}
