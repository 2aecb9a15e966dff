/*
 * Drives a home page made of several paged lists behind a tab bar and a ViewPager. Subclasses fill
 * in the views, lists, adapter and nav data during lazy loading and then call showNavInfo. It
 * builds the tabs, links tab clicks and page swipes in both directions, and can swap in custom tab
 * views. configAllPageCondition hands the shared query object to every list and marks each one
 * stale, and a stale list reloads when its page is next selected. refrshCurrentList serves
 * refreshes from the fragment, and refreshAllListPage reloads every list but one.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.base.holder.basis.HomePagerAdapter;
import com.caldabex.apparena.na.app.base.page.lazy.ILazyItem;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 首页中带导航的列表页面（阿姨、客户线索）。
 * 子类在 lazy 中创建 mQueryCondition、mListPages、mAdapter，并给出 mVpPageContainer、mStlNav、mPageNavDataList，
 * 然后调用 showNavInfo 显示导航。所有列表共享 mQueryCondition。
 */
public abstract class HomePageHolder extends BaseHolder implements ILazyItem {

    /**
     * 所有列表共享的查询条件
     */
    protected JSONObject mQueryCondition;
    /**
     * 列表个数
     */
    protected int mPageSize;
    protected ViewPager mVpPageContainer;
    protected CommonTabLayout mStlNav;
    protected List<PageNavData> mPageNavDataList;
    protected List<HomePageListHolder> mListPages;
    protected HomePagerAdapter mAdapter;

    /**
     * 自定义 tab 的视图，下标与 tab 一致
     */
    private List<View> mCustomTabViews;
    /**
     * Kept so that showNavInfo, which runs again each time a tab count changes, adds the page
     * listener to the ViewPager only once.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public HomePageHolder(Activity activity) {
        super(activity);
    }

    /**
     * 按 mPageNavDataList 显示导航，并与列表页联动
     */
    public void showNavInfo() {
        if (mStlNav == null || mPageNavDataList == null) {
            return;
        }
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>(mPageNavDataList.size());
        for (PageNavData pageNavData : mPageNavDataList) {
            tabEntities.add(new TabEntity(pageNavData.name, 0, 0));
        }
        mStlNav.setTabData(tabEntities);
        mStlNav.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (mVpPageContainer != null) {
                    mVpPageContainer.setCurrentItem(position);
                }
                showCustomTabStyle(position);
            }

