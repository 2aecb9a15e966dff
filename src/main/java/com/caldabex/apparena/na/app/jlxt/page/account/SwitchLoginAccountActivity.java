/*
 * Lists the cached login accounts and lets the user switch to one, log in with a new one, or use
 * an edit mode to remove some. loadData reads the accounts from MuiltLoginAccountManager on an io
 * thread, marks the one whose user id equals mUserId as current, and hands the list to the adapter
 * on the main thread. In edit mode, row delete taps arrive as DeleteLoginAccountEventMessage
 * events, and deleteLoginAccount drops the row in memory and queues its id. Only saveEdit passes
 * the queued ids to the manager and then checks whether the current account survived. EventBus
 * registration lasts from onStart to onStop, so events are received only in that span.
 */
package com.caldabex.apparena.na.app.jlxt.page.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.CacheLoginAccount;
import com.caldabex.apparena.na.app.jlxt.bean.message.DeleteLoginAccountEventMessage;
import com.caldabex.apparena.na.app.jlxt.manage.MuiltLoginAccountManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号选择页面。
 */
@Route(path = "/jzj/SwitchLoginAccount")
public class SwitchLoginAccountActivity extends ArenaBaseActivity {

    /** 最新加载的，缓存中存储的所有账号信息。 */
    private List<CacheLoginAccount> mCacheLoginAccounts;
    /** 要删除的账号信息。 */
    private List<String> mDeleteAccountIds = new ArrayList<>(5);
    /** 账号管理recyclerview的适配器。 */
    private RecyclerViewAdapter mAdapter;
    /** 标记是否处于编辑模式。 */
    private boolean mEditMode;

    /**
     * Set by loadData to the account whose user id matches mUserId; while it is null, saveEdit
     * skips the current-account check.
     */
    private CacheLoginAccount mCurrentLoginAccount;
    /**
     * User id that cache entries are compared against; it is replaced after saveEdit switches
     * accounts automatically.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the new-account flag each time the page is created; it is set again only when
        // opening the login page or after all accounts are deleted.
        MuiltLoginAccountManager.getInstance().setLoginNewAccount(false);
        setContentView(R.layout.activity_switch_login_account);

        configTitleAndBackBtn("账号选择");

        // 【编辑】
        TextView btnEdit = findViewById(R.id.tv_edit);
        // The tag holds whether edit mode is on. Starting at FALSE, a tap shows "确定", calls
        // enterEditMode and stores TRUE; the next tap shows "编辑", calls saveEdit and stores FALSE.
        btnEdit.setTag(Boolean.FALSE);
        btnEdit.setOnClickListener(v -> {
            boolean flag = (boolean) btnEdit.getTag();
            btnEdit.setText(flag ? "编辑" : "确定");
            if (flag) {
                // 保存修改。
                saveEdit();
            } else {
                // 切换到编辑模式。
                enterEditMode();
            }
            btnEdit.setTag(!flag);
        });

        // 【登录新账号】
        final UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.USER);
        // If the user service is unavailable, the tap does nothing and the flag stays false.
        findViewById(R.id.ll_login_new_account).setOnClickListener(v -> {
            // 跳转到登录页。
            if (null != userInfoService) {
                // 标记一下。记录接下来要登录新账号。
                MuiltLoginAccountManager.getInstance().setLoginNewAccount(true);
                userInfoService.gotoLoginPage(false, 0);
            }
        });

        // Without the service the id is empty, and loadData skips entries whose user id is empty,
        // so no account is marked current.
        mUserId = userInfoService != null ? userInfoService.getUserId() : "";

        RecyclerView mList = findViewById(R.id.rv_list);
        mList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext(), RecyclerView.VERTICAL, false));

        {
            // Starts empty; loadData replaces it once the accounts are read.
            mCacheLoginAccounts = new ArrayList<>(1);
            mAdapter = new RecyclerViewAdapter(mCacheLoginAccounts, false, null, 0, null) {

                @Override
                protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
                    BaseViewHolder<CacheLoginAccount> baseViewHolder = new LoginAccountItemHolder(viewGroup);
                    baseViewHolder.setListViewHolder(null);
                    return baseViewHolder.getViewHolder();
                }

                @Override
                protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup viewGroup, BaseViewHolder a_customHolder) {
                    // The list has no custom item type, so no holder is returned here.
                    return null;
                }
            };
            mList.setAdapter(mAdapter);
        }

        // 加载数据、刷新列表。
        loadData();
    }

    @SuppressLint("CheckResult")
    private void loadData() {
        try {
            Observable.create(emitter -> {
                // In edit mode the in-memory list is re-emitted unchanged, so deletions not yet
                // saved are not overwritten by cached data.
                if (mEditMode) {
                    emitter.onNext(mCacheLoginAccounts);
                    return;
                }

                // The loaded list stays local here. The field and the adapter receive it on the
                // main thread below.
                List<CacheLoginAccount> accounts = MuiltLoginAccountManager
                        .getInstance().loadAllAccountInfo();

                /* 标记当前登录的账号。 */
                if (null != accounts && 0 != accounts.size()) {
                    for (CacheLoginAccount ele : accounts) {
                        // Every matching entry gets flagged, and the last match becomes
                        // mCurrentLoginAccount.
                        if (null != ele.userInfo && !TextUtils.isEmpty(ele.userInfo.getUserId()) && ele.userInfo.getUserId()
                                .equals(mUserId)) {
                            mCurrentLoginAccount = ele;
                            MuiltLoginAccountManager
                                    .getInstance().mCurrentLoginAccountPhone = ele.userInfo.phone;

                            ele.isCurrentLoginUser = true;
                        }
                    }
                }

