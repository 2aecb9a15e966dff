/*
 * Binds one qualification entry, showing its name and an icon glyph chosen by its state and tinted
 * with its color. The parent section sets the template before binding, and T_3 uses a different
 * glyph set from the other templates.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.widget.IconFontTextView;

public class AuntWorkAuthItemHolder extends RecyclerBaseViewHolder<AuntWorkAuthInfo> {

    private IconFontTextView mSftvIcon;
    private TextView mTvName;

    /**
     * Public and assigned by AuntWorkAuthHolder after construction; while it is null the non-T_3
     * glyphs are used.
     */
    public AuntTemplateTypeEnum mTemplateId;

    public AuntWorkAuthItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_work_auth_item;
    }

    @Override
    protected void initViewConfig() {
        mSftvIcon = (IconFontTextView) $(R.id.tv_icon);
        mTvName = (TextView) $(R.id.tv_auth_name);
    }

    @Override
    protected void showView() {
        mTvName.setText(data.name);
        mSftvIcon.setTextColor(data.iconColor);
        //T_3 模版使用另一组状态图标
        if (mTemplateId == AuntTemplateTypeEnum.T_3) {
            // States 0 and 1 each have their own glyph, and any other state uses the third one,
            // the same branch that setAuntIdCardVerified labels as failed.
            mSftvIcon.setTextImg2(data.state == 0 ? "e906" : data.state == 1 ? "e921" : "e91c");
        } else {
            mSftvIcon.setTextImg2(data.state == 0 ? "e64d" : data.state == 1 ? "e91a" : "e905");
        }
    }

}
