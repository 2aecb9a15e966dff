package com.caldabex.apparena.util.string;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null becomes "", so parts can be joined without printing "null".
     */
    public static String getString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Amount in yuan with two decimals, e.g. 123.4f gives "123.40".
     */
    public static String formatMoney(float money) {
        return String.format(Locale.CHINA, "%.2f", money);
    }
}
