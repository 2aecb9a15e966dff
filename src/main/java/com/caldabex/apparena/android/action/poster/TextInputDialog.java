package com.caldabex.apparena.android.action.poster;

/**
 * 文字输入
 * The text editing itself runs in TextInputActivity; this holds the callback the poster page
 * gets its result through.
 */
public class TextInputDialog {

    public interface ITextInputCallback {
        /**
         * @param textColor colour as "#RRGGBB"
         * @param fontSize  size in sp
         */
        void finish(String text, String textColor, int fontSize, String font);

        void cancel();
    }
}
