/*
 * Draws the 27 index labels in equal-height rows and turns a touch's Y position into one of those
 * rows. onTouchEvent and onDraw share mTouchIndex: touch handling sets it and calls invalidate,
 * and onDraw colours that row. The prompt box and the letter listener are both optional and are
 * called only after their setters have been used.
 */
package com.caldabex.apparena.android.action.selectPhone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldabex.apparena.android.action.R;

/**
 * 字母索引条
 * A–Z and # drawn top to bottom. Touching or sliding over a letter reports it and shows it in the
 * prompt box, which is hidden again when the finger lifts.
 */
public class SlideView extends View {
    private static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mPromptBox;
    private OnTouchListener mOnTouchListener;
    /**
     * -1 means no row is touched, so no row is highlighted; it is set back to -1 when the finger
     * lifts.
     */
    private int mTouchIndex = -1;

    public interface OnTouchListener {
        void onTouch(String letter);
    }

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDimension(R.dimen.slideview_text_size));
    }

    public void setPromptBox(TextView promptBox) {
        mPromptBox = promptBox;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the view height; for example, a 540 px high view
        // gives 540 / 27 = 20 px per row.
        float itemHeight = getHeight() * 1f / LETTERS.length;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Moves the baseline so the glyph sits in the middle of its row. Ascent is negative and
        // descent positive, so ascent -10 and descent 3 give 10 - (-7) / 2 = 13.5 px below the row
        // top.
        float baselineOffset = itemHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mTouchIndex ? Color.parseColor("#51C3FE") : Color.parseColor("#666666"));
            // The x value is the view's horizontal centre, because the paint uses centre
            // alignment.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales Y to a row. At Y = 250 in a 540 px view, 250 / 540 * 27 = 12.5, which truncates
        // to 12, the letter "M".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps the index for a finger dragged above or below the view, so the first or last row
        // ("#") is reported and the array is never read out of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the gesture while the finger slides
                // along the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Reports only when the row changes, so the listener fires once per letter and not
                // once per move event.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    String letter = LETTERS[index];
                    if (mPromptBox != null) {
                        mPromptBox.setText(letter);
                        mPromptBox.setVisibility(View.VISIBLE);
                    }
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(letter);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the index removes the highlight when onDraw runs after invalidate.
                mTouchIndex = -1;
                if (mPromptBox != null) {
                    mPromptBox.setVisibility(View.GONE);
                }
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, fall through to the default View handling.
        return super.onTouchEvent(event);
    }
}
