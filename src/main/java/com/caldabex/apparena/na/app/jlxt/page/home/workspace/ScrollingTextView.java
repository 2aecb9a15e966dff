/*
 * A text view that always reports itself as focused while mFocused is true, which is its starting
 * value, so TextView behaviour that depends on focus, such as marquee scrolling, keeps running.
 * Focus-loss events for the view and for its window are dropped, so only focus gains reach the
 * superclass.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollingTextView extends AppCompatTextView {

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context) {
        super(context);
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }


    @Override
    public void onWindowFocusChanged(boolean focused) {
        if(focused)
            super.onWindowFocusChanged(focused);
    }


    @Override
    public boolean isFocused() {
        return mFocused;
    }
    public  boolean mFocused = true;
}
