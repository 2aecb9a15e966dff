/*
 * Binds one article category, a JSON object with name and value, to a pill label. The label is
 * highlighted when its value equals the host activity's selected category id. A selected category
 * gets theme-colored text and stroke over a tinted fill; every other one gets a white stroke, a
 * light gray fill and dark text.
 */
package com.caldabex.apparena.android.action.article;

import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;

/**
 * 添加文章 Category holder
 */
public class AddArticleCategoryHolder extends RecyclerBaseViewHolder<JSONObject> {
    private SuperTextView mStvName;
    /**
     * Must be assigned before showView runs, since showView reads its mSelectCategoryId with no
     * null check.
     */
    public AddArticleActivity mAddArticleActivity;

    public AddArticleCategoryHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_atricle_category;
    }

    @Override
    protected void initViewConfig() {
        this.mStvName = (SuperTextView) this.$(R.id.stv_name);
    }


    @Override
    protected void showView() {
        mStvName.setText(this.data.getString("name"));

        String value = this.data.getString("value");
        // 选中状态
        if (mAddArticleActivity.mSelectCategoryId.equals(value)) {
            mStvName.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color));
            mStvName.setStrokeColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color));
            mStvName.setSolid(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color_10));
        } else {
            mStvName.setStrokeColor(Color.WHITE);
            mStvName.setSolid(Color.parseColor("#f7f7f7"));
            mStvName.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_333));
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
