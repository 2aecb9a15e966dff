package com.caldabex.apparena.util;

import android.text.TextUtils;

public class StrUtils {

    /**
     * Null, empty or only blanks.
     */
    public static boolean isNull(String str) {
        return str == null || TextUtils.isEmpty(str.trim());
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
