package com.caldabex.apparena.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码创建 Drawable
 */
public class DrawableUtil {

    /**
     * 纯色圆角背景
     *
     * @param color 颜色
     * @param radii 四个角的圆角，依次为左上、右上、右下、左下，每个角 x、y 两个值，共 8 个
     */
    public static Drawable getDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
