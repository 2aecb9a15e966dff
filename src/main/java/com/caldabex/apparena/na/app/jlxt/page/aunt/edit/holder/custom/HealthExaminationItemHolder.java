/*
 * Draws one examination type as a chip, with its name as the text and its colours set by the
 * selection flag.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import android.view.ViewGroup;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;

public class HealthExaminationItemHolder extends RecyclerBaseViewHolder<HealthExaminationType> {

    private SuperTextView mTvType;

    public HealthExaminationItemHolder(ViewGroup group) {
        super(group);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_health_examination_item;
    }

    @Override
    protected void initViewConfig() {
        mTvType = (SuperTextView) $(R.id.tv_type);
    }

    @Override
    protected void showView() {
        mTvType.setText(data.name);
        // Selected chips get a light theme fill and a theme border. Unselected ones use the page
        // background for both, so the border disappears.
        mTvType.setSolid(UIUtils.getColor(data.selected ? com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color_10 : R.color.pageBg));
        mTvType.setStrokeColor(UIUtils.getColor(data.selected ? com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color : R.color.pageBg));
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
