/*
 * Loads one list of a home page, page by page, building each query from the page's shared
 * condition, this list's own condition and paging values. A user-started first-page load asks the
 * page, on the main thread, to refresh the other lists of its group. This happens only when it is
 * not the very first load, group refresh is enabled and a callback is set. setDataTotal pushes the
 * total to the matching nav tab.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.fragment;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.IRefreshGroupOtherList;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

/**
 * Describe: 首页页面中的一个分页列表。
 * 查询条件 = 页面共享的条件 + 本列表自己的条件 + 分页参数（pageNum 从 0 开始，pageSize）。
 * 用户刷新本列表时（下拉、重新加载），按 setNeedRefreshGroupOtherList 决定是否通知页面刷新同组的其它列表。
 */
public abstract class HomePageListHolder<T> extends LinerListHolder<T> {

    /**
     * 列表所在的页面
     */
    protected HomePageHolder mHomePageHolder;
    /**
     * 列表的标识（PageNavData.id）
     */
    protected int mPage;
    /**
     * 页面内所有列表共享的查询条件
     */
    private JSONObject mSharedCondition;
    /**
     * 只属于本列表的查询条件
     */
    private final JSONObject mOneselfQueryCondition = new JSONObject();
    /**
     * 本列表刷新时是否需要刷新同组的其它列表
     */
    private boolean mNeedRefreshGroupOtherList = true;
    private IRefreshGroupOtherList mRefreshGroupOtherList;
    /**
     * 数据总条数
     */
    private int mDataTotal;
    /**
     * 第一页是否已经加载过（首次加载不通知其它列表）
     */
    private boolean mFirstPageLoaded;
    /**
     * 本次刷新由页面发起（页面会自己刷新其它列表）
     */
    private volatile boolean mGroupRefresh;
    /**
     * 查询条件已修改，列表再次显示时需要刷新
     */
    boolean mConditionChanged;

    public HomePageListHolder(int page, HomePageHolder homePageHolder, JSONObject sharedCondition) {
        super();
        mPage = page;
        mHomePageHolder = homePageHolder;
        mSharedCondition = sharedCondition;
    }

    /**
     * 子线程中查询一页数据
     *
     * @param page      页码，从 1 开始
     * @param pageSize  每页条数
     * @param condition 本次查询的完整条件
     */
    protected abstract SimpleResponseData queryPageListData(int page, int pageSize, JSONObject condition);

    /**
     * 列表项
     */
    protected abstract BaseViewHolder renderListItemHolder(ViewGroup parent);

    /**
     * 开始刷新当前列表（加载第一页）时调用，在子线程执行
     */
    protected void startRefreshCurrentList() {
    }

    @Override
    protected BaseViewHolder getListItemHolder(ViewGroup parent) {
        return renderListItemHolder(parent);
    }

    @Override
    protected List doLoadMoreTask(int page) {
        // Only a page-1 load counts as a refresh; later pages are plain load-more and skip all of
        // this.
        if (page == 1) {
            mConditionChanged = false;
            startRefreshCurrentList();
            // 用户发起的刷新，同组的其它列表一起刷新
            boolean groupRefresh = mGroupRefresh;
            mGroupRefresh = false;
            // Skipped on the first load ever, on page-driven reloads, and when group refresh is
            // off or no callback is set; this keeps a group refresh from bouncing back and forth
            // between lists.
            if (mFirstPageLoaded && !groupRefresh && mNeedRefreshGroupOtherList && mRefreshGroupOtherList != null) {
                final IRefreshGroupOtherList refreshGroupOtherList = mRefreshGroupOtherList;
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshGroupOtherList.refreshGroupOtherList();
                    }
                });
            }
            mFirstPageLoaded = true;
        }
        int pageSize = getOneScreentDataSize();
        SimpleResponseData simpleResponseData = queryPageListData(page, pageSize, createQueryCondition(page, pageSize));
        // null 视为加载失败
        return simpleResponseData != null ? simpleResponseData.dataList : null;
    }

    /**
     * 共享条件在前，本列表的条件与分页参数覆盖同名的共享条件
     */
    private JSONObject createQueryCondition(int page, int pageSize) {
        JSONObject condition = new JSONObject();
        if (mSharedCondition != null) {
            condition.putAll(mSharedCondition);
        }
        condition.putAll(mOneselfQueryCondition);
        // Server pages start at 0 while page starts at 1: page 3 with pageSize 20 sends pageNum 2
        // and pageSize 20, overriding any keys of the same name from either condition.
        condition.put("pageNum", page - 1);
        condition.put("pageSize", pageSize);
        return condition;
    }

    /**
     * 由页面发起的刷新，不再通知页面刷新其它列表
     *
     * @param clearData 是否先清空当前数据
     */
    void refreshByGroup(boolean clearData) {
        // Set before the load starts so doLoadMoreTask sees it on page 1.
        mGroupRefresh = true;
        autoRefreshList(false, clearData);
    }

    /**
     * 页面替换了共享条件
     */
    void setSharedCondition(JSONObject sharedCondition) {
        mSharedCondition = sharedCondition;
    }

    /**
     * 设置数据的总条数，同步到页面导航上对应 tab 的数量
     */
    public void setDataTotal(int dataTotal) {
        mDataTotal = dataTotal;
        // Posted to the main thread because it touches nav data and views; mDataTotal is read when
        // the post runs, so if several are posted the latest value wins.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (mHomePageHolder == null || mHomePageHolder.mPageNavDataList == null) {
                    return;
                }
                for (PageNavData pageNavData : mHomePageHolder.mPageNavDataList) {
                    // Only a changed count redraws the nav, and only the first entry whose id
                    // matches is updated.
                    if (pageNavData.id == mPage && pageNavData.number != mDataTotal) {
                        pageNavData.number = mDataTotal;
                        mHomePageHolder.showNavInfo();
                        return;
                    }
                }
            }
        });
    }

    /**
     * 只属于本列表的查询条件，直接修改返回的对象
     */
    public JSONObject getOneselfQueryCondition() {
        // Returns the live object: edits apply from the next query, and editing it starts no
        // refresh.
        return mOneselfQueryCondition;
    }

    public void setNeedRefreshGroupOtherList(boolean needRefreshGroupOtherList) {
        mNeedRefreshGroupOtherList = needRefreshGroupOtherList;
    }

    public void setRefreshGroupOtherList(IRefreshGroupOtherList refreshGroupOtherList) {
        mRefreshGroupOtherList = refreshGroupOtherList;
    }
}
