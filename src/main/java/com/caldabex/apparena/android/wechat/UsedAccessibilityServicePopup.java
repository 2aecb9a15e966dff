/*
 * Centered guide popup shown before the system accessibility settings open: it plays a frame
 * animation sized to the screen, and its open button dismisses the popup and runs the supplied
 * callback.
 */
package com.caldabex.apparena.android.wechat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.util.UIUtils;

public class UsedAccessibilityServicePopup extends CenterPopupView {
    private Runnable openClick;

    public UsedAccessibilityServicePopup(Context context, Runnable openClick) {
        super(context);
        this.openClick = openClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_used_accessibility_service;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        ImageView iv_guide = (ImageView) findViewById(R.id.iv_guide);
        //使用帧动画显示引导
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_guide.getDrawable();
        // The iv_guide drawable must be an AnimationDrawable, or the cast above throws.
        animationDrawable.start();
        //设置适当的宽高
        ViewGroup.LayoutParams layoutParams = iv_guide.getLayoutParams();
        // Leaves a margin of 3.6 × dip10 on each side; for example, a screen 1080 wide with dip10
        // of 30 gives 1080 - 216 = 864, and a height of 864 × 1.3531353 ≈ 1169.
        layoutParams.width = (int) ((UIUtils.getScreenWidth() - 3.6 * UIUtils.getDip10() * 2));
        //计算出好看的高度
        layoutParams.height = (int) (layoutParams.width * 1.3531353f);
        iv_guide.setLayoutParams(layoutParams);

        //开启按钮的点击事件
        findViewById(R.id.stv_open).setOnClickListener(v -> {
            // Dismisses before running openClick, so the guide is already gone when the settings
            // screen opens.
            dismiss();
            openClick.run();
        });

    }
}
