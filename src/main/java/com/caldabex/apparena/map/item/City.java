/*
 * Holds a city's name and pinyin and derives its index section from the pinyin's first letter.
 */
package com.caldabex.apparena.map.item;

import android.text.TextUtils;

/**
 * 城市列表项
 */
public class City {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * 分组：拼音首字母（大写），不是字母时为 "#"
     */
    public String getSection() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // For example, pinyin "beijing" gives "B", while "2city" or a null pinyin gives "#".
        char c = Character.toUpperCase(pinyin.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "#";
    }
}
