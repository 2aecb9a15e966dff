package com.caldabex.apparena.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * 代码创建形状背景
 */
public class ShapeUtil {

    /**
     * 圆角矩形背景（圆角为边长一半时为圆形）
     *
     * @param strokeWidth  描边宽度 px
     * @param roundRadius  圆角 px
     * @param defaultColor 填充色为空时使用的填充颜色
     * @param strokeColor  描边颜色，如 "#33000000"
     * @param fillColor    填充颜色，如 "#333333"
     */
    public static GradientDrawable createShape(int strokeWidth, int roundRadius, int defaultColor, String strokeColor, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(roundRadius);
        drawable.setColor(TextUtils.isEmpty(fillColor) ? defaultColor : Color.parseColor(fillColor));
        if (strokeWidth > 0 && !TextUtils.isEmpty(strokeColor)) {
            drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        }
        return drawable;
    }
}
