/*
 * Hosts one HomePage inside a home tab, taking the page's holder and root view from the host
 * activity and registering that holder as the only lazy task. Refresh requests are kept in static
 * state shared by every HomeFragment: a flag per page and two one-shot options. onResume ignores
 * the first resume. On later resumes it uses up the page's flag, passes both options to the
 * holder's refrshCurrentList, and then resets both options to true.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.basis.ITabSwitchModeHome;
import com.caldabex.apparena.na.app.base.page.lazy.LazyFragment;
import com.caldabex.apparena.na.app.base.page.lazy.LazyTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 首页 tab 中的列表页面（HomePage）。页面的 holder 由宿主 Activity 的 getPageHolder(HomePage.name()) 提供，
 * 第一次 onResume 时 lazy 加载；之后回到该页面时，按 mPageOnResumeRefresh 中该页面的标记刷新。
 */
public class HomeFragment extends LazyFragment {

    /**
     * 页面回到前台时是否需要刷新，刷新后置为 false
     */
    public static Map<HomePage, Boolean> mPageOnResumeRefresh = new HashMap<>(4);
    /**
     * 刷新时是否只局部刷新（保留已加载的数据与位置）。用一次后恢复为 true
     */
    public static boolean mPartialRefreshFlag = true;
    /**
     * 刷新时是否只刷新当前列表；false 时页面的所有列表都重新加载（如登录了新账号）。用一次后恢复为 true
     */
    public static boolean mNeedPreRefreshCheck = true;

    /**
     * 本 Fragment 承载的页面，由子类指定
     */
    protected HomePage mHomePage;
    private HomePageHolder mHomePageHolder;
    /**
     * 第一次 onResume 时页面自己会加载数据
     */
    private boolean mFirstOnResumeFlag = true;

    /**
     * 页面回到前台时需要刷新
     */
    public static void needPageOnResumeRefresh(HomePage homePage) {
        needPageOnResumeRefresh(homePage, true);
    }

    public static void needPageOnResumeRefresh(HomePage homePage, boolean needRefresh) {
        mPageOnResumeRefresh.put(homePage, needRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ITabSwitchModeHome tabSwitchModeHome = (ITabSwitchModeHome) getActivity();
        // The host activity must implement ITabSwitchModeHome and return a HomePageHolder for
        // mHomePage's name; the subclass must set mHomePage before onCreateView, or the name()
        // call throws.
        mHomePageHolder = (HomePageHolder) tabSwitchModeHome.getPageHolder(mHomePage.name());
        return mHomePageHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{
                new LazyTask(mHomePageHolder)
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomePageHolder == null) {
            return;
        }
        if (mFirstOnResumeFlag) {
            // 第一次进入时页面会加载最新的数据，之前的刷新标记不再需要
            mFirstOnResumeFlag = false;
            mPageOnResumeRefresh.put(mHomePage, false);
            return;
        }
        // The containsKey check makes a page that was never marked do nothing, and the flag is set
        // to false before refreshing, so a repeated resume does not refresh twice.
        if (mPageOnResumeRefresh.containsKey(mHomePage) && mPageOnResumeRefresh.get(mHomePage)) {
            mPageOnResumeRefresh.put(mHomePage, false);
            mHomePageHolder.refrshCurrentList(mPartialRefreshFlag, mNeedPreRefreshCheck);
            // 恢复默认的刷新方式
            mPartialRefreshFlag = true;
            mNeedPreRefreshCheck = true;
        }
    }
}
