/*
 * Shows the saved search terms for one SearchPageConfig and keeps them in a database cache under
 * its searchHistoryCacheKey. The stored list is loaded on a background pool and merged on the main
 * thread; refreshHistory moves a term to the end and saves a copy; the clear control empties the
 * list and removes the cache entry. Tapping an entry calls the activity's searchAunt with that
 * term. mHistoryList is changed from UI callbacks and main-thread posts, while background saves
 * receive copies of it.
 */
package com.caldabex.apparena.na.app.jlxt.page.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListLinearLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索
 */
public class SearchHistoryHolder extends BaseHolder {

    private JZJPubSearchActivity mJZJPubSearchActivity;
    private TextView mTvHint;
    private View mLlClearHistory;
    private RecyclerView mRvHistoryList;
    private RecyclerViewAdapter mAdapter;
    private List<String> mHistoryList;
    private SearchPageConfig mSearchPageConfig;

    public SearchHistoryHolder(JZJPubSearchActivity activity, SearchPageConfig searchPageConfig) {
        super(activity);
        mJZJPubSearchActivity = activity;
        mSearchPageConfig = searchPageConfig;
        initHolder(activity);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_search_history;
    }

    @Override
    protected void initViewConfig() {
        mTvHint = (TextView) $(R.id.tv_hint);
        mLlClearHistory = $(R.id.ll_clear_history);
        mRvHistoryList = (RecyclerView) findViewById(R.id.rv_history_list);

        ExpandListLinearLayoutManager layoutManager = new ExpandListLinearLayoutManager(UIUtils.getContext());
        mRvHistoryList.setLayoutManager(layoutManager);

        // Starts empty, so terms searched before loadHistory finishes are kept and merged in
        // later.
        mHistoryList = new ArrayList<>(0);
        mAdapter = new RecyclerViewAdapter<String>(mHistoryList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder holder = new SearchHistoryItemHolder(parent);
                holder.getRootView().setOnClickListener((View v) -> {
                    // The holder's data is read at tap time, so a recycled row searches the term
                    // it currently shows.
                    mJZJPubSearchActivity.searchAunt((String) holder.getData());
                });
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder holder) {
                return null;
            }

        };
        mRvHistoryList.setAdapter(mAdapter);

        mLlClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared at once, but the view is refreshed only after the cache
                // entry has been removed in the background.
                mHistoryList.clear();
                ThreadManager.getShortPool().execute(() -> {
                    CacheApplication.getInstance().removewDBCache(mSearchPageConfig.searchHistoryCacheKey);
                    UIUtils.runInMainThread(() -> {
                        refreshView();
                    });
                });
            }
        });
    }

    @Override
    public void refreshView() {
        // An empty history shows the no-history hint and hides both the list and the clear
        // control.
        mTvHint.setText(!mHistoryList.isEmpty() ? "历史搜索" : "暂无历史搜索");
        mRvHistoryList.setVisibility(!mHistoryList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.updateData(mHistoryList);
        mLlClearHistory.setVisibility(!mHistoryList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    public void loadHistory() {
        ThreadManager.getShortPool().execute(() -> {
            List<String> loaded = CacheApplication.getInstance().loadDBCache(mSearchPageConfig.searchHistoryCacheKey, String.class);
            // A missing cache entry becomes an empty list.
            if (loaded == null) {
                loaded = new ArrayList<>(10);
            }
            final List<String> cached = loaded;
            UIUtils.runInMainThread(() -> {
                // Searches made while loading were saved alone; the merged list is saved again.
                boolean searchedMeanwhile = !mHistoryList.isEmpty();
                // Terms searched during loading are removed from the cached list and then
                // appended, keeping one copy of each with the newest last: cached [a, b] with
                // pending [b, c] gives [a, b, c].
                cached.removeAll(mHistoryList);
                cached.addAll(mHistoryList);
                // The cached list replaces mHistoryList, and refreshView hands the new list to the
                // adapter.
                mHistoryList = cached;
                refreshView();
                if (searchedMeanwhile) {
                    final List<String> snapshot = new ArrayList<>(mHistoryList);
                    ThreadManager.getShortPool().execute(() -> {
                        CacheApplication.getInstance().refreshDBCache(mSearchPageConfig.searchHistoryCacheKey, snapshot);
                    });
                }
            });
        });
    }

    /**
     * Moves authHit to the end and drops any earlier equal entry, so [a, b, c] with b gives [a, c,
     * b]; the list has no length limit. The saved copy keeps the background write from seeing
     * later edits.
     */
    public void refreshHistory(String authHit) {
        if (!mHistoryList.isEmpty()) {
            List list = new ArrayList<>(mHistoryList.size());
            for (String hit : mHistoryList) {
                if (!hit.equals(authHit)) {
                    list.add(hit);
                }
            }
            list.add(authHit);
            mHistoryList.clear();
            mHistoryList.addAll(list);
        } else {
            mHistoryList.add(authHit);
        }
        final List<String> snapshot = new ArrayList<>(mHistoryList);
        ThreadManager.getShortPool().execute(() -> {
            CacheApplication.getInstance().refreshDBCache(mSearchPageConfig.searchHistoryCacheKey, snapshot);
        });
    }
}
