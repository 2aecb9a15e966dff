package com.caldabex.apparena.util.string.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the given colour, underlined or not.
 */
public abstract class TextClick extends ClickableSpan {

    private final int mColor;
    private final boolean mUnderline;

    public TextClick(int color, boolean underline) {
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
