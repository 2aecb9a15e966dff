/*
 * TextView that draws icon glyphs from a font asset. The typeface is loaded once per process and
 * shared by every instance, and icons are set by their hex code point.
 */
package com.caldabex.apparena.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示字体图标的 TextView，字体取 assets/fonts/iconfont.ttf（没有该文件时使用默认字体）。
 */
public class IconFontTextView extends AppCompatTextView {

    private static final String ICON_FONT_PATH = "fonts/iconfont.ttf";

    private static Typeface sIconTypeface;
    private static boolean sIconTypefaceLoaded;

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = getIconTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface getIconTypeface(Context context) {
        if (!sIconTypefaceLoaded) {
            // Set before loading, so a missing or broken font is tried only once and later calls
            // return null straight away.
            sIconTypefaceLoaded = true;
            try {
                sIconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT_PATH);
            } catch (Exception e) {
                // 没有字体文件时保持默认字体
                sIconTypeface = null;
            }
        }
        return sIconTypeface;
    }

    /**
     * 显示图标
     *
     * @param hexCode 图标的 16 进制编码，如 "e91a"，为空时清空文字
     */
    public void setTextImg2(String hexCode) {
        if (TextUtils.isEmpty(hexCode)) {
            setText("");
            return;
        }
        // Parses the hex text to a code point; toChars gives two chars above 0xFFFF. "e91a" is
        // 59674, a single char. Text that is not hex throws NumberFormatException.
        setText(new String(Character.toChars(Integer.parseInt(hexCode, 16))));
    }
}
