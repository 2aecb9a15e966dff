/*
 * Lets the user edit a text sticker's text, choose one of eight colours and six sizes, and return
 * the choices as result extras. onCreate fills the input from the intent, wires every colour and
 * size cell to onClick and preselects a colour and a size. selectColor and selectFontSize store
 * the choice and mark the matching cell as selected. onClick dispatches by view id, and the finish
 * button packs text, colour, size and font into a RESULT_OK intent, while back returns
 * RESULT_CANCELED with no extras.
 */
package com.caldabex.apparena.android.action.poster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.util.UIUtils;

/**
 * 海报文字编辑
 * Edits the text of a text sticker with its colour and size. Takes the extras text, color, font
 * and fontSize (int, sp) and returns the same keys with RESULT_OK from the finish button.
 */
public class TextInputActivity extends ArenaBaseActivity implements View.OnClickListener {
    /**
     * Colours of ll_font_color_1..8 and sizes of tv_font_size_1..6, in layout order.
     */
    private static final String[] FONT_COLORS = new String[]{"#FFFFFF", "#333333", "#FF4D4F", "#FF9500",
            "#FFD600", "#36C17B", "#51C3FE", "#8A5CF5"};
    /**
     * Entry i of this array pairs with entry i of FONT_COLORS, because selectColor and onClick
     * index both arrays with the same i. The two must keep the same length and order.
     */
    private static final int[] FONT_COLOR_IDS = new int[]{R.id.ll_font_color_1, R.id.ll_font_color_2,
            R.id.ll_font_color_3, R.id.ll_font_color_4, R.id.ll_font_color_5, R.id.ll_font_color_6,
            R.id.ll_font_color_7, R.id.ll_font_color_8};
    /**
     * Entry i pairs with FONT_SIZE_IDS[i], and onCreate writes these numbers into the cells as
     * their labels. The default of 14 is entry 1.
     */
    private static final int[] FONT_SIZES = new int[]{12, 14, 16, 18, 20, 24};
    private static final int[] FONT_SIZE_IDS = new int[]{R.id.tv_font_size_1, R.id.tv_font_size_2,
            R.id.tv_font_size_3, R.id.tv_font_size_4, R.id.tv_font_size_5, R.id.tv_font_size_6};

    private EditText mEtInput;
    private View mLlFontSizeContainer;
    /**
     * May hold a colour from the intent that is not in FONT_COLORS. Then no swatch is selected,
     * but the value is still returned unchanged on finish.
     */
    private String mColor;
    /**
     * Likewise, an incoming size such as 15 selects no cell but is returned as 15.
     */
    private int mFontSize;
    /**
     * Only passed through from the intent to the result and never changed here.
     */
    private String mFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_poster_edit_input_text);
        Intent intent = getIntent();
        String text = intent.getStringExtra("text");
        String color = intent.getStringExtra("color");
        mFont = intent.getStringExtra("font");
        mEtInput = findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(text)) {
            mEtInput.setText(text);
            // Puts the cursor after the existing text, so typing appends to it; for example "Hi"
            // gives selection 2.
            mEtInput.setSelection(text.length());
        }
        for (int id : FONT_COLOR_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int i = 0; i < FONT_SIZE_IDS.length; i++) {
            TextView tvFontSize = findViewById(FONT_SIZE_IDS[i]);
            // The label comes from FONT_SIZES, so what the cell shows always matches the size it
            // selects.
            tvFontSize.setText(String.valueOf(FONT_SIZES[i]));
            tvFontSize.setOnClickListener(this);
        }
        mLlFontSizeContainer = findViewById(R.id.ll_font_size_container);
        findViewById(R.id.ll_choose_font_size).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        // 默认白色14号字
        selectColor(TextUtils.isEmpty(color) ? FONT_COLORS[0] : color);
        // When the extra is missing, the size defaults to 14 sp and the second cell is selected.
        selectFontSize(intent.getIntExtra("fontSize", 14));
        mEtInput.requestFocus();
    }

    private void selectColor(String color) {
        mColor = color;
        for (int i = 0; i < FONT_COLOR_IDS.length; i++) {
            findViewById(FONT_COLOR_IDS[i]).setSelected(FONT_COLORS[i].equalsIgnoreCase(color));
        }
    }

    private void selectFontSize(int fontSize) {
        mFontSize = fontSize;
        for (int i = 0; i < FONT_SIZE_IDS.length; i++) {
            findViewById(FONT_SIZE_IDS[i]).setSelected(FONT_SIZES[i] == fontSize);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Colour cells are checked first, and each branch returns so that a click is handled only
        // once.
        for (int i = 0; i < FONT_COLOR_IDS.length; i++) {
            if (id == FONT_COLOR_IDS[i]) {
                selectColor(FONT_COLORS[i]);
                return;
            }
        }
        for (int i = 0; i < FONT_SIZE_IDS.length; i++) {
            if (id == FONT_SIZE_IDS[i]) {
                selectFontSize(FONT_SIZES[i]);
                // Picking a size also closes the size panel that ll_choose_font_size opened.
                mLlFontSizeContainer.setVisibility(View.GONE);
                return;
            }
        }
        if (id == R.id.ll_choose_font_size) {
            mLlFontSizeContainer.setVisibility(mLlFontSizeContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_finish) {
            // The keyboard is hidden before the activity finishes, so it does not stay up over the
            // poster page.
            UIUtils.hideIME(mEtInput);
            Intent intent = new Intent();
            intent.putExtra("text", mEtInput.getText().toString());
            intent.putExtra("color", mColor);
            intent.putExtra("fontSize", mFontSize);
            // A null font becomes "", so the caller always gets a non-null font string.
            intent.putExtra("font", mFont == null ? "" : mFont);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        UIUtils.hideIME(mEtInput);
        // Cancelling sends no extras, so the caller should keep the sticker's previous text.
        setResult(RESULT_CANCELED);
        finish();
    }
}
