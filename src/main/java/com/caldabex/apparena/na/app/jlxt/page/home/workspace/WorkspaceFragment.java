/*
 * Hosts the workspace page's WorkspaceHolderV2 as a lazily loaded fragment and decides on each
 * resume whether to refresh it. onCreateView must run before captureLazyTask, because the task
 * wraps mWorkspaceHolder and would otherwise get null.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.caldabex.apparena.na.app.base.page.lazy.LazyFragment;
import com.caldabex.apparena.na.app.base.page.lazy.LazyTask;

public class WorkspaceFragment extends LazyFragment {

    /**
     * 是否刷新所有页面
     */
    public static boolean mRefrshAllData = false;
    private WorkspaceHolderV2 mWorkspaceHolder;

    /**
     * 第一次进入时不调用 refreshPage() 方法
     */
    private boolean mFirstOnResumeFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWorkspaceHolder = new WorkspaceHolderV2();
        return mWorkspaceHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{
                new LazyTask(mWorkspaceHolder)
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

        // The static flag is consumed once: it is reset before refreshAllData, so only one resume
        // acts on it, and it wins over refreshPage even on the first resume.
        if (mRefrshAllData) {
            mRefrshAllData = false;
            if (mWorkspaceHolder != null) {
                mWorkspaceHolder.refreshAllData();
            }
        } else if (mWorkspaceHolder != null) {
            // The first resume neither refreshes the page nor reloads; later resumes without the
            // flag call refreshPage.
            if (!mFirstOnResumeFlag) {
                mWorkspaceHolder.refreshPage();
            }
        }

        // 第一次进入时不调用 refreshPage() 方法
        if (mFirstOnResumeFlag) {
            mFirstOnResumeFlag = false;
        }
    }

}
