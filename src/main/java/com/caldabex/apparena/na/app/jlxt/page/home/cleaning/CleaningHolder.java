/*
 * Builds the cleaning page's top bar with four tabs, a ViewPager and an add menu. initViewConfig
 * sets up the tabs and the menu button, but the four page holders are only created in lazy(),
 * which the lazy framework runs at the PAGE_RESUME stage; until then mListPages and the page
 * fields are null, and the tab listener and refreshPage check for that. Tab taps and pager swipes
 * keep mCrrentPagePosition and the tab strip in step. Menu actions set
 * CleaningFragment.mNeedRefresh and open RN pages, and refreshPage, called by the fragment on
 * resume, reloads the current page and, after a valet order, the order page.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.PagerAdapter;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.base.page.lazy.ILazyItem;
import com.caldabex.apparena.na.app.base.page.lazy.LazyConfig;
import com.caldabex.apparena.na.app.base.page.lazy.LazyStage;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.clue.CleaningClueHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.order.CleaningOrderHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.CleaningSchedulingHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view.MenuPopwindow;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.workOrder.CleaningWorkOrderHolder;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CleaningHolder extends BaseHolder implements ILazyItem {

    private CommonTabLayout mCommonTabLayout;
    private ViewPager mVpPageContainer;
    //页面的下标
    private int mCrrentPagePosition;
    /**
     * Page shown before the latest tab tap, used to find which page's keyboard to hide.
     */
    private int mLastPosition;
    private MenuPopwindow mMenuPopwindow;

    //需要操作的page
    private String mOperationPage;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning;
    }

    @Override
    protected void initViewConfig() {
        // Pushes the page bar down by the status bar height so it sits below the status bar.
        View rootView = $(R.id.ll_page_bar);
        LinearLayout.LayoutParams rootViewLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        rootViewLayoutParams.topMargin = UIUtils.getStatusHeight();
        rootView.requestLayout();

        // Tab order must match the order of pages added in initList, since tab and pager positions
        // are used interchangeably.
        String[] mTitles = {"派工单", "排班表", "订单", "客户"};
        mTabEntities = new ArrayList<CustomTabEntity>();
        mCommonTabLayout = (CommonTabLayout) $(R.id.ctl_nav);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The old position is saved before it is overwritten so the keyboard of the page
                // being left can be hidden.
                mLastPosition = mCrrentPagePosition;
                mCrrentPagePosition = position;
                // 第二个参数是 切换时是否要过渡动画
                mVpPageContainer.setCurrentItem(position, false);

                if (mLastPosition != position) {
                    // 隐藏键盘
                    CleaningSearchHolder cleaningSearchHolder = null;
                    // Each case reads the search holder of the page being left; the null checks
                    // cover taps made before lazy() has created the pages.
                    switch (mLastPosition) {
                        case 0:
                            cleaningSearchHolder = mCleaningWorkOrderHolder != null ? mCleaningWorkOrderHolder.mCleaningSearchHolder : null;
                            break;
                        case 1:
                            cleaningSearchHolder = mCleaningSchedulingHolder != null ? mCleaningSchedulingHolder.mCleaningSearchHolder : null;
                            break;
                        case 2:
                            cleaningSearchHolder = mCleaningOrderHolder != null ? mCleaningOrderHolder.mCleaningSearchHolder : null;
                            break;
                        case 3:
                            cleaningSearchHolder = mCleaningClueHolder != null ? mCleaningClueHolder.mCleaningSearchHolder : null;
                            break;
                        default:
                            break;
                    }
                    if (cleaningSearchHolder != null) {
                        cleaningSearchHolder.hideIME();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Assigned after the tab listener is registered; the listener only reads it when a tab is
        // tapped, and by then it is set.
        mVpPageContainer = (ViewPager) $(R.id.vp_page_container);

        findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    private void showMenu(View v) {
        // The popup is built on the first tap and reused afterwards.
        if (mMenuPopwindow == null) {
            List<MenuPopwindow.MenuPopwindowBean> menuPopwindowBeans = new ArrayList<MenuPopwindow.MenuPopwindowBean>(3);
            // Each menu entry sets the fragment's refresh flag, so returning from the RN page
            // reloads the current page in onResume.
            menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("e949", "代客下单", new Runnable() {
                @Override
                public void run() {
                    //需要刷新
                    CleaningFragment.mNeedRefresh = true;

                    // Only this entry records a page, so refreshPage also reloads the order list
                    // even when another tab is showing.
                    mOperationPage = "ValetOrder";
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("ValetOrder", "代客下单");
                    }
                }
            }));
            menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("e94a", "添加服务项目", new Runnable() {
                @Override
                public void run() {
                    //需要刷新
                    CleaningFragment.mNeedRefresh = true;

                    //添加服务项目
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("AddServiceItem", "添加服务项目");
                    }
                }
            }));
            menuPopwindowBeans.add(new MenuPopwindow.MenuPopwindowBean("e948", "查看服务项目", new Runnable() {
                @Override
                public void run() {
                    //需要刷新
                    CleaningFragment.mNeedRefresh = true;

                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("ViewService", "查看服务项目");
                    }
                }
            }, true));
            // The popup width is fifteen times UIUtils.getDip10().
            mMenuPopwindow = new MenuPopwindow(ArenaBaseActivity.getForegroundActivity(), UIUtils.getDip10() * 15, menuPopwindowBeans);
        }
        //显示
        mMenuPopwindow.showPopupWindow(v);
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Delays page creation until the page-resume stage, when lazy() runs initList.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        initList();
    }

    private ArrayList<CustomTabEntity> mTabEntities;
    protected PagerAdapter mAdapter;
    protected List<BaseHolder> mListPages;

    //派工单
    private CleaningWorkOrderHolder mCleaningWorkOrderHolder;
    //排班表
    private CleaningSchedulingHolder mCleaningSchedulingHolder;
    //订单
    private CleaningOrderHolder mCleaningOrderHolder;
    //客户/线索
    private CleaningClueHolder mCleaningClueHolder;

    private void initList() {
        // Insertion order sets the page positions: 0 work orders, 1 scheduling, 2 orders, 3
        // customers, matching the tab titles.
        mListPages = new ArrayList<BaseHolder>(4);

        mCleaningWorkOrderHolder = new CleaningWorkOrderHolder();
        mListPages.add(mCleaningWorkOrderHolder);

        mCleaningSchedulingHolder = new CleaningSchedulingHolder();
        mListPages.add(mCleaningSchedulingHolder);

        mCleaningOrderHolder = new CleaningOrderHolder();
        mListPages.add(mCleaningOrderHolder);

        mCleaningClueHolder = new CleaningClueHolder();
        mListPages.add(mCleaningClueHolder);

        mAdapter = new PagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);

        // Keeps the tab strip and mCrrentPagePosition in step when the user swipes rather than
        // taps.
        mVpPageContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCrrentPagePosition = position;
                mCommonTabLayout.setCurrentTab(position);
            }
        });
    }

    /**
     * 刷新下当前的 page
     */
    public void refreshPage() {
        // Skipped until initList has run. Example: after a valet order while tab 1 is showing,
        // nothing is refreshed in this switch, but the order page is still refreshed by the step
        // below.
        if (mListPages != null && mListPages.size() != 0) {
            switch (mCrrentPagePosition) {
                case 0:
                    if (mCleaningWorkOrderHolder != null)
                        mCleaningWorkOrderHolder.refreshView();
                    break;
                case 2:
                    if (mCleaningOrderHolder != null) mCleaningOrderHolder.refreshView();
                    break;
                case 3:
                    if (mCleaningClueHolder != null) mCleaningClueHolder.refreshView();
                    break;
                default:
                    //排班表不刷新
                    break;
            }
        }
        //刷新某一项
        if (!TextUtils.isEmpty(mOperationPage)) {
            if ("ValetOrder".equals(mOperationPage)) {
                //刷新
                if (mCleaningOrderHolder != null) mCleaningOrderHolder.refreshView();
            }
            //重置
            mOperationPage = null;
        }
    }

    @Override
    public void refreshView() {

    }
}
