/*
 * Text view that draws its text rotated by mDegrees and shifted down by mTranslateTop. It always
 * measures itself square, using its measured width for both sides. The rotation pivot is the
 * center of the dp size given to config; until config is called, the pivot is (0, 0).
 */
package com.caldabex.apparena.android.action.article;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.caldabex.apparena.android.action.R;

public class LeanTextView extends TextView {
    private int mDegrees;
    private int mWidth;
    private int mTranslateTop;
    private int mHeight;

    public void setDegrees(int degrees) {
        this.mDegrees = degrees;
        invalidate();
    }

    public LeanTextView(Context context) {
        super(context, null);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        setGravity(Gravity.CENTER);
        // 获取自定义属性的数组
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LeanTextView);
        // Read with getDimensionPixelSize from the degree attribute; the default of 0 means no
        // rotation.
        mDegrees = array.getDimensionPixelSize(R.styleable.LeanTextView_degree, 0);
        array.recycle();
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28
        // after the cast.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to equal the measured width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void config(int width, int height, int translateTop) {
        mWidth = dip2px(width);
        mHeight = dip2px(height);
        mTranslateTop = dip2px(translateTop);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDegrees != 0) {
            // save and restore keep the translate and rotate from affecting later drawing on the
            // same canvas.
            canvas.save();
            canvas.translate(0, mTranslateTop);
            canvas.rotate(mDegrees, mWidth / 2f, mHeight / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public int getmDegrees() {
        return mDegrees;
    }

}
