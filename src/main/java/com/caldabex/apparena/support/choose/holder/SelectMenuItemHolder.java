/*
 * Shows one menu entry: its text, optional colours and an optional icon-font glyph. initViewConfig
 * binds the views and saves the name view's layout gravity. showView reuses that saved gravity
 * when an icon is present and switches to centred text when there is none.
 */
package com.caldabex.apparena.support.choose.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.config.SelectMenuItemData;
import com.caldabex.apparena.widget.IconFontTextView;

public class SelectMenuItemHolder extends RecyclerBaseViewHolder<SelectMenuItemData> {

    public SelectMenuItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    private TextView mTvName;
    private IconFontTextView mIcon;
    private int mNameGravity;
    @Override
    protected void showView() {
        mTvName.setText(data.text);
        // A malformed colour string makes Color.parseColor throw, and the exception is swallowed,
        // so the view keeps its previous text colour.
        if (!TextUtils.isEmpty(data.textColor)) {
            try {
                mTvName.setTextColor(Color.parseColor(data.textColor));
            }catch (Exception ignore){

            }
        }

        if (!TextUtils.isEmpty(data.icon)) {
            mIcon.setVisibility(View.VISIBLE);
            mTvName.setGravity(mNameGravity);
            // Every "0x" is removed, so codes with and without the prefix reach setTextImg2 in the
            // same form.
            mIcon.setTextImg2(data.icon.replace("0x",""));
            if (!TextUtils.isEmpty(data.iconColor)) {
                try {
                    mIcon.setTextColor(Color.parseColor(data.iconColor));
                }catch (Exception ignore){

                }
            }
        } else {
            mTvName.setGravity(Gravity.CENTER);
            mIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_menu_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        // Saved once at bind time, so that an item with an icon can restore this gravity after a
        // recycled view was set to CENTER for an entry without an icon.
        mNameGravity = mTvName.getGravity();
        mIcon = (IconFontTextView) $(R.id.iftv_icon);

    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
