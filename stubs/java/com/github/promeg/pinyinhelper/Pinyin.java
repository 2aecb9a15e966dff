/* Stand-in for TinyPinyin's Pinyin (com.github.promeg.pinyinhelper, not served): only the members this app calls. */
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

/**
 * Pinyin of a Chinese character, in upper case without tones ('张' gives "ZHANG"), by the
 * platform's ICU transliteration with surname readings. Any other character is returned as it is.
 */
public final class Pinyin {

    private static Transliterator sTransliterator;

    private Pinyin() {
    }

    public static String toPinyin(char c) {
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return String.valueOf(c);
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        return sTransliterator.transliterate(String.valueOf(c)).toUpperCase();
    }
}
