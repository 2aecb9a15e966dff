/*
 * Supplies the tags for TagFlowLayout: the layout reads getCount and getItem, asks getView for
 * each tag view and sends taps to onSelected, while notifyDataChanged calls back into the layout
 * so it rebuilds from the same list.
 */
package com.caldabex.apparena.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器，持有传入的 List，修改后调用 notifyDataChanged 重新生成标签。
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    /**
     * The list is kept by reference, so edits made to it show up once notifyDataChanged is called.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * 创建第 position 个标签
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 点击了第 position 个标签
     */
    public void onSelected(int position, View view) {
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
