/*
 * Draws a strip split into equal-width columns and fills one column for each 1-based number in a
 * list. setDays supplies the fill color, the column count and the numbers, then invalidates so
 * onDraw repaints; before that call nothing is drawn.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.caldabex.apparena.util.time.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * @description 排班月历 用的
 */
public class SchedulingMonthLineView extends View {
    /**
     * Column count that the width is divided by; it stays 30 until setDays replaces it with
     * DateUtil.getDays(date).
     */
    private float mTimeLength = 30;
    private Paint mLineTimePaint;
    private List<Integer> mDays;

    public SchedulingMonthLineView(Context context) {
        super(context);
        init();
    }

    public SchedulingMonthLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SchedulingMonthLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SchedulingMonthLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mLineTimePaint = new Paint();
        mLineTimePaint.setAntiAlias(true);
        mLineTimePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        float unitWidth = width / mTimeLength;
        // Rectangles run from paddingTop down to paddingTop plus the full view height.
        int bottom = paddingTop + height;
        if (mDays != null && mDays.size() != 0) {
            for(Integer day : mDays){
                // Example: a width of 310 and 31 columns give 10 px per column, so day 5 fills x
                // from 40 to 50, shifted right by paddingLeft.
                canvas.drawRect((int) ((day - 1) * unitWidth) + paddingLeft, paddingTop, (int) (day * unitWidth) + paddingLeft, bottom, mLineTimePaint);
            }
        }
    }

    /**
     * The numbers are read as 1-based column indices on every draw, and the list is kept as
     * passed, so later changes to it show on the next redraw.
     */
    public void setDays(int color, Date date, List days) {
        mLineTimePaint.setColor(color);
        mTimeLength = DateUtil.getDays(date);
        mDays = days;
        invalidate();
    }

}
