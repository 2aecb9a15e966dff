/*
 * Drives a paged list inside a SpringView: page 1 loads on pull-down, on first attach or through
 * autoRefreshList, and later pages load when the last adapter row comes into view or on pull-up.
 * Every load runs doLoadMoreTask on the long thread pool and applies its result on the main
 * thread. There, mLoadVersion drops results that a newer page-1 load has made stale, and mLoading
 * stops scrolling and pull-up from asking for another page meanwhile. The first load may show rows
 * from the database cache before the network page, or instead of it, as the DataCacheConfig from
 * loadCacheConfig directs. appendData skips items whose key is already present, refreshAdapter
 * redraws the rows and footer, and the empty view appears only after a finished load leaves no
 * data and no extra rows.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.basis.pullrefresh.item.BaseFooter;
import com.caldabex.apparena.basis.pullrefresh.item.BaseHeader;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分页列表：SpringView + RecyclerView。
 * 下拉刷新加载第 1 页，滑到底部（或上拉）加载下一页；doLoadMoreTask 在子线程执行，结果回到主线程展示。
 * 一页的条数少于 getOneScreentDataSize 时认为没有更多数据。第一页为空时展示 getEmptyDataHint。
 * 列表的 View 在构造时创建，首次显示（attach 到窗口）时自动加载第一页；loadCacheConfig 给出缓存配置时先展示缓存。
 * <p>
 * 注意：initView 在 BaseListHolder 构造中执行，本类的字段都不能有初始值。
 */
public abstract class RecyclerListHolder<T> extends BaseListHolder<T> implements BaseItemClickListener {

    /**
     * Adapter positions can include non-data rows; getDataIndex maps a position to an index into
     * data and returns -1 for those rows.
     */
    protected RecyclerViewAdapter<T> mAdapter;
    private RecyclerView mRecyclerView;
    private SpringView mSpringView;
    private View mEmptyView;
    private TextView mTvEmptyHint;

    private boolean mHasOtherItems; // 是否有数据以外的行
    private int mSpacing; // item 间隔
    private int mSpacingColor; // item 间隔颜色
    private boolean mDrawTopDecoration; // 第一条数据上方是否也有间隔

    /**
     * 0 means nothing is loaded, as set when data is cleared; scrolling asks for mCurrentPage + 1.
     */
    private int mCurrentPage; // 已加载到的页，从 1 开始
    private boolean mHasMore; // 是否还有下一页
    private boolean mLoading; // 是否正在加载
    /**
     * A page-1 load, firstLoad's cache read and partialRefresh each take a new number. Later pages
     * reuse the current number, so a refresh started while they run makes their results stale.
     */
    private int mLoadVersion; // 每次刷新加 1，旧的加载结果不再展示
    /**
     * mFirstLoadStarted sends the first refresh through firstLoad; mFirstLoadFinished holds back
     * the empty view until some load has completed.
     */
    private boolean mFirstLoadStarted;
    private boolean mFirstLoadFinished;
    private DataCacheConfig mCacheConfig;
    private boolean mShowingCacheData; // 当前展示的是缓存数据

