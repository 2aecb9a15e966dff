/*
 * Row holder that shows one string from the photo-sort list in a single text view and does no
 * click handling of its own.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;

/**
 * 照片排序-类别项
 */
public class AuntPhotoSortManagerItemHolder extends RecyclerBaseViewHolder<String> {

    private TextView mTvType;

    public AuntPhotoSortManagerItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_sort_photo_manager_item;
    }

    @Override
    protected void initViewConfig() {

        // Looked up once here so every later showView can reuse it.
        mTvType = (TextView) $(R.id.tv_type);
    }

    @Override
    protected void showView() {

        // The bound string is displayed as it is, with no formatting.
        mTvType.setText(data);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
