/*
 * Binds one row of the header basic-info grid, showing a title and a value and restyling the row
 * for some templates. The template type comes from the item's otherValue field, and only T_7 and
 * T_8 change the layout's default styling.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

public class AuntHeadBasisInfoItemHolder extends RecyclerBaseViewHolder<ChooseFilterItemData> {

    private IconFontTextView mTvIcon;
    private TextView mTvTitle, mTvValue;


    public AuntHeadBasisInfoItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_detail_head_basis_info_item;
    }

    @Override
    protected void initViewConfig() {
        mTvIcon = (IconFontTextView) $(R.id.tv_icon);
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvValue = (TextView) $(R.id.tv_value);
    }

    @Override
    protected void showView() {
        mTvTitle.setText(data.text);
        mTvValue.setText(data.value);

        // The cast expects otherValue to hold an AuntTemplateTypeEnum or null; any other type
        // throws ClassCastException.
        AuntTemplateTypeEnum templateType = (AuntTemplateTypeEnum) data.otherValue;
        // T_7 only tints the icon. T_8 swaps the icon glyph and turns the title and value white.
        // Other templates keep the layout's own colors and glyph.
        if (templateType != null && templateType == AuntTemplateTypeEnum.T_7) {
            mTvIcon.setTextColor(UIUtils.getColor(R.color.aunt_detail_t_7));
        } else if (templateType != null && templateType == AuntTemplateTypeEnum.T_8) {
            mTvIcon.setTextImg2("e703");
            mTvTitle.setTextColor(Color.WHITE);
            mTvValue.setTextColor(Color.WHITE);
        }
    }
}
