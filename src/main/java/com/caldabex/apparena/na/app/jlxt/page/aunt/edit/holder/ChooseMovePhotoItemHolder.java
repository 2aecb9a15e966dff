/*
 * Row holder for ChooseMovePhotoPopup that shows one album name string in a text view.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;

/**
 * 选择移动到那个相册
 */
public class ChooseMovePhotoItemHolder extends RecyclerBaseViewHolder<String> {

    private TextView mTvType;

    public ChooseMovePhotoItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_choose_move_photo_item;
    }

    @Override
    protected void initViewConfig() {

        mTvType = (TextView) $(R.id.tv_type);
    }

    @Override
    protected void showView() {

        // The popup's click handler reads this same data field, so the text shown is exactly what
        // choosePhoto receives.
        mTvType.setText(data);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
