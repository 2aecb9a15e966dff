/*
 * Builds a settings row entirely in code. The outer vertical LinearLayout holds one white
 * horizontal row with a title, a right text and an arrow glyph. Taps on the row or on the right
 * text go to a single listener, with a flag saying which one was tapped.
 */
package com.caldabex.apparena.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldabex.apparena.util.UIUtils;

/**
 * 设置页的一行：左侧标题、右侧说明文字和箭头。
 * 白色的行在本 View 内部，本 View 的 padding 即行外的间距；布局中的 android:text 作为左侧标题。
 */
public class PublicSettingItem extends LinearLayout {

    private final TextView mTvLeft;
    private final TextView mTvRight;
    private OnLSettingItemClick mOnLSettingItemClick;

    public PublicSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int dip10 = UIUtils.getDip10();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setMinimumHeight(dip10 * 5);
        row.setPadding((int) (dip10 * 1.5), 0, (int) (dip10 * 1.5), 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvLeft = new TextView(context);
        mTvLeft.setTextColor(Color.parseColor("#333333"));
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 gives the title all the leftover space, which pushes the right
        // text and the arrow to the end of the row.
        row.addView(mTvLeft, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTvRight = new TextView(context);
        mTvRight.setTextColor(Color.parseColor("#999999"));
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(mTvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tvArrow = new TextView(context);
        tvArrow.setText(">");
        tvArrow.setTextColor(Color.parseColor("#CCCCCC"));
        tvArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dip10 / 2;
        row.addView(tvArrow, arrowParams);

        // Reads android:text from the layout XML for the title; recycle returns the TypedArray for
        // reuse and must come after the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTvLeft.setText(typedArray.getText(0));
        typedArray.recycle();

        row.setOnClickListener(v -> click(v, false));
        // The right text has its own listener, so a tap on it reports isRight true and is consumed
        // there without reaching the row's listener. Taps elsewhere in the row report false.
        mTvRight.setOnClickListener(v -> click(v, true));
    }

    private void click(View view, boolean isRight) {
        // Taps made before a listener is set are ignored.
        if (mOnLSettingItemClick != null) {
            mOnLSettingItemClick.click(view, isRight);
        }
    }

    public void setLeftText(String text) {
        mTvLeft.setText(text);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    public void setRightText(String text, int color) {
        // The colour stays for later setRightText(String) calls, which change only the text.
        mTvRight.setText(text);
        mTvRight.setTextColor(color);
    }

    public void setOnLSettingItemClick(OnLSettingItemClick onLSettingItemClick) {
        mOnLSettingItemClick = onLSettingItemClick;
    }

    public interface OnLSettingItemClick {
        /**
         * @param view    被点击的 View
         * @param isRight 是否点击的右侧文字
         */
        void click(View view, boolean isRight);
    }
}
