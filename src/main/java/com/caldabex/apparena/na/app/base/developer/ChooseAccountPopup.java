/*
 * Debug popup that lists saved login accounts and hands the chosen one back through
 * IChooseAccountCallback. refreshAccountData records an account and password pair in the database
 * cache under CACHE_KEY. onCreate loads that list off the main thread, puts a fixed default
 * account first and posts the list to the adapter. Each row holder calls back into chooseAccount
 * or deleteAccount. The default account is added only in memory, and deleteAccount strips it out
 * before saving.
 */
package com.caldabex.apparena.na.app.base.developer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseAccountPopup extends CenterPopupView implements IChooseAccountCallback {

    private RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Filled by the worker task started in onCreate and null until that task runs, which is why
     * deleteAccount checks for null.
     */
    private List<DebugAccountData> mAccountDataList;
    /**
     * Kept so deleteAccount can drop this exact instance, matched by reference, before saving.
     */
    private DebugAccountData mAdminAccountData;
    private final IChooseAccountCallback mChooseAccountCallback;
    /**
     * Shared key for every cache read and write of the account list in this class.
     */
    public static final String CACHE_KEY = "debug_account";

    public ChooseAccountPopup(Context context, IChooseAccountCallback chooseAccountCallback) {
        super(context);
        mChooseAccountCallback = chooseAccountCallback;
    }

    /**
     * Upserts by account name on a short-pool thread, then writes the whole list back. A missing
     * or empty cache becomes a one-item list. A matching entry gets the new password; otherwise a
     * new entry is appended. Example: with cache [a/1], calling (a, 2) gives [a/2], and calling
     * (b, 3) gives [a/1, b/3].
     */
    public static void refreshAccountData(String account, String password) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                List<DebugAccountData> accountList = CacheApplication.getInstance().loadDBCache(
                        CACHE_KEY, DebugAccountData.class);
                if (accountList == null || accountList.size() == 0) {
                    accountList = new ArrayList<>(1);
                    DebugAccountData accountData = new DebugAccountData();
                    accountData.account = account;
                    accountData.password = password;
                    accountList.add(accountData);
                } else {
                    boolean find = false;
                    DebugAccountData accountData = null;
                    for (DebugAccountData temp : accountList) {
                        // Exact, case-sensitive name match; the loop stops at the first match.
                        if (temp.account.equals(account)) {
                            find = true;
                            accountData = temp;
                            break;
                        }
                    }
                    if (find) {
                        accountData.password = password;
                    } else {
                        accountData = new DebugAccountData();
                        accountData.account = account;
                        accountData.password = password;
                        accountList.add(accountData);
                    }
                }

                // Runs after both branches, so the cache is rewritten even when only a password
                // changed.
                CacheApplication.getInstance().refreshDBCache(CACHE_KEY, accountList);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_account;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.rv_account_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity()));
        List<Object> dataList = new ArrayList<>(5);
        // Starts with an empty list; rows arrive through updateData once the background load
        // finishes.
        mRecyclerViewAdapter = new RecyclerViewAdapter(dataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each row holder gets this popup so its taps reach chooseAccount and
                // deleteAccount.
                BaseViewHolder<DebugAccountData> viewHolder = new DebugAccountListImageHolder(
                        parent, ChooseAccountPopup.this);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent,
                                                                      BaseViewHolder viewHolder) {
                // No custom item type is used, so this path yields no holder.
                return null;
            }
        };
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // The cache read happens off the main thread, and the adapter update is posted back
        // through UIUtils.runInMainThread.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                mAccountDataList = CacheApplication.getInstance().loadDBCache(CACHE_KEY,
                        DebugAccountData.class);
                // A missing cache becomes an empty list, so the default account can still be
                // shown.
                if (mAccountDataList == null) {
                    mAccountDataList = new ArrayList<>(2);
                }
                // 默认调试账号固定放在第一位
                DebugAccountData adminAccountData = new DebugAccountData("10000000000", "PASSWORD_PLACEHOLDER");
                mAdminAccountData = adminAccountData;
                // Index 0 keeps the default account at the top; it is added again on each
                // onCreate.
                mAccountDataList.add(0, adminAccountData);
                if (mAccountDataList != null && mAccountDataList.size() != 0) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerViewAdapter.updateData(mAccountDataList);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void chooseAccount(DebugAccountData accountData) {
        // Closes the popup before the outer callback runs; with a null callback, the tap only
        // closes it.
        dismiss();
        if (mChooseAccountCallback != null) {
            mChooseAccountCallback.chooseAccount(accountData);
        }
    }

    public void deleteAccount(DebugAccountData accountData) {
        if (mAccountDataList != null) {
            // Matches by reference because DebugAccountData keeps Object.equals, so the row's own
            // instance leaves the list on screen.
            mAccountDataList.remove(accountData);
            // A copy, so the default account can be left out of the saved data while still showing
            // on screen.
            final List<DebugAccountData> saveList = new ArrayList<>(mAccountDataList);
            saveList.remove(mAdminAccountData);
            // Rows are refreshed on the calling thread; the holder's click listeners call this on
            // the main thread.
            mRecyclerViewAdapter.notifyDataSetChanged();
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Saves the snapshot copy, so changes made later to mAccountDataList cannot
                    // alter what this task writes.
                    CacheApplication.getInstance().refreshDBCache(CACHE_KEY, saveList);
                }
            });
        }
    }
}
