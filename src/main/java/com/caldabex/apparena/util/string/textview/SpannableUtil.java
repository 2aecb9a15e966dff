package com.caldabex.apparena.util.string.textview;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds a TextView's text piece by piece: each append starts a piece, and the setters that follow
 * style that piece.
 */
public class SpannableUtil {

    /**
     * clickable makes the spans set with setClickSpan react to taps; text is the start of the
     * content.
     */
    public static Builder getBuilder(TextView textView, boolean clickable, String text) {
        return new Builder(textView, clickable, text);
    }

    public static class Builder {
        private final TextView mTextView;
        private final boolean mClickable;
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private int mStart;

        private Builder(TextView textView, boolean clickable, String text) {
            mTextView = textView;
            mClickable = clickable;
            mBuilder.append(text);
        }

        public Builder append(String text) {
            mStart = mBuilder.length();
            mBuilder.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            mBuilder.setSpan(new ForegroundColorSpan(color), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(TextClick textClick) {
            mBuilder.setSpan(textClick, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void show() {
            if (mClickable) {
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                mTextView.setHighlightColor(Color.TRANSPARENT);
            }
            mTextView.setText(mBuilder);
        }
    }
}
