/*
 * Shows a list of HomeApp entries in a bottom popup as a four-column grid of
 * WorkspaceAppItemHolder rows. The popup itself is the Runnable given to every row holder as
 * mClickCallback, so when a row calls that callback, run() closes the popup. A tap on the v_shadow
 * area behind the list also closes it.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.base.bean.home.HomeApp;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class MoreAppPopupView extends BottomPopupView implements Runnable{
    public MoreAppPopupView(Context context, List<HomeApp> appList) {
        super(context);
        mAppList = appList;
    }

    /**
     * Passed as-is to the adapter in initView; the constructor does not copy it, so later changes
     * made to the caller's list are made to this list too.
     */
    private final List<HomeApp> mAppList;
    private RecyclerViewAdapter mAdapter;

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_workspace_more_app;
    }

    @Override
    protected int getMaxWidth() {
        // Returning the full screen width lets the bottom popup span the whole screen instead of a
        // narrower default maximum.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();

    }

    private void initView() {
        // Clicking on a blank space hides the interface.
        findViewById(R.id.v_shadow).setOnClickListener(v -> dismiss());

        RecyclerView icRvApp = findViewById(R.id.rv_app_list);
        // App icons are laid out in a grid of 4 columns
        GridLayoutManager manager = new GridLayoutManager(UIUtils.getContext(), 4) {
            // Each grid cell fills its column's width, and its height wraps its content.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        icRvApp.setLayoutManager(manager);

        mAdapter = new RecyclerViewAdapter(mAppList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                WorkspaceAppItemHolder holder = new WorkspaceAppItemHolder(parent);
                // Every row shares this popup as its click callback, which is how a tap on an app
                // item reaches run() below.
                holder.mClickCallback = MoreAppPopupView.this;
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        icRvApp.setAdapter(mAdapter);
    }

    /**
     * Called only through the row holders' mClickCallback; closing the popup is its only effect.
     */
    @Override
    public void run() {
        dismiss();
    }
}
