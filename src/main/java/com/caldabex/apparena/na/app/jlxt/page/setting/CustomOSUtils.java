package com.caldabex.apparena.na.app.jlxt.page.setting;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机厂商定制系统(ROM)的名称和版本, for the device info of the feedback file. The brand (Build.BRAND)
 * picks the ROM; its version is read from the ROM's system property. Unknown brands, or a
 * property the phone does not set, give "".
 */
public class CustomOSUtils {

    /**
     * 定制系统名称, e.g. "MIUI" for a Xiaomi phone
     */
    public static String getCustomOS(String brand) {
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        switch (brand.toLowerCase()) {
            case "xiaomi":
            case "redmi":
                return "MIUI";
            case "huawei":
            case "honor":
                return !TextUtils.isEmpty(getSystemProperty("hw_sc.build.platform.version")) ? "HarmonyOS" : "EMUI";
            case "oppo":
            case "realme":
            case "oneplus":
                return "ColorOS";
            case "vivo":
            case "iqoo":
                return "FuntouchOS";
            case "meizu":
                return "Flyme";
            case "samsung":
                return "OneUI";
            case "smartisan":
                return "SmartisanOS";
            default:
                return "";
        }
    }

    /**
     * 定制系统版本, e.g. "V125" on MIUI 12.5
     */
    public static String getCustomOSVersion(String brand) {
        String os = getCustomOS(brand);
        switch (os) {
            case "MIUI":
                return getSystemProperty("ro.miui.ui.version.name");
            case "HarmonyOS":
                return getSystemProperty("hw_sc.build.platform.version");
            case "EMUI":
                return getSystemProperty("ro.build.version.emui");
            case "ColorOS":
                return getSystemProperty("ro.build.version.opporom");
            case "FuntouchOS":
                return getSystemProperty("ro.vivo.os.build.display.id");
            case "Flyme":
            case "SmartisanOS":
                return getSystemProperty("ro.build.display.id");
            default:
                return "";
        }
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is called by reflection; "" when
     * it cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
