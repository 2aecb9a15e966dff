/*
 * Renders one workspace group as a header above a four-column grid of its child apps, and for some
 * groups also an action button and a statistics panel. showView picks the header mode by matching
 * the group's tree name exactly against fixed labels. It then fills the header from an icon image
 * or the name, and copies data.children into the list the grid adapter shares. Statistics panels
 * are built on first need by showGroupStatistics. That method subscribes the panel to an
 * event-pool event and seeds it from mWorkspaceHolderV2, so that field must be set before the
 * first bind for the panel to show figures at once.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.base.bean.home.HomeApp;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.WorkspaceStatisticsInfo;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

import com.yxf.eventlivedata.EventLiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WorkspaceAppHolderV2 extends RecyclerBaseViewHolder<HomeApp> {

    private TextView mTvGroupName;
    private LinearLayout mLlHelpBtn;
    private LinearLayout mLlGroupStatistcs;
    private ImageView mIvGroupIcon;

    private RecyclerViewAdapter mAdapter;
    private List<HomeApp> mHomeAppItems;

    private View mGotoActionBtn;
    private TextView mTvGotoActionBtnName;

    private View mAddBtn;
    private TextView mAddBtnName;

    private TextView mTvGroupBtn;

    /**
     * Each panel is created at most once per holder and kept here, so later binds reuse it instead
     * of registering the event again.
     */
    private WorkspaceGroupStatisticsInfoHolder mTrainGroupStatisticsInfoHolder;
    private WorkspaceGroupStatisticsInfoHolder mCompanyStatisticsInfoHolder;

    /**
     * Assigned from outside and read only by showGroupStatistics for statistics already fetched;
     * if it is null, a new panel stays empty until the next event arrives.
     */
    public WorkspaceHolderV2 mWorkspaceHolderV2;

    public WorkspaceAppHolderV2(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_app_v2;
    }

    @Override
    protected void initViewConfig() {
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mLlHelpBtn = (LinearLayout) $(R.id.ll_help_btn);
        mLlGroupStatistcs = (LinearLayout) $(R.id.ll_group_statistcs);
        mIvGroupIcon = (ImageView) $(R.id.iv_group_icon);

        RecyclerView rvGridList = (RecyclerView) findViewById(R.id.rv_app_list);
        // The overridden default layout params make each cell fill its column's width and take its
        // content's height.
        rvGridList.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // This same list instance is handed to the adapter, so showView changes it in place with
        // clear and addAll; swapping in a new list would leave the grid on the old items.
        mHomeAppItems = new ArrayList<>(5);
        mAdapter = new RecyclerViewAdapter(mHomeAppItems, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each grid cell is backed by a WorkspaceAppItemHolder, and the adapter receives
                // its underlying RecyclerView.ViewHolder; the cell's mClickCallback is left unset
                // here.
                BaseViewHolder homeAppItemHolder = new WorkspaceAppItemHolder(parent);
                homeAppItemHolder.setListViewHolder(null);
                return homeAppItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder holder) {
                return null;
            }
        };
        rvGridList.setAdapter(mAdapter);

        mGotoActionBtn = $(R.id.ll_goto_action);
        mTvGotoActionBtnName = (TextView) $(R.id.tv_goto_action_name);

        mAddBtn = $(R.id.ll_app);
        mAddBtnName = (TextView) $(R.id.tv_add_name);

        mTvGroupBtn = (TextView) $(R.id.tv_group_btn);
    }

    @Override
    protected void showView() {
        // Emptied on every bind because showGroupStatistics adds the cached panel's root view
        // again, and Android refuses to add a view that already has a parent.
        mLlGroupStatistcs.removeAllViews();
        // Exactly one branch runs per bind, chosen by exact name: the first three names set up a
        // button, and the company and training names also add a statistics panel.
        if ("管理阿姨".equals(data.tree.name)) {
            mGotoActionBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);

            mAddBtn.setOnClickListener(v -> ARouter.getInstance().build("/jzj/AuntEdit").navigation());
            mAddBtnName.setText("添加阿姨");
        } else if ("找客户".equals(data.tree.name)) {
            mGotoActionBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            mAddBtn.setOnClickListener(v -> RNService.open("ClueAdd", "添加客户"));
            mAddBtnName.setText("添加客户");
            mCompanyStatisticsInfoHolder = showGroupStatistics(mCompanyStatisticsInfoHolder, "jzj_event_workspace_query_statistics_company", false);
        } else if ("快捷功能".equals(data.tree.name)) {
            mAddBtn.setVisibility(View.GONE);
            mGotoActionBtn.setVisibility(View.VISIBLE);
            mGotoActionBtn.setOnClickListener(v -> RNService.open("HomeQuickFunction", "快捷功能"));
            mTvGotoActionBtnName.setText("修改");
        } else if ("做培训".equals(data.tree.name)) {
            mAddBtn.setVisibility(View.GONE);
            mGotoActionBtn.setVisibility(View.GONE);
            mTrainGroupStatisticsInfoHolder = showGroupStatistics(mTrainGroupStatisticsInfoHolder, "jzj_event_workspace_query_statistics_train", true);
        } else {
            // Hides every optional header part; the help button is not made visible anywhere in
            // this class.
            mLlHelpBtn.setVisibility(View.GONE);
            mLlGroupStatistcs.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.GONE);
            mGotoActionBtn.setVisibility(View.GONE);
        }

        // An empty color is replaced with the theme's main color and written back into the bound
        // data, so later readers of tree.color see the filled value.
        if (TextUtils.isEmpty(data.tree.color)) {
            data.tree.color = ConfigConstant.getInstance().mMainThemeColor;
        }
        if (!TextUtils.isEmpty(data.tree.iconImage)) {
            // INVISIBLE instead of GONE keeps the name's space in the header, so the header keeps
            // the same size in both modes.
            mTvGroupName.setVisibility(View.INVISIBLE);
            mIvGroupIcon.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(data.tree.iconImage).into(mIvGroupIcon);
        } else {
            mTvGroupName.setVisibility(View.VISIBLE);
            mIvGroupIcon.setVisibility(View.INVISIBLE);
            mTvGroupName.setText(data.tree.name);
        }

        // With an empty children list the grid is cleared and left empty.
        mHomeAppItems.clear();

        List<HomeApp> tempHomeAppList = new ArrayList<>();
        for (HomeApp homeAppParent : data.children) {
            tempHomeAppList.add(homeAppParent);
        }

        mHomeAppItems.addAll(tempHomeAppList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the group's statistics under its header. The holder is made once and then follows the
     * statistics event that WorkspaceHolderV2 publishes after each query.
     */
    private WorkspaceGroupStatisticsInfoHolder showGroupStatistics(WorkspaceGroupStatisticsInfoHolder holder, String eventId, boolean train) {
        // The panel is subscribed once, to the event pool with the foreground activity as
        // lifecycle owner; each WorkspaceStatisticsInfo event is turned into display rows by
        // groupStatistics.
        if (holder == null) {
            final WorkspaceGroupStatisticsInfoHolder statisticsHolder = new WorkspaceGroupStatisticsInfoHolder();
            EventPoolService eventPoolService = (EventPoolService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
            if (eventPoolService != null) {
                EventLiveData<WorkspaceStatisticsInfo> eventLiveData = new EventLiveData<>(0, false);
                eventPoolService.registerEvent(ArenaBaseActivity.getForegroundActivity(), eventId, eventLiveData);
                eventLiveData.observe((LifecycleOwner) ArenaBaseActivity.getForegroundActivity(),
                        info -> statisticsHolder.setData(groupStatistics(info, train)));
            }
            // Seeds the new panel with statistics WorkspaceHolderV2 already holds, so it does not
            // stay blank until the next event.
            if (mWorkspaceHolderV2 != null && mWorkspaceHolderV2.mWorkspaceStatisticsInfo != null) {
                statisticsHolder.setData(groupStatistics(mWorkspaceHolderV2.mWorkspaceStatisticsInfo, train));
            }
            holder = statisticsHolder;
        }
        // Runs on every call, whether the panel is new or cached, because the container was
        // emptied at the start of showView.
        mLlGroupStatistcs.setVisibility(View.VISIBLE);
        mLlGroupStatistcs.addView(holder.getRootView());
        return holder;
    }

    // The training group shows its students, courses and profit with the earnings page behind
    // "swithIndex" 4; the company's figures are today's visits, follow-ups and calls.
    private static LinkedHashMap<String, String> groupStatistics(WorkspaceStatisticsInfo info, boolean train) {
        // Insertion order decides the display slots: the first three keys fill slots 0 to 2 in
        // WorkspaceGroupStatisticsInfoHolder.
        LinkedHashMap<String, String> statistics = new LinkedHashMap<>(4);
        if (train) {
            statistics.put("在读学员", String.valueOf(info.studentCount));
            statistics.put("今日课程单数", String.valueOf(info.courseOrderCount));
            statistics.put("本月实际盈利", String.valueOf(info.profitCount));
            // Put last so it never takes one of the three visible slots; for training the four
            // keys map to slots 0, 1, 2, and an unshown fourth.
            statistics.put("swithIndex", "4");
        } else {
            statistics.put("今日浏览", String.valueOf(info.browseCount));
            statistics.put("今日回访", String.valueOf(info.feedbackCount));
            statistics.put("今日电话量", String.valueOf(info.callPhoneCount));
        }
        return statistics;
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
