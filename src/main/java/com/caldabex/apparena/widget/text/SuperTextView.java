/*
 * Paints an optional rounded fill and an optional rounded border behind the text. Each setter
 * stores its value and invalidates. onDraw draws both shapes before handing over to TextView for
 * the text.
 */
package com.caldabex.apparena.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自带圆角背景的 TextView：填充色（solid）、描边（stroke）与圆角（corner）在文字下方绘制，
 * 都未设置时不绘制，布局中的 background 照常显示。
 */
public class SuperTextView extends AppCompatTextView {

    private float mCorner; // 圆角 px
    private int mSolid; // 填充色，0 不填充
    private float mStrokeWidth; // 描边宽度 px，0 不描边
    private int mStrokeColor; // 描边颜色

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolid(int solid) {
        mSolid = solid;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    public void setCorner(float corner) {
        mCorner = corner;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is shifted by the view's scroll here, so adding the scroll offsets keeps the
        // shapes on the view's bounds while the text scrolls.
        float left = getScrollX();
        float top = getScrollY();
        if (mSolid != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mSolid);
            mRect.set(left, top, left + getWidth(), top + getHeight());
            canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
        }
        if (mStrokeWidth > 0 && mStrokeColor != 0) {
            // 描边画在边界以内
            float half = mStrokeWidth / 2;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setColor(mStrokeColor);
            mRect.set(left + half, top + half, left + getWidth() - half, top + getHeight() - half);
            // Shrinking the radius by the same half keeps the stroke's outer curve on the fill's
            // curve: a width of 4 and a corner of 10 give an inset of 2 and a radius of 8. max
            // keeps the radius from going negative.
            float corner = Math.max(0, mCorner - half);
            canvas.drawRoundRect(mRect, corner, corner, mPaint);
        }
        // Called last so the text is drawn on top of the shapes.
        super.onDraw(canvas);
    }
}