    @Override
    public View initView() {
        // Falls back to the application context when no host activity is set.
        Context context = mHostActivity != null ? mHostActivity : UIUtils.getContext();
        FrameLayout rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(getListBGColor());

        // Read once here and kept in fields, because the decoration uses them on every layout
        // pass.
        mSpacing = getSpacing();
        mSpacingColor = getSpacingColor();
        mDrawTopDecoration = drawTopDecoration();

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (isGridLayout()) {
            // For grid and staggered layouts getItemCount is the column count, not the number of
            // items.
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, getItemCount()));
        } else if (isLinerLayout()) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            // 瀑布流
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(getItemCount(), StaggeredGridLayoutManager.VERTICAL));
        }
        mRecyclerView.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), getBottomPadding());
        // Lets rows scroll through the padding instead of being clipped at its edge.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addItemDecoration(new ListSpaceDecoration());

        List<OtherViewItem> otherItemList = getOtherItemList();
        mHasOtherItems = otherItemList != null && !otherItemList.isEmpty();
        // The column count goes to the adapter only for grid layouts; linear and staggered pass 0.
        mAdapter = new RecyclerViewAdapter<T>(data, isEnableUpPush(), otherItemList,
                isGridLayout() ? getItemCount() : 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder holder = getListItemHolder(parent);
                // Links each item holder back to this list holder before its view holder goes to
                // the RecyclerView.
                holder.setListViewHolder(RecyclerListHolder.this);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // 点击数据行回调 onItemClick，position 为数据下标
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, mRecyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Non-data rows map to -1 and get no click, so subclasses always receive
                        // an index into data.
                        int dataIndex = mAdapter.getDataIndex(position);
                        if (dataIndex != -1) {
                            RecyclerListHolder.this.onItemClick(view, dataIndex);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        // 滑到最后一行时加载下一页（布局变化后也会回调，一页不满一屏时会接着加载）
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
        RecyclerView.OnScrollListener customOnScrollListener = getCustomOnScrollListener();
        if (customOnScrollListener != null) {
            mRecyclerView.addOnScrollListener(customOnScrollListener);
        }
        setListView(mRecyclerView);

        mSpringView = new SpringView(context);
        mSpringView.setContentView(mRecyclerView);
        mSpringView.setHeader(new ListHeader());
        if (isEnableUpPush()) {
            mSpringView.setFooter(new ListFooter());
        }
        // Only pull-down is set here; pull-up is switched on after a load reports that more pages
        // exist.
        mSpringView.setEnable(isEnableDownPull(), false);
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadmore() {
                // A pull-up loads the next page only when one exists and nothing is loading;
                // otherwise the footer is closed at once so its animation does not hang.
                if (mHasMore && !mLoading) {
                    loadPage(mCurrentPage + 1);
                } else {
                    mSpringView.onFinishFreshAndLoad();
                }
            }
        });
        rootView.addView(mSpringView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mEmptyView = createEmptyView(context);
        // Stays hidden until refreshEmptyView decides the finished load left nothing to show.
        mEmptyView.setVisibility(View.GONE);
        rootView.addView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // 首次显示时自动加载第一页
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The post runs the load after attach completes; the check is repeated inside
                // because a refresh may have started in between.
                if (!mFirstLoadStarted && isEnableAutoDownPull()) {
                    v.post(() -> {
                        if (!mFirstLoadStarted) {
                            autoRefreshList();
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return rootView;
    }

    private View createEmptyView(Context context) {
        LinearLayout emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        // Clickable so taps on the empty view are not passed to the list beneath it.
        emptyView.setClickable(true);
        mTvEmptyHint = new TextView(context);
        mTvEmptyHint.setTextColor(Color.parseColor("#999999"));
        mTvEmptyHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvEmptyHint.setGravity(Gravity.CENTER);
        emptyView.addView(mTvEmptyHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (needRetryLoadingBtn()) {
            int dip10 = UIUtils.getDip10();
            TextView retryBtn = new TextView(context);
            retryBtn.setText("重新加载");
            retryBtn.setTextColor(Color.parseColor("#666666"));
            retryBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            retryBtn.setPadding(dip10 * 2, dip10 / 2, dip10 * 2, dip10 / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dip10 * 2);
            // The border is a tenth of dip10 but at least 1 pixel; e.g. a dip10 of 30 gives 3
            // pixels and a dip10 of 8 gives 1.
            background.setStroke(Math.max(1, dip10 / 10), Color.parseColor("#CCCCCC"));
            retryBtn.setBackground(background);
            // Retry reloads page 1 with the pull-down animation, like autoRefreshList().
            retryBtn.setOnClickListener(v -> autoRefreshList(true, false));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) (dip10 * 1.5);
            emptyView.addView(retryBtn, layoutParams);
        }
        return emptyView;
    }

    /**
     * 刷新列表（有下拉刷新时展示刷新动画）
     */
    public void autoRefreshList() {
        autoRefreshList(true, false);
    }

    /**
     * 重新加载第一页
     *
     * @param needAnim  是否展示下拉刷新动画（不可下拉时无动画）
     * @param clearData 是否先清空当前数据
     */
    public void autoRefreshList(boolean needAnim, boolean clearData) {
        // Resetting the paging fields means a scroll during the reload cannot ask for page 2 of
        // the old list, since checkLoadMore needs mHasMore.
        if (clearData && !data.isEmpty()) {
            data.clear();
            mHasMore = false;
            mCurrentPage = 0;
            mAdapter.notifyDataSetChanged();
        }
        if (needAnim || clearData) {
            mRecyclerView.scrollToPosition(0);
        }
        // When pull-down is disabled, callFresh is skipped and the load starts directly with no
        // animation.
        if (needAnim && isEnableDownPull()) {
            // 回调 onRefresh -> refreshList
            mSpringView.callFresh();
        } else {
            refreshList();
        }
    }

    /**
     * 不清空列表，重新加载已加载的各页并替换数据，用于页面返回时更新数据
     */
    public void partialRefresh() {
        // Skipped while any load is running, so its result never overlaps another load's.
        if (mLoading) {
            return;
        }
        // Fetches again as many pages as were loaded, at least 1; e.g. after three pages it asks
        // for pages 1 to 3 in one background pass.
        final int pageCount = Math.max(mCurrentPage, 1);
        // A new version makes any page result still in flight stale and lets a later refresh
        // cancel this pass.
        final int version = ++mLoadVersion;
        mLoading = true;
        ThreadManager.getLongPool().execute(() -> {
            List result = null;
            boolean hasMore = false;
            int loadedPage = 0;
            for (int page = 1; page <= pageCount; page++) {
                List list = loadPageData(page);
                // A failed page ends the pass. Pages fetched before it are still shown; if page 1
                // fails, result stays null and the old rows are kept.
                if (list == null) {
                    break;
                }
                if (result == null) {
                    result = new ArrayList(list.size());
                }
                result.addAll(list);
                loadedPage = page;
                // A short page ends the pass early; e.g. with page size 10, pages of 10, 10 and 4
                // rows give hasMore false and loadedPage 3.
                hasMore = list.size() >= getOneScreentDataSize();
                if (!hasMore) {
                    break;
                }
            }
            final List finalResult = result;
            final boolean finalHasMore = hasMore;
            final int finalLoadedPage = loadedPage;
            UIUtils.runInMainThread(() -> {
                if (version != mLoadVersion) {
                    return;
                }
                mLoading = false;
                // 第一页加载失败时保留原数据
                if (finalResult != null) {
                    data.clear();
                    appendData(finalResult);
                    mCurrentPage = finalLoadedPage;
                    mHasMore = finalHasMore;
                }
                // Pull-up is enabled again only when more pages exist.
                mSpringView.setEnable(isEnableDownPull(), isEnableUpPush() && mHasMore);
                refreshAdapter();
            });
        });
    }

    /**
     * The first refresh goes through firstLoad so the cache can be consulted; every later one
     * loads page 1 directly.
     */
    private void refreshList() {
        if (!mFirstLoadStarted) {
            firstLoad();
        } else {
            loadPage(1);
        }
    }

    /**
     * 首次加载：有缓存配置时先展示缓存，再按配置决定是否请求第一页
     */
    private void firstLoad() {
        mFirstLoadStarted = true;
        mCacheConfig = loadCacheConfig();
        final DataCacheConfig cacheConfig = mCacheConfig;
        // Without a config, or with cache reading off, page 1 is requested at once; loadPage still
        // writes page 1 to the cache whenever a config exists.
        if (cacheConfig == null || !cacheConfig.mNeedReadCache) {
            loadPage(1);
            return;
        }
        // The cache read counts as a load: it takes a version and sets mLoading, so scrolling and
        // pull-up wait for it.
        final int version = ++mLoadVersion;
        mLoading = true;
        ThreadManager.getLongPool().execute(() -> {
            List cacheList = null;
            try {
                cacheList = CacheApplication.getInstance().loadDBCache(cacheConfig.key, cacheConfig.clazz);
            } catch (Exception e) {
                // 读取缓存失败时直接请求
            }
            // A failed read leaves cacheList null, which is handled like an empty cache.
            final List finalCacheList = cacheList;
            UIUtils.runInMainThread(() -> {
                if (version != mLoadVersion) {
                    return;
                }
                mLoading = false;
                // Cached rows are shown as page 1 and flagged, so onPageLoaded can decide whether
                // the network page replaces them.
                if (finalCacheList != null && !finalCacheList.isEmpty()) {
                    data.clear();
                    appendData(finalCacheList);
                    mShowingCacheData = true;
                    mCurrentPage = 1;
                    mHasMore = finalCacheList.size() >= getOneScreentDataSize();
                    refreshAdapter();
                }
                // The network page is still requested when the config asks for it or the cache
                // gave nothing; otherwise the cached rows stand as the finished first load.
                if (cacheConfig.mLoadCacheDataNeedRefresh || data.isEmpty()) {
                    loadPage(1);
                } else {
                    mFirstLoadFinished = true;
                    mSpringView.onFinishFreshAndLoad();
                    mSpringView.setEnable(isEnableDownPull(), isEnableUpPush() && mHasMore);
                    refreshAdapter();
                }
            });
        });
    }

    /**
     * 加载指定页，第 1 页会让正在进行的加载结果作废
     */
    private void loadPage(final int page) {
        // Only page 1 takes a new version. mLoading is set before refreshEmptyView so the empty
        // view hides during the load.
        final int version = page == 1 ? ++mLoadVersion : mLoadVersion;
        mLoading = true;
        refreshEmptyView();
        ThreadManager.getLongPool().execute(() -> {
            List list = loadPageData(page);
            DataCacheConfig cacheConfig = mCacheConfig;
            // Only a non-empty page 1 is written, so a failed or empty load keeps the previous
            // cache.
            if (page == 1 && cacheConfig != null && list != null && !list.isEmpty()) {
                try {
                    CacheApplication.getInstance().refreshDBCache(cacheConfig.key, list);
                } catch (Exception e) {
                    // 缓存失败不影响展示
                }
            }
            UIUtils.runInMainThread(() -> onPageLoaded(page, list, version));
        });
    }

    /**
     * Any exception from doLoadMoreTask becomes null, which every caller treats as a failed load.
     */
    private List loadPageData(int page) {
        try {
            return doLoadMoreTask(page);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the main thread. A stale result returns before touching mLoading, because the newer
     * load still owns that flag.
     */
    private void onPageLoaded(int page, List list, int version) {
        if (version != mLoadVersion) {
            return;
        }
        mLoading = false;
        mFirstLoadFinished = true;
        // 正在展示缓存且配置为不直接刷新时，新数据只存入缓存
        boolean apply = true;
        // The cache flag is cleared on every page-1 result, so only the first network page after a
        // cache display can be held back.
        if (page == 1) {
            if (mShowingCacheData && mCacheConfig != null && !mCacheConfig.mRefreshBeforeSaveToCache
                    && list != null && !list.isEmpty()) {
                apply = false;
            }
            mShowingCacheData = false;
        }
        if (apply) {
            // A failed page 1 (null) keeps the current rows; a successful one replaces them.
            if (page == 1 && list != null) {
                data.clear();
                mCurrentPage = 1;
            }
            if (list != null) {
                appendData(list);
                mCurrentPage = page;
            }
            // A null or short page ends paging; e.g. with the default size of 10, a page of 7 rows
            // or a failure both set mHasMore false.
            mHasMore = list != null && list.size() >= getOneScreentDataSize();
        }
        mSpringView.onFinishFreshAndLoad();
        mSpringView.setEnable(isEnableDownPull(), isEnableUpPush() && mHasMore);
        refreshAdapter();
    }

    /**
     * 追加数据，跳过 id 已在列表中的数据（翻页时数据有变动可能重复）
     */
    private void appendData(List list) {
        // Keys of the current rows are collected first, so duplicates are skipped against existing
        // data and within the new list alike; items with a null key are always appended.
        Set<String> keys = new HashSet<>(data.size() + list.size());
        for (T t : data) {
            String key = getItemKey(t);
            if (key != null) {
                keys.add(key);
            }
        }
        for (Object o : list) {
            T t = (T) o;
            String key = getItemKey(t);
            if (key != null && !keys.add(key)) {
                continue;
            }
            data.add(t);
        }
    }

    /**
     * The subclass id comes first and the item's own data key is the fallback; a null result means
     * the item is never de-duplicated.
     */
    private String getItemKey(T t) {
        String key = getDataItemId(t);
        if (key == null && t instanceof IPullRefreshDataItem) {
            key = ((IPullRefreshDataItem) t).getDataKey();
        }
        return key;
    }

    private void checkLoadMore() {
        // Nothing is triggered without pull-up, without more pages, during a load or while the
        // list is empty, so an empty first page never starts a request for page 2.
        if (!isEnableUpPush() || !mHasMore || mLoading || data.isEmpty()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int lastPosition = RecyclerView.NO_POSITION;
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered layouts report one last position per span, and the largest is used.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastPosition = Math.max(lastPosition, position);
            }
        }
        // The next page starts once the last adapter position, counting non-data rows, is on
        // screen; e.g. with 12 adapter rows, a last visible position of 11 triggers it.
        if (lastPosition != RecyclerView.NO_POSITION && lastPosition >= mAdapter.getItemCount() - 1) {
            loadPage(mCurrentPage + 1);
        }
    }

    @Override
    public void refreshView() {
        refreshAdapter();
    }

    /**
     * 数据变化后刷新列表、加载更多行与空数据提示
     */
    @Override
    public void refreshAdapter() {
        // The footer row is shown only while more pages exist.
        mAdapter.showFooter(mHasMore);
        mAdapter.notifyDataSetChanged();
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // Requires a finished load, nothing loading, no data and no extra rows, so the hint never
        // flashes before the first result.
        boolean show = mFirstLoadFinished && !mLoading && data.isEmpty() && !mHasOtherItems;
        if (show) {
            mTvEmptyHint.setText(getEmptyDataHint());
        }
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * @param position 数据下标
     */
    public T getListData(int position) {
        // The index is into data, not an adapter position.
        return data.get(position);
    }

    /**
     * 点击数据行
     *
     * @param position 数据下标
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * 创建数据行 holder
     */
    protected abstract BaseViewHolder getListItemHolder(ViewGroup parent);

    /**
     * 子线程中加载一页数据
     *
     * @param page 页码，从 1 开始
     * @return 该页数据，null 视为加载失败
     */
    protected abstract List doLoadMoreTask(int page);

    protected abstract boolean isEnableDownPull();

    protected abstract boolean isEnableUpPush();

    /**
     * 首次显示时是否自动刷新
     */
    protected abstract boolean isEnableAutoDownPull();

    protected abstract List<OtherViewItem> getOtherItemList();

    /**
     * 数据的唯一标识，用于去重；返回 null 时使用 IPullRefreshDataItem.getDataKey
     */
    protected abstract String getDataItemId(T t);

    /**
     * isGridLayout 网格，isLinerLayout 线性，都为 false 时为瀑布流
     */
    protected abstract boolean isGridLayout();

    protected abstract boolean isLinerLayout();

    /**
     * 网格/瀑布流的列数
     */
    protected abstract int getItemCount();

    /**
     * RecyclerView 创建完成，可做额外配置
     */
    protected abstract void setListView(RecyclerView recyclerView);

    /**
     * item 之间的间隔
     */
    protected abstract int getSpacing();

    /**
     * 第一条数据上方是否也有间隔
     */
    protected abstract boolean drawTopDecoration();

    protected abstract int getLeftPadding();

    protected abstract int getRightPadding();

    protected abstract int getTopPadding();

    protected abstract int getBottomPadding();

    protected abstract RecyclerView.OnScrollListener getCustomOnScrollListener();

    /**
     * 间隔颜色，0 不绘制
     */
    protected int getSpacingColor() {
        return UIUtils.getColor(R.color.page_bg);
    }

    protected int getListBGColor() {
        return UIUtils.getColor(R.color.page_bg);
    }

    /**
     * 一页的条数，返回的数据少于该值时认为没有下一页
     */
    protected int getOneScreentDataSize() {
        // Exactly this many rows counts as a full page: with the default 10, a page of 10 allows
        // another request and a page of 9 ends paging.
        return 10;
    }

    protected String getEmptyDataHint() {
        return "暂无数据";
    }

    /**
     * 空数据时是否展示重新加载按钮
     */
    protected boolean needRetryLoadingBtn() {
        return true;
    }

    /**
     * 列表数据缓存配置，首次加载时读取；null 不缓存
     */
    protected DataCacheConfig loadCacheConfig() {
        return null;
    }

    /**
     * 数据行之间的间隔
     */
    private class ListSpaceDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint = new Paint();

        /**
         * Spacing goes only above data rows; non-data rows and views with no adapter position get
         * none.
         */
        private int getTopSpace(View view, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return 0;
            }
            int dataIndex = mAdapter.getDataIndex(position);
            if (dataIndex == -1) {
                return 0;
            }
            // Grid and staggered rows are numbered as dataIndex divided by the column count; e.g.
            // with 2 columns, items 0 and 1 are row 0 and get no top space unless
            // mDrawTopDecoration is set, while items 2 and 3 are row 1.
            int rowIndex = isLinerLayout() ? dataIndex : dataIndex / Math.max(1, getItemCount());
            return rowIndex > 0 || mDrawTopDecoration ? mSpacing : 0;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = getTopSpace(view, parent);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A color or spacing of 0 skips the painting only; the offsets from getItemOffsets
            // still apply.
            if (mSpacingColor == 0 || mSpacing == 0) {
                return;
            }
            mPaint.setColor(mSpacingColor);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int space = getTopSpace(child, parent);
                if (space > 0) {
                    // Translation is added so the painted strip follows rows while they animate.
                    int top = child.getTop() + Math.round(child.getTranslationY());
                    c.drawRect(child.getLeft(), top - space, child.getRight(), top, mPaint);
                }
            }
        }
    }

    /**
     * 下拉刷新 header
     */
    private static class ListHeader extends BaseHeader {
        private ProgressBar mProgress;
        private TextView mTvText;

        @Override
        public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
            View view = createDragView(viewGroup.getContext());
            // Depends on the child order built in createDragView: progress at index 0, text at
            // index 1.
            mProgress = (ProgressBar) ((ViewGroup) view).getChildAt(0);
            mTvText = (TextView) ((ViewGroup) view).getChildAt(1);
            mTvText.setText("下拉刷新");
            return view;
        }

        @Override
        public void onDropAnim(View rootView, int dy) {
        }

        @Override
        public void onLimitDes(View rootView, boolean upORdown) {
            // True switches to the release prompt, false back to the pull prompt.
            mTvText.setText(upORdown ? "释放立即刷新" : "下拉刷新");
        }

        @Override
        public void onStartAnim() {
            mProgress.setVisibility(View.VISIBLE);
            mTvText.setText("正在刷新...");
        }

        @Override
        public void onFinishAnim() {
            mProgress.setVisibility(View.GONE);
            mTvText.setText("下拉刷新");
        }
    }

    /**
     * 上拉加载 footer
     */
    private static class ListFooter extends BaseFooter {
        private ProgressBar mProgress;
        private TextView mTvText;

        @Override
        public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
            View view = createDragView(viewGroup.getContext());
            // Uses the same child order from createDragView as the header.
            mProgress = (ProgressBar) ((ViewGroup) view).getChildAt(0);
            mTvText = (TextView) ((ViewGroup) view).getChildAt(1);
            mTvText.setText("上拉加载更多");
            return view;
        }

        @Override
        public void onDropAnim(View rootView, int dy) {
        }

        @Override
        public void onLimitDes(View rootView, boolean upORdown) {
            mTvText.setText(upORdown ? "释放加载更多" : "上拉加载更多");
        }

        @Override
        public void onStartAnim() {
            mProgress.setVisibility(View.VISIBLE);
            mTvText.setText("正在加载...");
        }

        @Override
        public void onFinishAnim() {
            mProgress.setVisibility(View.GONE);
            mTvText.setText("上拉加载更多");
        }
    }

    /**
     * header/footer 的视图：进度圈 + 提示文字
     */
    private static View createDragView(Context context) {
        int dip10 = UIUtils.getDip10();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumHeight(dip10 * 6);
        ProgressBar progress = new ProgressBar(context);
        // Starts hidden; the header and footer show it only between onStartAnim and onFinishAnim.
        progress.setVisibility(View.GONE);
        layout.addView(progress, new LinearLayout.LayoutParams(dip10 * 2, dip10 * 2));
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = dip10 / 2;
        layout.addView(text, layoutParams);
        return layout;
    }
}
