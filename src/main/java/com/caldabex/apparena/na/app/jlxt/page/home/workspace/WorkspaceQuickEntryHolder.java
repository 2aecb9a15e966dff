/*
 * Fills the workspace quick-entry banner with three pages, each the root view of its own child
 * holder: pending reminders, contracts and notifications, in that order. Each refreshView call
 * builds fresh child holders and hands their views to the banner. Only then does it ask each
 * holder to load its data, so the pages exist before their requests return.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.ContractInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Describe: 工作台快捷入口
 * <p>
 */

public class WorkspaceQuickEntryHolder extends BaseViewHolder<List<ContractInfo>> {

    /**
     * Found in initViewConfig by an id from the base module's resources, so refreshView depends on
     * initViewConfig having run first.
     */
    private BGABanner mForegroundBanner;
    private WorkspaceQuickEntryWaitHolder mWaitHintHolder;
    private WorkspaceQuickEntryContractHolder mContractHolder;
    private WorkspaceQuickEntryNotificationHolder mNotificationHolder;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry;
    }

    @Override
    protected void initViewConfig() {
        mForegroundBanner = (BGABanner) findViewById(com.caldabex.apparena.na.app.base.R.id.banner_guide_foreground);
    }

    @Override
    public void refreshView() {
        mWaitHintHolder = new WorkspaceQuickEntryWaitHolder();
        mContractHolder = new WorkspaceQuickEntryContractHolder();
        mNotificationHolder = new WorkspaceQuickEntryNotificationHolder();
        List<View> views = new ArrayList<>(3);
        views.add(mWaitHintHolder.getRootView());
        views.add(mContractHolder.getRootView());
        views.add(mNotificationHolder.getRootView());
        // The order of the list sets the order of the banner pages.
        mForegroundBanner.setData(views);
        if (null != mWaitHintHolder) {
            mWaitHintHolder.refreshData();
        }
        if (null != mContractHolder) {
            mContractHolder.refreshData();
        }
        if (null != mNotificationHolder) {
            mNotificationHolder.refreshData();
        }
    }
}
