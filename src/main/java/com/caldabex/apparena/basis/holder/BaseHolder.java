/*
 * Base class for view holders that inflate a layout, bind data of type T, and show placeholder
 * shapes until data arrives. Constructors call initHolder unless a subclass overrides
 * childCallInitHolder to return true, in which case the subclass must call initHolder itself.
 * initHolder runs init, inflates getViewLayout, tags the root view with the holder and runs
 * initViewConfig. It then builds placeholders from getRectanglePreViews and getOvalPreViews and
 * shows them. setData stores the data, clears the placeholders when the data is non-null, and
 * calls refreshView.
 */
package com.caldabex.apparena.basis.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.util.UIUtils;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;
import me.samlss.broccoli.util.Utils;

/**
 * 基础View宿主，减少每次创建View的模板代码
 */

public abstract class BaseHolder<T> implements IViewHolder{
    private Broccoli mPreViewManage;
    protected Activity mHostActivity;
    protected ViewGroup mParent;

    protected int mCustomLayout;
    protected int mIndex;
    public View mHolderRootView;
    public T data;


    public BaseHolder(Activity mHostActivity) {
        // This runs inside the superclass constructor, so subclass fields are not yet initialized
        // when init, getViewLayout or initViewConfig execute. Returning true from
        // childCallInitHolder defers that work.
        if (!childCallInitHolder()) {
            initHolder(mHostActivity);
        }
    }


    public BaseHolder() {
        initConfig();
    }


    /**
     * The parent is stored before initHolder runs, so inflateView can take layout params from it.
     */
    public BaseHolder(ViewGroup viewGroup) {
        mParent = viewGroup;
        initConfig();
    }

    /**
     * The layout id is set before initHolder runs, so a subclass's getViewLayout can read it.
     */
    public BaseHolder(int customLayout) {
        mCustomLayout = customLayout;
        initConfig();
    }

    private void initConfig() {
        if (!childCallInitHolder()) {
            initHolder(null);
        }
    }

    protected boolean childCallInitHolder() {
        return false;
    }

    /**
     * return false 初始化view，设置数据。return true将用于Fragment,视Fragment生命周期跟holder
     */
    protected void initHolder(Activity mHostActivity) {
        this.mHostActivity = mHostActivity;
        init();
        // A layout id of 0 skips inflation. A null result from inflateView also leads to the
        // fallback below.
        int layout = getViewLayout();
        if (layout != 0) {
            mHolderRootView = inflateView(layout);
        }
        if (mHolderRootView != null) {
            mHolderRootView.setTag(this);
        }else {
            // The fallback is an empty View from the host activity, or from UIUtils.getContext
            // when there is none. It keeps getRootView non-null, but this view gets no holder tag.
            Context context = null;
            if (mHostActivity == null){
                context = UIUtils.getContext();
            }else {
                context = mHostActivity;
            }
            mHolderRootView = new View(context);
        }
        try {
            // Exceptions from the subclass's view setup are printed and swallowed, so construction
            // still completes.
            initViewConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mHolderRootView != null) {
            configPreView();
            if (mPreViewManage != null) {
                mPreViewManage.show();
            }
        }
    }

    private void configPreView() {
        // Both placeholder shapes use one light gray. Ids not found under the root view are
        // skipped. The Broccoli manager is created only if at least one id array is non-empty.
        int defaultColor = Color.parseColor("#F0F0F0");
        int[] rectangleIds = getRectanglePreViews();
        if (rectangleIds != null && rectangleIds.length != 0) {
            if (mPreViewManage == null) {
                mPreViewManage = new Broccoli();
            }
            for (int id : rectangleIds) {
                View view = findViewById(id);
                if (view != null) {
                    mPreViewManage.addPlaceholder(new PlaceholderParameter.Builder()
                            .setView(view)
                            .setDrawable(Utils.createRectangleDrawable(defaultColor, 4))
                            .build());
                }
            }
        }
        int[] ovalIds = getOvalPreViews();
        if (ovalIds != null && ovalIds.length != 0) {
            if (mPreViewManage == null) {
                mPreViewManage = new Broccoli();
            }
            for (int id : ovalIds) {
                View view = findViewById(id);
                if (view != null) {
                    mPreViewManage.addPlaceholder(new PlaceholderParameter.Builder()
                            .setView(view)
                            .setDrawable(Utils.createOvalDrawable(defaultColor))
                            .build());
                }
            }
        }
    }

    public void init() {
    }

    protected abstract void initViewConfig();

    @Override
    public View getRootView() {
        return mHolderRootView;
    }

    protected int[] getRectanglePreViews() {
        return null;
    }

    protected int[] getOvalPreViews() {
        return null;
    }

    //此处必须return 一个控件
    protected abstract int getViewLayout();

    //默认子类持有父类的对应类型数据
    public void setData(T data) {
        this.data = data;
        // Null data leaves the placeholders visible, and refreshView runs either way.
        if (this.data != null && mPreViewManage != null) {
            mPreViewManage.clearAllPlaceholders();
        }
        refreshView();
    }

    public abstract void refreshView();

    protected View inflateView(int layoutId) {
        try {
            Context context = null;
            if (mHostActivity == null){
                context = UIUtils.getContext();
            }else {
                context = mHostActivity;
            }
            // With attachToRoot false, the view gets layout params from mParent but is not added
            // to it. The caller adds it, as PagerAdapter.instantiateItem does. Any exception here
            // returns null, which leads to the fallback view.
            return LayoutInflater.from(context).inflate(layoutId, mParent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T extends View> T findViewById(int id) {
        if (mHolderRootView != null) {
            return mHolderRootView.findViewById(id);
        }
        return null;
    }

    /**
     * Same lookup as findViewById under a shorter name. The method's own T shadows the class's
     * data type, so the result takes whatever view type the caller assigns it to. Both return null
     * until a root view exists.
     */
    public <T extends View> T $(int viewId) {
        if (mHolderRootView != null) {
            return  mHolderRootView.findViewById(viewId);
        }
        return null;
    }

    public T getData() {
        return data;
    }

    /**
     * The index is only stored and returned for callers. The holder itself never reads it.
     */
    public int getIndex(){
        return mIndex;
    }

    public void setIndex(int index){
        mIndex=index;
    }
}
