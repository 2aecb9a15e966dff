/*
 * Binds one HomeApp group to a list row made of a title from the group's tree name, an optional
 * action button, and a nested four-column grid of the group's children drawn with
 * WorkspaceAppItemHolder. initViewConfig builds the views, and an adapter over mHomeAppItems, once
 * per holder. showView then runs for each bound item: it picks the button's label and action from
 * the exact group name, sets the title, and replaces the contents of mHomeAppItems with
 * data.children before notifying the adapter. The button actions mark HomeFragment pages for
 * refresh when it resumes.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.base.bean.home.HomeApp;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntEditActivity;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WorkspaceAppHolder extends RecyclerBaseViewHolder<HomeApp> {
    private TextView mTvGroupName;

    private RecyclerViewAdapter mAdapter;
    /**
     * Created once and handed to the adapter; showView refills this same instance in place rather
     * than replacing it.
     */
    private List<HomeApp> mHomeAppItems;
    private View mGotoActionBtn;
    private TextView mTvGroupBtn;

    public WorkspaceAppHolder(ViewGroup itemView) {
        super(itemView);
    }

    @Override
    protected int getViewLayout() {

        return R.layout.holder_workspace_app;
    }

    @Override
    protected void initViewConfig() {
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        // App icons are laid out in a grid of 4 columns
        RecyclerView icRvApp = (RecyclerView) findViewById(R.id.rv_app_list);
        GridLayoutManager manager = new GridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        icRvApp.setLayoutManager(manager);

        mHomeAppItems = new ArrayList<>(5);
        mAdapter = new RecyclerViewAdapter(mHomeAppItems, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Child rows get a null list view holder, and unlike MoreAppPopupView no click
                // callback is set on them.
                BaseViewHolder<HomeApp> baseViewHolder = new WorkspaceAppItemHolder(parent);
                baseViewHolder.setListViewHolder(null);
                return baseViewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        icRvApp.setAdapter(mAdapter);

        mGotoActionBtn = $(R.id.ll_goto_action);
        mTvGroupBtn = (TextView) $(R.id.tv_group_btn);
    }

    @Override
    protected void showView() {
        // Groups are matched by their exact tree name text, so any other name falls through to the
        // default branch. data.tree and its name must be non-null, because a switch on a null
        // String throws.
        switch (data.tree.name) {
            case "日常支出 一省到底":
            case "管理阿姨":
                // Open the aunt editor
                mTvGroupBtn.setText("简历");
                // Every branch sets both visibility and a listener, because a recycled holder
                // would otherwise keep the previous group's button state.
                mGotoActionBtn.setVisibility(View.VISIBLE);
                mGotoActionBtn.setOnClickListener(view -> {
                    // The callback marks the aunt page for refresh when HomeFragment resumes and
                    // clears mPartialRefreshFlag, which forces a full refresh rather than a
                    // partial one.
                    AuntEditActivity.open(null, true, () -> {
                        // Refresh the aunt page when HomeFragment resumes
                        HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
                        // Turn on the full refresh switch
                        HomeFragment.mPartialRefreshFlag = false;
                    });
                });
                break;
            case "找客户":
            case "玩转微信 轻松接单":
                // Open the add-client page and refresh the client clue page on return
                mTvGroupBtn.setText("客户");
                mGotoActionBtn.setVisibility(View.VISIBLE);
                mGotoActionBtn.setOnClickListener(view -> {
                    // Both refresh flags are set before the page is requested, so they take effect
                    // even when no RN service is available.
                    HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
                    // Turn on the full refresh switch
                    HomeFragment.mPartialRefreshFlag = false;

                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("ClueAdd", "新增客户");
                    }
                });
                break;
            default:
                // INVISIBLE keeps the button's space, so the row layout stays the same across
                // groups. The empty listener replaces any action left over from a previous bind.
                mGotoActionBtn.setVisibility(View.INVISIBLE);
                mGotoActionBtn.setOnClickListener(v -> {

                });
                break;
        }

        if (TextUtils.isEmpty(data.tree.color)) {
            // The theme color is written into the bound data itself, so later reads of
            // data.tree.color see it instead of an empty value.
            data.tree.color = ConfigConstant.getInstance().mMainThemeColor;
        }

        mTvGroupName.setText(data.tree.name);
        mHomeAppItems.clear();
        // data.children must be non-null, because addAll throws on null.
        mHomeAppItems.addAll(data.children);

        // A full notify is used because the child list was rebuilt wholesale rather than changed
        // item by item.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean preventRefreshView() {

        return true;
    }
}
