package com.caldabex.apparena.basis.pullrefresh;

import android.app.Activity;
import android.view.View;

import com.caldabex.apparena.basis.holder.IViewHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

//列表/网格/GroupList 适配器容器
public abstract class BaseListHolder<T> implements IViewHolder {
    /**
     * Stays null when the no-arg constructor is used.
     */
    protected Activity mHostActivity;
    protected int mIndex;
    private View view;//holder层的view

    protected final List<T> data = new ArrayList<>(20);

    /**
     * Instantiates a holder.
     */
    public BaseListHolder() {
        // init and initView run inside this constructor, before subclass field initializers, so
        // they cannot rely on those fields.
        init();
        view = initView();
        // The tag lets code that holds the view get back to this holder.
        view.setTag(this);
    }

    /**
     * Instantiates a holder by activity
     *
     * @param activity the activity
     */
    public BaseListHolder(Activity activity) {
        mHostActivity = activity;
        init();
        view = initView();
        view.setTag(this);
    }

    /**
     * Replaces the root view with a freshly inflated one.
     */
    public void setView() {
        view = initView();
        view.setTag(this);
    }

    public void setData(List list) {
        // Appends rather than replaces. A null list adds nothing but still triggers refreshView.
        if (list != null)
            data.addAll(list);
        refreshView();
    }

    protected View inflateView(int resId) {
        // Inflated without a parent, so layout params on the resource's root are not applied.
        return View.inflate(UIUtils.getContext(), resId, null);
    }

    protected boolean isShowLoadingBackBtn() {
        return true;
    }

    public List getData() {
        // Returns the live list, not a copy.
        return data;
    }

    /**
     * @return the index for the holder in a holder array
     */
    public int getIndex() {
        return mIndex;
    }

    @Override
    public View getRootView() {
        return view;
    }

    /**
     * Init.
     */
    public void init() {

    }

    /**
     * Init view view.
     *
     * @return the view
     */
    public abstract View initView();

    /**
     * Refresh  list item view
     */
    public abstract void refreshView();

    /**
     * 刷新list,grid,group的父容器中的其它列表 Refresh group other list.
     */
    public void refreshAdapter() {
    }

    /**
     * Set the index for the holder in a holder array
     *
     * @param index the index
     */
    public void setIndex(int index) {
        mIndex = index;
    }


}
