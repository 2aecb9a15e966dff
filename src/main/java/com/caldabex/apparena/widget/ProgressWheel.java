/*
 * Circular progress view drawn on a canvas. A faint full rim is always drawn. Over it goes either
 * a 90-degree arc that rotates with elapsed time, or a progress arc that starts at the top. The
 * view starts out spinning; stopSpinning or setProgress switches it to progress mode.
 */
package com.caldabex.apparena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.caldabex.apparena.util.UIUtils;

/**
 * 圆形进度条：默认一段圆弧旋转（等待中），setProgress 后按进度 0~100 画圆弧。
 */
public class ProgressWheel extends View {

    /**
     * 0.36 degrees per millisecond is one full turn per second.
     */
    private static final float SPIN_SPEED = 0.36f; // 旋转速度 度/毫秒
    private static final float SPIN_ARC = 90f; // 旋转时圆弧的角度

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();
    private final int mBarWidth;

    private float mProgress; // 0~100
    private boolean mSpinning = true;
    private float mSpinAngle;
    private long mLastSpinTime;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = UIUtils.dip2px(3);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(ContextCompat.getColor(context,
                com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color));
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(mBarWidth);
        mRimPaint.setColor(Color.parseColor("#33CCCCCC"));
    }

    /**
     * 停止旋转，改为展示进度
     */
    public void stopSpinning() {
        mSpinning = false;
        invalidate();
    }

    /**
     * @param progress 进度 0~100
     */
    public void setProgress(float progress) {
        mSpinning = false;
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = UIUtils.dip2px(40);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the path, so the bar width is taken off the diameter to keep
        // the stroke inside the view. For 120x120 with no padding and a 9 px bar: diameter 111,
        // left and top 4.5.
        float diameter = Math.min(width, height) - mBarWidth;
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        mCircleBounds.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
        if (mSpinning) {
            long now = SystemClock.uptimeMillis();
            // Zero marks the first spinning frame, which draws at the stored angle without a jump.
            // Later frames advance by elapsed time, so the speed does not depend on the frame
            // rate.
            if (mLastSpinTime != 0) {
                mSpinAngle = (mSpinAngle + (now - mLastSpinTime) * SPIN_SPEED) % 360;
            }
            mLastSpinTime = now;
            // Canvas angles start at 3 o'clock, so -90 moves the start to 12 o'clock.
            canvas.drawArc(mCircleBounds, mSpinAngle - 90, SPIN_ARC, false, mBarPaint);
            // Requests the next frame, which keeps the animation running for as long as the view
            // is spinning.
            postInvalidateOnAnimation();
        } else {
            mLastSpinTime = 0;
            // The sweep is progress times 3.6 degrees, clockwise from the top; 25 gives 90
            // degrees.
            canvas.drawArc(mCircleBounds, -90, mProgress * 360 / 100, false, mBarPaint);
        }
    }
}
