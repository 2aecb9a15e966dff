/*
 * Vertical index bar that splits its padded height evenly among 28 labels and maps touch Y to one
 * of them. Touch handling stores the pressed index, shows its label on the optional overlay,
 * notifies the listener and redraws. onDraw reads that index to highlight the label, and release
 * or cancel clears it.
 */
package com.caldabex.apparena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldabex.apparena.util.UIUtils;

/**
 * 城市列表右侧的字母索引条，按住滑动时回调当前索引，并在浮层 TextView 中显示。
 */
public class SideIndexBar extends View {

    private static final String[] INDEX_ITEMS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor = Color.parseColor("#666666");
    private final int mTextTouchedColor = Color.parseColor("#333333");
    private int mCurrentIndex = -1;
    private TextView mOverlayTextView;
    private OnIndexTouchedChangedListener mOnIndexChangedListener;

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(UIUtils.dip2px(11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 触摸时显示当前索引的浮层
     */
    public SideIndexBar setOverlayTextView(TextView overlayTextView) {
        mOverlayTextView = overlayTextView;
        return this;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mOnIndexChangedListener = listener;
    }

    private float getItemHeight() {
        // For 560 px of content height, each of the 28 items is 20 px tall.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Centres each label in its cell: top is negative and bottom positive. With a 20 px cell,
        // top -12 and bottom 3, the baseline sits 14.5 px down.
        float baselineOffset = (itemHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            mPaint.setColor(i == mCurrentIndex ? mTextTouchedColor : mTextColor);
            mPaint.setFakeBoldText(i == mCurrentIndex);
            canvas.drawText(INDEX_ITEMS[i], x, getPaddingTop() + itemHeight * i + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = getItemHeight();
                // Before layout there is no height, so no cell can be mapped.
                if (itemHeight <= 0) {
                    break;
                }
                // Cell number from Y within the content; with 20 px cells, Y 95 gives 4, which is
                // "D".
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamped so dragging above or below the bar keeps the first or last label.
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                // Only a change of cell notifies and redraws, so moving within one cell does not
                // repeat the callback.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mOverlayTextView != null) {
                        mOverlayTextView.setVisibility(VISIBLE);
                        mOverlayTextView.setText(INDEX_ITEMS[index]);
                    }
                    if (mOnIndexChangedListener != null) {
                        mOnIndexChangedListener.onIndexChanged(INDEX_ITEMS[index], index);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 matches no label, so the redraw shows every label in the normal colour.
                mCurrentIndex = -1;
                if (mOverlayTextView != null) {
                    mOverlayTextView.setVisibility(GONE);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the following move and up
        // events coming to this view.
        return true;
    }

    public interface OnIndexTouchedChangedListener {
        /**
         * @param index    索引文字，如 "A"
         * @param position 索引的位置
         */
        void onIndexChanged(String index, int position);
    }
}
