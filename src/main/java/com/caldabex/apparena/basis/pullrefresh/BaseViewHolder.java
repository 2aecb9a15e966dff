/*
 * List item holder built on BaseHolder that also wraps its root view in a RecyclerView ViewHolder.
 * initHolder stores the activity and runs initSelf, which calls init, inflates getViewLayout, and
 * tags the root view with this holder. It then creates the ViewHolderItem, attaches click
 * forwarding when a listener is supplied, and finally runs initViewConfig. Taps are reported to
 * the listener with the ViewHolderItem's layout position.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.holder.BaseHolder;

//封装Base BaseListHolder 适配器的 ViewHolder
public abstract class BaseViewHolder<T> extends BaseHolder<T> implements View.OnClickListener {
    /**
     * Fetched once from getOnItemClickListener during initSelf; it stays null when the subclass
     * does not override that method.
     */
    private BaseItemClickListener mClickListener; // 列表item点击监听
    private ViewHolderItem mViewHolderItem; // 列表itemView
    public BaseHolder mParentBaseHolder; // 包含BaseViewHolder的BaseHolder
    public int mItemIndex; // item在列表中的index
    /**
     * Stays 0 until setItemType is called.
     */
    private int mItemType = 0; // holder内部使用不同类型的item item类型

    protected RecyclerListHolder mListViewHolder; // 当前holder所属于的ListHolder

    /**
     * Instantiates a holder
     */
    public BaseViewHolder() {
        super();
    }

    public BaseViewHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected void initHolder(Activity activity) {
        mHostActivity = activity;
        initSelf();
    }

    private void initSelf() {
        init();
        if (mParent != null) {
            // 有父容器时按父容器的布局参数解析
            mHolderRootView = LayoutInflater.from(mParent.getContext()).inflate(getViewLayout(), mParent, false);
        } else {
            mHolderRootView = inflateView(getViewLayout());
        }
        if (mHolderRootView != null) {
            mHolderRootView.setTag(this);
            // Created only on the first pass, so the ViewHolderItem and its back-reference to this
            // holder are kept if initSelf runs again.
            if (mViewHolderItem == null) {
                mViewHolderItem = new ViewHolderItem(mHolderRootView);
                mViewHolderItem.setBaseViewHolder(this);
            }
            if (mClickListener == null) {
                mClickListener = getOnItemClickListener();
                if (mClickListener != null) {
                    // The root view gets a click handler from this class only when a listener
                    // exists.
                    mHolderRootView.setOnClickListener(this);
                }
            }
        }
        // Exceptions from initViewConfig do not propagate out of initHolder; they are logged.
        try {
            //初始化holder的widget
            initViewConfig();
        } catch (Exception e) {
            // 初始化失败时记录
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null && mViewHolderItem != null) {
            // getLayoutPosition gives the position from the latest layout pass, not mItemIndex.
            mClickListener.onItemClick(v, mViewHolderItem.getLayoutPosition());
        }
    }

    public int getItemType() {
        return mItemType;
    }

    /**
     * 获取点击监听，由于内部holder有对该View的监听，需要显式的在具体实现类中返回
     *
     * @return 列表item点击监听
     */
    public BaseItemClickListener getOnItemClickListener() {
        return null;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return mViewHolderItem;
    }

    public void setItemIndex(int index) {
        mItemIndex = index;
    }

    public void setItemType(int type) {
        mItemType = type;
    }

    public void setListViewHolder(RecyclerListHolder listHolder) {
        mListViewHolder = listHolder;
    }


}
