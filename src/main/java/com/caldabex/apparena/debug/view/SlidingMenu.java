/*
 * Keeps a menu view hidden to the left of the main view and slides both into or out of sight. The
 * first child is the menu and the second the main content; onLayout records the menu's width, and
 * switchMenu starts a Scroller animation that computeScroll turns into view scrolling.
 */
package com.caldabex.apparena.debug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlidingMenu extends RelativeLayout {

    private final Scroller scroller;
    private int menuWidth;
    private float downY;
    private float downX;
    private int destance;
    private int dy;
    private int dx;
    private int endx;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        View menu = getChildAt(0);
        View main = getChildAt(1);
        // Uses the measured width, so onLayout needs both children to be measured first.
        menuWidth = menu.getMeasuredWidth();
        int menuHeight = b - t;
        // The menu sits off-screen to the left of the main content
        menu.layout(-menuWidth, 0, 0, menuHeight);

        main.layout(0, 0, r - l, b - t);

    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // The scroller's X is negated, so when it reaches menuWidth the view scrolls to
            // -menuWidth and the menu, laid out at -menuWidth to 0, comes fully into view.
            scrollTo(-this.scroller.getCurrX(), 0);
            invalidate();
        }
    }

    public void switchMenu() {
        int startX;
        // endx holds the open state: 0 means closed.
        if (this.endx == 0) {
            endx = menuWidth;
            startX = 0;
        } else {
            endx = 0;
            startX = menuWidth;
        }
        int dx = endx - startX;
        // For example, opening with a menuWidth of 300 animates X from 0 to 300 over 500 ms.
        this.scroller.startScroll(startX, 0, dx, 0, 500);
        invalidate();
    }

}
