/*
 * Centered text-input dialog built on XPopup's CenterPopupView. onCreate copies the config's
 * title, description, hint, length limit and starting text into the inflated views, then routes
 * both buttons to onClick. Cancel hides the keyboard, dismisses and runs the config's
 * cancelCallback. OK takes the trimmed text and may refuse empty input; otherwise it hides the
 * keyboard, dismisses and passes the text to the CustomEditTextCallback.
 */
package com.caldabex.apparena.support.choose.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.config.CustomDataHandlerConfig;
import com.caldabex.apparena.util.UIUtils;

/**
 * 自定义内容输入弹框。标题、描述、提示文字、默认值和最大长度都取自 CustomDataHandlerConfig；
 * 确定时先关闭弹框再回调输入的内容（已去掉首尾空格）。
 */
public class CustomEditTextCenterPopup extends CenterPopupView implements View.OnClickListener {

    /**
     * Read-only source of all texts, styles and switches; it also holds the optional cancel
     * action.
     */
    private final CustomDataHandlerConfig mConfig;
    private final CustomEditTextCallback mCallback;
    /**
     * Assigned in onCreate, so onClick relies on the views having been created first.
     */
    private EditText mEtInput;

    public CustomEditTextCenterPopup(@NonNull Context context, CustomDataHandlerConfig config, CustomEditTextCallback callback) {
        super(context);
        mConfig = config;
        mCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_box_input_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_title);
        configText(tvTitle, mConfig.title, mConfig.titleColor, mConfig.titleSize, mConfig.titleGravity);
        // Bolding goes through the paint, so it applies whether or not the title ended up hidden.
        tvTitle.getPaint().setFakeBoldText(mConfig.titleBold);
        configText(findViewById(R.id.tv_desc), mConfig.desc, mConfig.descColor, mConfig.descSize, mConfig.descGravity);

        mEtInput = findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(mConfig.placeholder)) {
            mEtInput.setHint(mConfig.placeholder);
        }
        // maxInputLength 为 -1（默认）或 0 时不限制长度
        if (mConfig.maxInputLength > 0) {
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mConfig.maxInputLength)});
        }
        if (!TextUtils.isEmpty(mConfig.value)) {
            mEtInput.setText(mConfig.value);
            // Puts the caret after the preset text so typing appends to it.
            mEtInput.setSelection(mEtInput.getText().length());
        }

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    /**
     * 文字为空时隐藏；颜色无法解析时保持布局中的颜色；size 为 0 时保持布局中的字号（单位 sp）。
     * gravity 取 "left"、"center" 或 "right"，其余值保持布局设置。
     */
    private void configText(TextView textView, String text, String color, int size, String gravity) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(text);
        if (!TextUtils.isEmpty(color)) {
            try {
                textView.setTextColor(Color.parseColor(color));
            } catch (Exception ignore) {
            }
        }
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        // Any other gravity value, including null, leaves the layout's gravity; calling equals on
        // the constant keeps a null gravity from throwing.
        if ("left".equals(gravity)) {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if ("center".equals(gravity)) {
            textView.setGravity(Gravity.CENTER);
        } else if ("right".equals(gravity)) {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // The keyboard is hidden before dismissing so it does not stay up after the dialog is
            // gone.
            UIUtils.hideIME(mEtInput);
            dismiss();
            if (mConfig.cancelCallback != null) {
                mConfig.cancelCallback.run();
            }
        } else if (id == R.id.tv_ok) {
            // Trimming means input made only of spaces counts as empty below.
            String content = mEtInput.getText().toString().trim();
            // 需要校验时，空内容只提示不关闭
            if (mConfig.needFinishChecked && TextUtils.isEmpty(content)) {
                UIUtils.showToastShort(!TextUtils.isEmpty(mConfig.placeholder) ? mConfig.placeholder : "请输入内容");
                return;
            }
            // Reached with empty content when needFinishChecked is false, so the callback must
            // handle an empty string.
            UIUtils.hideIME(mEtInput);
            dismiss();
            if (mCallback != null) {
                mCallback.inputFinish(content);
            }
        }
    }

    /**
     * Receives the trimmed text after the dialog has dismissed.
     */
    public interface CustomEditTextCallback {
        void inputFinish(String content);
    }
}
