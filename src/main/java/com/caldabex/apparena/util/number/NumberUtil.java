package com.caldabex.apparena.util.number;

import android.text.TextUtils;

/**
 * 数字工具
 */
public class NumberUtil {

    /**
     * True for a whole number of one or more digits with no sign, 0 included ("0", "12"); false
     * for empty text, decimals and negatives.
     */
    public static boolean checkPositiveNumer(String value) {
        return !TextUtils.isEmpty(value) && value.matches("[0-9]+");
    }
}
