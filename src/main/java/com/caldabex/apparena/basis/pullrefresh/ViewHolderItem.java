/*
 * Wraps an item view for RecyclerView and carries the BaseViewHolder that the adapter reads back
 * in onBindViewHolder; while it is unset the getter returns null and the row is not bound.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 使用的 ViewHolder，持有创建它的 BaseViewHolder，绑定数据时由它取回。
 */
public class ViewHolderItem extends RecyclerView.ViewHolder {

    private BaseViewHolder mBaseViewHolder;

    public ViewHolderItem(View itemView) {
        super(itemView);
    }

    public BaseViewHolder getBaseViewHolder() {
        return mBaseViewHolder;
    }

    public void setBaseViewHolder(BaseViewHolder baseViewHolder) {
        mBaseViewHolder = baseViewHolder;
    }
}
