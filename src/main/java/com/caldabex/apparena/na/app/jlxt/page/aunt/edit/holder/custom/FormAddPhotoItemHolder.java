/*
 * Grid cell for FormAddPhotoHolder that shows its bound string in the tv_type text view.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;

public class FormAddPhotoItemHolder extends RecyclerBaseViewHolder<String> {
    private TextView mTvType;

    public FormAddPhotoItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_add_photo_item;
    }

    @Override
    protected void initViewConfig() {
        // Looks up the text view once, so showView only sets the text.
        mTvType = (TextView) $(R.id.tv_type);
    }

    @Override
    protected void showView() {
        // The bound data is the option string from the row's orgData list.
        mTvType.setText(data);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
