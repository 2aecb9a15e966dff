/*
 * Binds one guide page (an image, a title and a description) from a GuideViewData. Vertical sizes
 * are fixed fractions of screen height with 734 as the denominator, so the layout keeps its
 * proportions across screens. initViewConfig must run before refreshView, because refreshView
 * writes to the views it looks up.
 */
package com.caldabex.apparena.na.app.jlxt.page.guide;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

public class GuideViewHolder extends BaseHolder<GuideViewData> {
    private ImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvDesc;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_guide_bg_view;
    }

    @Override
    protected void initViewConfig() {
        mIvImage = (ImageView) $(R.id.iv_image);
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvDesc = (TextView) $(R.id.tv_desc);
        // The cast requires these views to sit directly inside a LinearLayout in the layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvImage.getLayoutParams();
        layoutParams.width = UIUtils.getScreenWidth();
        // For example, a screen 1468 px tall gives 1468 × 339 / 734 = 678 px of image height and,
        // on the next line, a 174 px top margin.
        layoutParams.height = (int) (UIUtils.getScreenHeight() * 339f / 734);
        layoutParams.topMargin = (int) (UIUtils.getScreenHeight() * 87f / 734);
        mIvImage.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        layoutParams1.topMargin = (int) (UIUtils.getScreenHeight() * 90f / 734);
        mTvTitle.setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mTvDesc.getLayoutParams();
        layoutParams2.topMargin = (int) (UIUtils.getScreenHeight() * 20f / 734);
        mTvDesc.setLayoutParams(layoutParams2);
    }

    @Override
    public void refreshView() {
        // data must be set before this call, or the field reads throw.
        mIvImage.setImageResource(data.imageRes);
        mTvTitle.setText(data.title);
        mTvDesc.setText(data.desc);

    }
}