            @Override
            public void onTabReselect(int position) {
                HomePageHolder.this.onTabReselect(position);
            }
        });
        // Keeps the tab on the page the ViewPager already shows, so a redraw after a count update
        // does not jump back to tab 0; without a ViewPager, tab 0 is used.
        int currentPosition = 0;
        if (mVpPageContainer != null) {
            currentPosition = mVpPageContainer.getCurrentItem();
            if (mPageChangeListener == null) {
                mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (mStlNav != null) {
                            mStlNav.setCurrentTab(position);
                        }
                        showCustomTabStyle(position);
                        // 条件修改过的列表在显示时刷新
                        if (mListPages != null && position < mListPages.size()) {
                            HomePageListHolder listPage = mListPages.get(position);
                            // Cleared before reloading so one condition change gives exactly one
                            // reload; autoRefreshList(true, true) is the same full reload that
                            // refrshCurrentList uses.
                            if (listPage.mConditionChanged) {
                                listPage.mConditionChanged = false;
                                listPage.autoRefreshList(true, true);
                            }
                        }
                    }
                };
                mVpPageContainer.addOnPageChangeListener(mPageChangeListener);
            }
        }
        mStlNav.setCurrentTab(currentPosition);
        // Must run before showCustomTabStyle, which does nothing until mCustomTabViews has been
        // rebuilt here.
        showCustomTab();
        showCustomTabStyle(currentPosition);
    }

    /**
     * 自定义 tab：getCustomTabLayout 的视图放入 tab 的容器中，由子类填充文字
     */
    private void showCustomTab() {
        // Cleared first so that with no custom layout, or with a tab that is not a container,
        // showCustomTabStyle has no views to style.
        mCustomTabViews = null;
        int customTabLayout = getCustomTabLayout();
        if (customTabLayout == 0) {
            return;
        }
        mCustomTabViews = new ArrayList<>(mPageNavDataList.size());
        for (int i = 0; i < mPageNavDataList.size(); i++) {
            View tabView = mStlNav.getTabView(i);
            // 只有 tab 是容器时才能放入自定义视图，否则保留 tab 自己的标题
            if (!(tabView instanceof ViewGroup)) {
                mCustomTabViews = null;
                return;
            }
            ViewGroup tabContainer = (ViewGroup) tabView;
            tabContainer.removeAllViews();
            // Inflating against the container with attachToRoot false gives the view the
            // container's layout params before it is added.
            View customTabView = LayoutInflater.from(tabContainer.getContext()).inflate(customTabLayout, tabContainer, false);
            tabContainer.addView(customTabView);
            setCustomTabText(i, customTabView, mPageNavDataList.get(i).name);
            mCustomTabViews.add(customTabView);
        }
    }

    /**
     * 选中的 tab 使用主题色、加粗、大一号的文字
     */
    private void showCustomTabStyle(int selectPosition) {
        if (mCustomTabViews == null) {
            return;
        }
        // Read on every call, so a changed theme color shows on the next selection; parseColor
        // throws if mMainThemeColor is not a valid color string.
        int selectColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        int normalColor = UIUtils.getColor(R.color.font_color_333);
        for (int i = 0; i < mCustomTabViews.size(); i++) {
            boolean selected = i == selectPosition;
            // Selected text is 1.6 times getDip10 and the rest 1.4 times: with getDip10 at 30 px,
            // that is 48 px against 42 px.
            setCustomTabTextStyle(i, mCustomTabViews.get(i), selected ? selectColor : normalColor,
                    selected ? UIUtils.getDip10() * 1.6f : UIUtils.getDip10() * 1.4f, selected);
        }
    }

    /**
     * 查询导航（各 tab）的数量，完成后执行 doAfter。默认没有要查询的数量
     */
    public void queryNavDataInfo(Runnable doAfter) {
        // Callers in this class pass null, so an override must allow a null doAfter.
        if (doAfter != null) {
            doAfter.run();
        }
    }

    /**
     * 刷新所有列表
     */
    public void refreshAllListPage() {
        // -1 matches no index, so every list reloads.
        refreshAllListPage(-1);
    }

    /**
     * 刷新除 exceptIndex 以外的所有列表
     */
    public void refreshAllListPage(int exceptIndex) {
        if (mListPages == null) {
            return;
        }
        for (int i = 0; i < mListPages.size(); i++) {
            if (i != exceptIndex) {
                // false keeps the current rows while reloading; going through refreshByGroup marks
                // the load as page-driven, so that list does not ask for its group to be refreshed
                // again.
                mListPages.get(i).refreshByGroup(false);
            }
        }
    }

    /**
     * 查询条件修改后调用：所有列表使用 mQueryCondition，未显示的列表在下次显示时刷新
     */
    public void configAllPageCondition() {
        if (mListPages == null) {
            return;
        }
        for (HomePageListHolder listPage : mListPages) {
            // Every list holds the same object and copies it only at query time, so later edits to
            // it reach all lists; assigning a new object to mQueryCondition needs this call again.
            listPage.setSharedCondition(mQueryCondition);
            // The list on screen is marked too; a mark is cleared by that list's next first-page
            // load or when its page is selected.
            listPage.mConditionChanged = true;
        }
        // 各 tab 的数量随条件变化
        queryNavDataInfo(null);
    }

    public HomePageListHolder getCurrentListPage() {
        // Needs the lists and the ViewPager to exist, and the current item to be a valid index
        // into mListPages.
        return mListPages.get(mVpPageContainer.getCurrentItem());
    }

    /**
     * 页面回到前台后刷新
     *
     * @param partialRefresh      true 只局部刷新（重新加载已加载的页，不清空列表），false 清空后重新加载
     * @param needPreRefreshCheck true 只刷新当前列表（同组列表按各自的配置跟随），false 所有列表都重新加载
     */
    public void refrshCurrentList(boolean partialRefresh, boolean needPreRefreshCheck) {
        // 列表还未创建（未 lazy），创建时会自己加载
        if (mListPages == null || mListPages.isEmpty()) {
            return;
        }
        queryNavDataInfo(null);
        if (!needPreRefreshCheck) {
            // Every list is cleared and reloaded; partialRefresh is ignored on this path.
            for (HomePageListHolder listPage : mListPages) {
                listPage.refreshByGroup(true);
            }
            return;
        }
        HomePageListHolder currentListPage = getCurrentListPage();
        if (partialRefresh) {
            currentListPage.partialRefresh();
        } else {
            currentListPage.autoRefreshList(true, true);
        }
    }

    /**
     * 自定义 tab 的布局，0 使用默认的 tab
     */
    protected int getCustomTabLayout() {
        return 0;
    }

    /**
     * 填充自定义 tab 的文字
     */
    protected void setCustomTabText(int position, View customTabLayout, String text) {
    }

    /**
     * 自定义 tab 选中/未选中的样式
     *
     * @param textSize 文字大小（px）
     */
    protected void setCustomTabTextStyle(int position, View customTabLayout, int color, float textSize, boolean isTextBlod) {
    }

    /**
     * 再次点击已选中的 tab
     */
    protected void onTabReselect(int position) {
    }
}
