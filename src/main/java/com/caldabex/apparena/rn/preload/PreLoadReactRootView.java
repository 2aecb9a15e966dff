/*
 * Guards React Native root-view measurement: each measure pass is tried up to twice and the second
 * failure is swallowed, so a failing measure never leaves onMeasure; mErrorFlag records that a
 * second failure has happened.
 */
package com.caldabex.apparena.rn.preload;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class PreLoadReactRootView extends ReactRootView {
    /**
     * Set on the first pass whose retry also failed; once set, the early return in later double
     * failures leaves it unchanged.
     */
    private boolean mErrorFlag;

    public PreLoadReactRootView(Context context) {
        super(context);
    }

    public PreLoadReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreLoadReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // A failure here leads to one immediate retry with the same specs.
            super.onMeasure( widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            try {
                super.onMeasure( widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e2) {
                if(mErrorFlag) return;
                mErrorFlag = true;
            }
        }
    }
}
