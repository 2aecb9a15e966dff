/*
 * Shows a centered alert over the foreground activity, built from an AlertPopupConfig. The static
 * alert posts to the main thread and wraps a new instance in an XPopup. onCreate then fills the
 * layout, hiding each part whose config field is empty. Each button closes the popup before
 * running its callback.
 */
package com.caldabex.apparena.widget.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.util.DrawableUtil;
import com.caldabex.apparena.util.UIUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 居中提示弹窗：可带顶部图片、标题、描述与确定/取消按钮，点击按钮先关闭再回调。
 */
public class AlertPopup extends CenterPopupView {

    private final AlertPopupConfig mConfig;

    public AlertPopup(@NonNull Context context, AlertPopupConfig config) {
        super(context);
        mConfig = config;
    }

    /**
     * 在前台页面弹出提示
     */
    public static void alert(AlertPopupConfig config) {
        // Views and popups are built on the main thread; when there is no front activity or it is
        // finishing, the alert is dropped silently.
        UIUtils.runInMainThread(() -> {
            Activity activity = BasisConfigConstant.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // isDestroyOnDismiss tears the popup down when it closes, so each alert call works on
            // a fresh instance.
            new XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .asCustom(new AlertPopup(activity, config))
                    .show();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_alert;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int radius = UIUtils.getDip10();
        View content = findViewById(R.id.ll_alert_content);
        // The eight values are an x and a y radius for each of the four corners, so every corner
        // rounds by the same getDip10 value.
        content.setBackground(DrawableUtil.getDrawable(Color.WHITE,
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius}));

        ImageView ivImage = findViewById(R.id.iv_image);
        if (!TextUtils.isEmpty(mConfig.imageUrl)) {
            ivImage.setVisibility(View.VISIBLE);
            if (mConfig.imageWHRatio > 0) {
                ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
                // The height follows the content's layout width: a width of 300 px with a ratio of
                // 1.5 gives an image 200 px tall.
                layoutParams.height = (int) (content.getLayoutParams().width / mConfig.imageWHRatio);
                ivImage.setLayoutParams(layoutParams);
            }
            Glide.with(getContext()).load(mConfig.imageUrl).into(ivImage);
        } else {
            ivImage.setVisibility(View.GONE);
        }

        TextView tvTitle = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mConfig.title)) {
            tvTitle.setText(mConfig.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvDesc = findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(mConfig.desc)) {
            tvDesc.setText(mConfig.desc);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color));
        tvOk.setVisibility(mConfig.needOkBtn ? View.VISIBLE : View.GONE);
        tvOk.setText(mConfig.okBtnName);
        // dismiss runs before the callback, so a callback that opens another popup does so after
        // this one has begun closing.
        tvOk.setOnClickListener(v -> {
            dismiss();
            if (mConfig.okCallback != null) {
                mConfig.okCallback.run();
            }
        });
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(mConfig.needCancelBtn ? View.VISIBLE : View.GONE);
        tvCancel.setText(mConfig.cancelBtnName);
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mConfig.cancelCallback != null) {
                mConfig.cancelCallback.run();
            }
        });
        // The divider between the buttons shows only when both buttons do.
        findViewById(R.id.v_btn_divider).setVisibility(mConfig.needOkBtn && mConfig.needCancelBtn ? View.VISIBLE : View.GONE);
    }
}