                // A null result becomes an empty list, so the adapter always receives a list.
                emitter.onNext(null == accounts ? new ArrayList() : accounts);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
                // Assigned on the main thread; later deletions edit this same list object.
                mCacheLoginAccounts = (List<CacheLoginAccount>) result;
                mAdapter.updateData(mCacheLoginAccounts);
            });
        } catch (Exception e) {
            // 忽略异常。
        }
    }

    /**
     * 点击编辑时触发。
     */
    private void enterEditMode() {
        // Sets every item's editFlag so each row shows its delete area; with an empty list only
        // the mode flag changes.
        mEditMode = true;
        // 标记：
        if (mCacheLoginAccounts != null && mCacheLoginAccounts.size() != 0) {
            for (CacheLoginAccount l : mCacheLoginAccounts) {
                l.editFlag = true;
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击确定时触发。
     */
    private void saveEdit() {
        // 账号已全部删除：清除缓存账号并登出。
        if (mCacheLoginAccounts == null || mCacheLoginAccounts.size() == 0) {
            // With no accounts left, the queued ids are not passed to removeAccount; the manager
            // is cleared instead, the user is logged out if the service exists, and the page
            // closes.
            MuiltLoginAccountManager.getInstance().setLoginNewAccount(true);
            MuiltLoginAccountManager.getInstance().clear();
            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance()
                    .queryService(ServiceTypeEnum.USER);
            if (null != userInfoService) {
                userInfoService.logout(0);
            }
            finish();
            return;
        }

        if (mCacheLoginAccounts == null || mCacheLoginAccounts.size() < 1) {
            return;
        }

        // 删除标记，使恢复到正常状态。
        for (CacheLoginAccount item : mCacheLoginAccounts) {
            // Clears every row's edit flag so showView restores the arrow or checkmark.
            item.editFlag = false;
        }

        mAdapter.notifyDataSetChanged();

        // 退出编辑模式。
        mEditMode = false;

        Runnable refreshRunnable = () -> {
            // 执行检查当前登录账号是否被删除，是否需要切换账号？
            if (null == mCurrentLoginAccount) {
                return;
            }
            boolean hasDeleteCurrentLoginAccount = true;
            Iterator<CacheLoginAccount> iterator = mCacheLoginAccounts.iterator();
            CacheLoginAccount ele;
            while (iterator.hasNext()) {
                ele = iterator.next();
                // Accounts are matched by id; the current account counts as deleted only if no
                // remaining entry has its id.
                if (ele.id.equals(mCurrentLoginAccount.id)) {
                    hasDeleteCurrentLoginAccount = false;
                    break;
                }
            }
            if (hasDeleteCurrentLoginAccount) {
                // 选取一个账号。切换上去。
                CacheLoginAccount firstAccount = mCacheLoginAccounts.get(0);
                MuiltLoginAccountManager.getInstance().switchLoginAccount(firstAccount, () -> {
                    // 切换成功，标记新账号登录成功，并重新加载数据。
                    CacheApplication.getInstance().refreshFastKVCache("LoginNewAccountSuccess", boolean.class, true);
                    mUserId = null != firstAccount.userInfo ? firstAccount.userInfo.getUserId() : "";
                    loadData();
                });
            }
        };
        if (mDeleteAccountIds.size() != 0) {
            // A copy is passed so later delete events start a new batch, and the check runs only
            // as removeAccount's callback.
            List<String> deleteAccountIds = new ArrayList<>(mDeleteAccountIds);
            mDeleteAccountIds.clear();
            MuiltLoginAccountManager.getInstance().removeAccount(deleteAccountIds, refreshRunnable);
            return;
        }
        // 无需删除，直接执行检查。
        refreshRunnable.run();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check prevents registering twice when onStart runs again without onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteLoginAccount(DeleteLoginAccountEventMessage a_deleteLoginAccountEventMessage) {
        // 执行页面数据等删除。
        mDeleteAccountIds.add(a_deleteLoginAccountEventMessage.id);
        // Rebuilds the list without the deleted id, dropping items with an empty id as well.
        // Example: ids [a, b, c] with b deleted leaves [a, c].
        List<CacheLoginAccount> newAccounts = new ArrayList(mCacheLoginAccounts.size() - 1);
        for (CacheLoginAccount item : mCacheLoginAccounts) {
            if (!TextUtils.isEmpty(item.id) && !item.id.equals(a_deleteLoginAccountEventMessage.id)) {
                newAccounts.add(item);
            }
        }
        // Clearing and refilling keeps the same list object that the field refers to.
        mCacheLoginAccounts.clear();
        if (0 != newAccounts.size()) {
            mCacheLoginAccounts.addAll(newAccounts);
        }
        mAdapter.updateData(mCacheLoginAccounts);
    }
}
