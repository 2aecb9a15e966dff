package com.caldabex.apparena.basis.pullrefresh;

import android.view.ViewGroup;

/**
 * 列表 item holder 基类：setData 后通过 showView 展示数据。
 */
public abstract class RecyclerBaseViewHolder<T> extends BaseViewHolder<T> {

    private T mShowData; // 上一次展示过的数据

    public RecyclerBaseViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * preventRefreshView 为 true 时，同一个数据对象再次绑定（如 notifyDataSetChanged）不重复展示。
     */
    @Override
    public void refreshView() {
        if (data != null && data == mShowData && preventRefreshView()) {
            return;
        }
        mShowData = data;
        showView();
    }

    /**
     * 展示 data
     */
    protected abstract void showView();

    /**
     * @return true 同一数据重复绑定时不再刷新
     */
    protected abstract boolean preventRefreshView();
}
