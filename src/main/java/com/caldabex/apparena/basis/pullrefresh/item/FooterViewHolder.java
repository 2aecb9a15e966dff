/*
 * Footer row for a pull-to-refresh list that shows a progress spinner with a load-more tip, an
 * all-loaded tip, or a caller's custom view. initViewConfig finds the views, stretches the row
 * across every span of a staggered grid, loads both tip strings and attaches any custom view
 * already set. show switches between the loading and finished states, and showHint and setBGColor
 * adjust the text and background afterwards.
 */
package com.caldabex.apparena.basis.pullrefresh.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.basis.pullrefresh.BaseItemClickListener;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.util.UIUtils;

/**
 * <p>Description: 默认的底部加载更多ViewHodler</p>
 */
public class FooterViewHolder extends BaseViewHolder {

    private View mFooterViewRoot;
    private View mProgress;
    private TextView mTvTip;
    private String load_more;
    private String load_all;
    private int mFooterviewBG;
    private RelativeLayout mRlCustomContainer;
    /**
     * Optional view shown in place of the all-loaded tip once loading ends; null keeps the default
     * text.
     */
    private View mRlCustomView;
    private View mDefaultView;

    public FooterViewHolder(ViewGroup parent) {
        super(parent);
    }


    public FooterViewHolder() {
    }

    /**
     * Works in either order with initViewConfig: before the container exists the view is only
     * stored and attached there later, and after that it is attached at once.
     */
    public void setCustomView(View customView) {
        this.mRlCustomView = customView;
        if (null != mRlCustomContainer) {
            if (null != customView) {
                mRlCustomContainer.addView(customView);
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.pull_to_refresh_footer;
    }

    @Override
    protected void initViewConfig() {
        mFooterViewRoot = findViewById(R.id.rl_footer_root);
        mDefaultView = findViewById(R.id.rl_progress_container);
        mProgress = findViewById(R.id.pull_to_refresh_progress);
        mTvTip = (TextView) findViewById(R.id.pull_to_refresh_text);
        // Full span keeps the footer on its own full-width row when the list uses a
        // StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        mHolderRootView.setLayoutParams(layoutParams);
        load_more = UIUtils.getString(R.string.load_more);
        load_all = UIUtils.getString(R.string.load_all);
        mRlCustomContainer = (RelativeLayout) findViewById(R.id.rl_custom_container);
        if (null != mRlCustomView) {
            mRlCustomContainer.addView(mRlCustomView);
        }
    }

    /**
     * With no custom view the default area is forced visible first, even before the root-view
     * check. Then true shows the spinner and bold load-more text, while false hides the spinner
     * and shows either the custom container or the plain all-loaded text.
     */
    public void show(boolean isShow) {
        if (null == mRlCustomView) {
            if (mRlCustomContainer.getVisibility() != View.GONE) {
                mRlCustomContainer.setVisibility(View.GONE);
            }
            if (mDefaultView.getVisibility() != View.VISIBLE) {
                mDefaultView.setVisibility(View.VISIBLE);
            }
        }
        if (null == mHolderRootView) {
            return;
        }
        mProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            if (mRlCustomContainer.getVisibility() != View.GONE) {
                mRlCustomContainer.setVisibility(View.GONE);
            }
            if (mDefaultView.getVisibility() != View.VISIBLE) {
                mDefaultView.setVisibility(View.VISIBLE);
            }
            mTvTip.getPaint().setFakeBoldText(true);
            mTvTip.setText(load_more);
        } else {
            if(null != mRlCustomView){
                if (mRlCustomContainer.getVisibility() != View.VISIBLE) {
                    mRlCustomContainer.setVisibility(View.VISIBLE);
                }
                if (mDefaultView.getVisibility() != View.GONE) {
                    mDefaultView.setVisibility(View.GONE);
                }
            }else{
                mTvTip.getPaint().setFakeBoldText(false);
                mTvTip.setText(load_all);
            }
        }
    }

    public void showHint(String hint) {
        if (null != mTvTip) {
            // A null or empty hint falls back to the all-loaded text; nothing happens before the
            // tip view is found.
            mTvTip.setText(TextUtils.isEmpty(hint)?load_all:hint);
        }
    }

    public void setBGColor(int color) {
        // -1 means no colour, so the background is left as is, but the value is still stored.
        if(color != -1){
            if(null != mFooterViewRoot){
                mFooterViewRoot.setBackgroundColor(color);
            }
        }
        mFooterviewBG = color;
    }

    @Override
    public BaseItemClickListener getOnItemClickListener() {
        return null;
    }

    @Override
    public void refreshView() {

    }
}
