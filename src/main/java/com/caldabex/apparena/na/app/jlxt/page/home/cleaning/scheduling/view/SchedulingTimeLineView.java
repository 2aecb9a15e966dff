/*
 * Draws a fixed 6:00 to 21:00 day axis with schedule bars below it. setSchedulingTimeLineDataList
 * copies the segments into the view's own list and invalidates the view. onDraw then maps each
 * start and end through getX, which turns a time into minutes since START_HOUR and scales that
 * across the padded width. Times outside the range are clamped to the ends, and a bar whose end
 * does not lie right of its start is skipped. The paints and the bar rectangle are created once
 * and reused on every draw.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 一天的排班时间轴，6:00 到 21:00。
 * 上方是整点刻度（每 3 小时一个文字），下方按开始/结束时间画出每一段，段内显示文字（放不下时省略）。
 */
public class SchedulingTimeLineView extends View {

    /**
     * Changing either bound rescales every x position. Labels fall every three hours counted from
     * START_HOUR, and the current span of 15 hours puts a label at both ends.
     */
    private static final int START_HOUR = 6;
    private static final int END_HOUR = 21;

    private final List<SchedulingTimeLineData> mSchedulingTimeLineDataList = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mScaleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mBarTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();

    public SchedulingTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dip10 = UIUtils.getDip10();
        mLinePaint.setColor(Color.parseColor("#E0E0E0"));
        // At least 1 px. Integer division applies, so a dip10 of 25 gives 2 px.
        mLinePaint.setStrokeWidth(Math.max(1, dip10 / 10));
        mScaleTextPaint.setColor(Color.parseColor("#999999"));
        mScaleTextPaint.setTextSize(dip10 * 1.0f);
        mScaleTextPaint.setTextAlign(Paint.Align.CENTER);
        mBarPaint.setColor(UIUtils.getColor(R.color.app_main_theme_color));
        mBarTextPaint.setColor(Color.WHITE);
        mBarTextPaint.setTextSize(dip10 * 1.1f);
    }

    /**
     * 设置并重绘时间段
     */
    public void setSchedulingTimeLineDataList(List<SchedulingTimeLineData> schedulingTimeLineDataList) {
        // The elements are copied, so adding to or removing from the caller's list afterwards
        // changes nothing until this is called again. Passing null just clears the bars.
        mSchedulingTimeLineDataList.clear();
        if (schedulingTimeLineDataList != null) {
            mSchedulingTimeLineDataList.addAll(schedulingTimeLineDataList);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时使用默认高度
        int defaultHeight = UIUtils.getDip10() * 5 + getPaddingTop() + getPaddingBottom();
        // Height resolves to the default unless the parent imposes an exact size or a smaller
        // limit. Width takes the size offered, using the suggested minimum only when the spec is
        // unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    /**
     * 某一时刻在时间轴上的横坐标
     */
    private float getX(int hour, int minute) {
        // Both ends are inset by the scale text size, so the centred labels at 6 and 21 are not
        // cut off at the edges.
        float left = getPaddingLeft() + mScaleTextPaint.getTextSize();
        float right = getWidth() - getPaddingRight() - mScaleTextPaint.getTextSize();
        float minutes = (hour - START_HOUR) * 60 + minute;
        float total = (END_HOUR - START_HOUR) * 60;
        // Clamping, e.g. 5:30 maps to the left end and 22:00 to the right end.
        minutes = Math.max(0, Math.min(total, minutes));
        // Example: a width of 1000, no padding and a text size of 30 give left 30 and right 970.
        // 9:30 is 210 of 900 minutes, so x is 30 + 940 × 210 / 900 ≈ 249.
        return left + (right - left) * minutes / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dip10 = UIUtils.getDip10();
        float scaleTextBaseline = getPaddingTop() + mScaleTextPaint.getTextSize();
        // Vertical layout, top down: the scale text, then the axis 0.6 × dip10 below its baseline,
        // then the bars a further 0.6 × dip10 lower.
        float lineY = scaleTextBaseline + dip10 * 0.6f;
        float barTop = lineY + dip10 * 0.6f;
        // Bars stay at least dip10 tall even when the view is shorter than the layout above them
        // needs.
        float barBottom = Math.max(barTop + dip10, getHeight() - getPaddingBottom());

        //刻度
        canvas.drawLine(getX(START_HOUR, 0), lineY, getX(END_HOUR, 0), lineY, mLinePaint);
        for (int hour = START_HOUR; hour <= END_HOUR; hour++) {
            float x = getX(hour, 0);
            // Hours 6, 9, 12, 15, 18 and 21 get a tick twice as tall and a label; every other hour
            // gets a short tick.
            float tickHeight = (hour - START_HOUR) % 3 == 0 ? dip10 * 0.5f : dip10 * 0.25f;
            canvas.drawLine(x, lineY - tickHeight, x, lineY, mLinePaint);
            if ((hour - START_HOUR) % 3 == 0) {
                canvas.drawText(String.valueOf(hour), x, scaleTextBaseline, mScaleTextPaint);
            }
        }

        //时间段
        float radius = dip10 * 0.3f;
        Paint.FontMetrics fontMetrics = mBarTextPaint.getFontMetrics();
        // Centres the text on the bar. Ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline below the bar's midline by half the glyph height.
        float textBaseline = (barTop + barBottom) / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        for (SchedulingTimeLineData data : mSchedulingTimeLineDataList) {
            float startX = getX(data.startHour, data.startMinute);
            float endX = getX(data.endHour, data.endMinute);
            // Covers an end before the start, and segments clamped onto the same point, e.g. 4:00
            // to 5:30, where both ends map to the left edge.
            if (endX <= startX) {
                continue;
            }
            mBarRect.set(startX, barTop, endX, barBottom);
            canvas.drawRoundRect(mBarRect, radius, radius, mBarPaint);
            if (!TextUtils.isEmpty(data.text)) {
                float textPadding = dip10 * 0.3f;
                // The width available is the bar width minus padding on both sides; longer text is
                // cut with an ellipsis at the end.
                CharSequence text = TextUtils.ellipsize(data.text, mBarTextPaint, endX - startX - textPadding * 2, TextUtils.TruncateAt.END);
                canvas.drawText(text, 0, text.length(), startX + textPadding, textBaseline, mBarTextPaint);
            }
        }
    }
}
