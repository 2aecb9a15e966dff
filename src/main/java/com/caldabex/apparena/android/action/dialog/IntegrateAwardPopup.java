/*
 * Shows a centred popup announcing a points award. onCreate sizes a background image in proportion
 * to the screen width, loads it with Glide, and fills the hint and amount from the
 * IntegrateAwardData given to the constructor. It then schedules its own dismissal. The data
 * object must be non-null, because onCreate reads its fields directly.
 */
package com.caldabex.apparena.android.action.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.util.UIUtils;

public class IntegrateAwardPopup extends CenterPopupView{

    private final IntegrateAwardData mIntegrateAwardData;
    private ImageView mIvBg;

    public IntegrateAwardPopup(Context context, IntegrateAwardData awardData){
        super(context);

        mIntegrateAwardData = awardData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_integrate_award;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mIvBg = findViewById(R.id.iv_bg);
        TextView tvHint = findViewById(R.id.tv_hint);
        TextView tvIntegrate = findViewById(R.id.tv_integrate);

        ViewGroup.LayoutParams layoutParams = mIvBg.getLayoutParams();
        // Both sides scale with screen width / 375, e.g. a 1080 px screen gives 2.88 × 288 = 829
        // px wide and 2.88 × 348 = 1002 px high, keeping the image's proportions.
        layoutParams.width = (int) (UIUtils.getScreenWidth() / 375f * 288);
        layoutParams.height = (int) (UIUtils.getScreenWidth() / 375f * 348);
        mIvBg.setLayoutParams(layoutParams);

        Glide.with(UIUtils.getContext())
                .load("https://oss.example/ehomeresource/appimage/signInCenter/integrate_award_bg.png").into(mIvBg);

        tvHint.setText(mIntegrateAwardData.hint);
        // The integer is shown with a fixed unit suffix appended.
        tvIntegrate.setText(mIntegrateAwardData.integrate + "分");

        // 3.5 秒后自动关闭
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismissal if the popup was already closed before the delay ran out.
                if (! isDismiss()) dismiss();
            }
        }, 3500);
    }
}
