/*
 * Shows a positioned popup menu of SelectMenuItemData rows in a vertical RecyclerView separated by
 * thin grey dividers. A tap on a row, detected through RecyclerItemClickListener, dismisses the
 * popup and then either runs that row's own click Runnable or, when it has none, passes the row's
 * text to ISelectMenuCallback.selectFinish. Tapping the background view only dismisses. The menu
 * list and callback are fixed at construction, and all views are wired in onCreate.
 */
package com.caldabex.apparena.support.choose.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.PositionPopupView;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerItemClickListener;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.callback.ISelectMenuCallback;
import com.caldabex.apparena.support.choose.config.SelectMenuItemData;
import com.caldabex.apparena.support.choose.holder.SelectMenuItemHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class SelectMenuPopup extends PositionPopupView {

    /**
     * Click handling looks rows up by adapter position in this same list, so it must not change
     * while the menu is shown.
     */
    private final List<SelectMenuItemData> mMenuItems;
    private final ISelectMenuCallback mSelectMenuCallback;

    public SelectMenuPopup(@NonNull Context context, List<SelectMenuItemData> data, ISelectMenuCallback callback) {
        super(context);
        mMenuItems = data;
        mSelectMenuCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_menu;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.bg_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rlMenuList = findViewById(R.id.rl_menu_list);
        // The override makes each row fill the list's width while keeping its own height;
        // LinearLayoutManager's stock default wraps both dimensions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(UIUtils.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        rlMenuList.setLayoutManager(layoutManager);
        RecyclerViewAdapter mAdapter = new RecyclerViewAdapter(mMenuItems, false, null, 0, null) {
            @Nullable
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(@NonNull ViewGroup parent) {
                // Every row is built from SelectMenuItemHolder, and the adapter receives that
                // holder's RecyclerView view holder.
                BaseViewHolder<SelectMenuItemData> modePublicityViewHolder = new SelectMenuItemHolder(parent);
                modePublicityViewHolder.setListViewHolder(null);
                return modePublicityViewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(@NonNull ViewGroup parent, BaseViewHolder childClassViewHolder) {
                return null;
            }
        };
        rlMenuList.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), rlMenuList,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Dismisses first, so a click Runnable that opens another popup or screen
                        // runs while this one is already closing.
                        dismiss();
                        SelectMenuItemData selectMenuItemData = mMenuItems.get(position);
                        // A row's click Runnable takes precedence: when it is set, the callback is
                        // skipped. For example, a row with text "Copy" and no Runnable ends in
                        // selectFinish("Copy").
                        if (selectMenuItemData.click != null) {
                            selectMenuItemData.click.run();
                        } else {
                            if (mSelectMenuCallback != null) {
                                mSelectMenuCallback.selectFinish(selectMenuItemData.text);
                            }
                        }
                    }

                    // Long presses reach the listener but do nothing.
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
        // The divider thickness is getDip10() divided by ten with integer division, so a value of
        // 25 gives 2; the colour is fixed.
        rlMenuList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), DividerItemDecoration.VERTICAL, Color.parseColor("#6C6C6C"), UIUtils.getDip10() / 10, 0, false));
        rlMenuList.setAdapter(mAdapter);
    }

}
