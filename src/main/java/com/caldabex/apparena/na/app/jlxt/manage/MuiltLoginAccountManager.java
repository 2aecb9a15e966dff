/*
 * Maintains a persistent list of accounts that have logged in, each with id, user info, shop name
 * and token, in the DB cache table "LoginAccount" so the user can switch between them. Every list
 * change loads the whole list, modifies it and writes it back inside a task on the short thread
 * pool. Removal results are posted to the main thread. init prunes invalid records and registers
 * the current user. loginNewAccount appends a record unless its id is already present.
 * switchLoginAccount restores a record's token and user info into UserInfoService after a 1000 ms
 * delay, and mCurrentSwitchUserId blocks overlapping switches.
 */
package com.caldabex.apparena.na.app.jlxt.manage;

import android.text.TextUtils;

import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.jlxt.bean.CacheLoginAccount;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MuiltLoginAccountManager {

    private static final MuiltLoginAccountManager mMuiltLoginAccountManager = new MuiltLoginAccountManager();

    private MuiltLoginAccountManager() {

    }

    public void init() {
        ThreadManager.getShortPool().execute(() -> {
            // This flag is set true only by loginNewAccount and reads false by default, so false
            // means the current login has not yet been recorded.
            boolean existFlag = CacheApplication.getInstance().readFastKVCache("exist_login_account", boolean.class, false);
            List<CacheLoginAccount> cacheLoginAccountList = CacheApplication.getInstance().loadDBCache("LoginAccount", CacheLoginAccount.class);

            // 清理缓存中无效的账号记录
            if (cacheLoginAccountList != null && !cacheLoginAccountList.isEmpty()) {
                // Keeps only records with a non-empty id, non-null userInfo and a non-empty
                // userInfo.id.
                List<CacheLoginAccount> tempCacheLoginAccountList = new ArrayList<>(cacheLoginAccountList.size());
                for (CacheLoginAccount accountInfo : cacheLoginAccountList) {
                    if (TextUtils.isEmpty(accountInfo.id)) {
                        continue;
                    }
                    if (accountInfo.userInfo == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(accountInfo.userInfo.id)) {
                        continue;
                    }
                    tempCacheLoginAccountList.add(accountInfo);
                }
                // Rewrites only when something was dropped. For example, three records with one
                // lacking userInfo saves two, and all valid causes no write.
                if (tempCacheLoginAccountList.isEmpty()) {
                    cacheLoginAccountList.clear();
                    CacheApplication.getInstance().refreshDBCache("LoginAccount", cacheLoginAccountList);
                } else if (tempCacheLoginAccountList.size() != cacheLoginAccountList.size()) {
                    cacheLoginAccountList.clear();
                    cacheLoginAccountList.addAll(tempCacheLoginAccountList);
                    CacheApplication.getInstance().refreshDBCache("LoginAccount", cacheLoginAccountList);
                }
            }

            // Records the current login when nothing valid is cached or the flag was never set;
            // otherwise the list is left alone.
            if (cacheLoginAccountList == null || cacheLoginAccountList.isEmpty() || !existFlag) {
                UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                if (userInfoService == null) {
                    return;
                }
                IUserInfoStandard loginUser = userInfoService.getUserInfo();
                String token = userInfoService.getToken();
                // Only when both the user info object and the service report an empty id are
                // details fetched asynchronously; the token captured above is still the one
                // stored.
                if (TextUtils.isEmpty(loginUser.getUserId()) && TextUtils.isEmpty(userInfoService.getUserId())) {
                    userInfoService.queryUserDetail(new IQueryUserDetailCallback() {
                        @Override
                        public void callback(IUserInfoStandard result) {
                            // Assumes the fetched result is a JZJUserInfo; the cast fails for any
                            // other implementation.
                            JZJUserInfo userInfo = (JZJUserInfo) result;
                            userInfo.id = result.getUserId();
                            userInfo.phone = result.getPhone();
                            userInfo.headImgUrl = userInfo.headImgUrl;
                            userInfo.shopName = userInfo.shopName;
                            loginNewAccount(result, token);
                        }
                    });
                } else {
                    loginNewAccount(loginUser, token);
                }
            }
        });
    }

    /**
     * Builds the record on the caller's thread and appends it on the pool. The same id already in
     * the list returns without writing, so its token and user info are not updated and the exist
     * flag is not set in that case.
     */
    public void loginNewAccount(IUserInfoStandard loginUser, String token) {
        String userId = loginUser.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final CacheLoginAccount cacheLoginAccount = new CacheLoginAccount();
        cacheLoginAccount.id = userId;
        // Other IUserInfoStandard implementations leave userInfo null, and init later drops such
        // records as invalid.
        if (loginUser instanceof JZJUserInfo) {
            cacheLoginAccount.userInfo = (JZJUserInfo) loginUser;
            cacheLoginAccount.shopName = cacheLoginAccount.userInfo.shopName;
        }
        cacheLoginAccount.token = token;
        ThreadManager.getShortPool().execute(() -> {
            List<CacheLoginAccount> cacheLoginAccountList = CacheApplication.getInstance().loadDBCache("LoginAccount", CacheLoginAccount.class);
            // With no cached list, a new one holding only this account is saved.
            if (cacheLoginAccountList == null) {
                cacheLoginAccountList = new ArrayList<>(1);
                cacheLoginAccountList.add(cacheLoginAccount);
            } else {
                for (CacheLoginAccount account : cacheLoginAccountList) {
                    if (TextUtils.isEmpty(account.id)) {
                        continue;
                    }
                    // Matching by id only. For example, list [A, B] plus login A writes nothing.
                    if (account.id.equals(userId)) {
                        return;
                    }
                }
                cacheLoginAccountList.add(cacheLoginAccount);
            }
            // The flag is written before the list, so init treats the list as initialised from
            // here on.
            CacheApplication.getInstance().refreshFastKVCache("exist_login_account", boolean.class, true);
            CacheApplication.getInstance().refreshDBCache("LoginAccount", cacheLoginAccountList);
        });
        // Consumed on the caller's thread right away, whether or not the background append ends up
        // writing.
        if (mLoginNewAccount) {
            CacheApplication.getInstance().refreshFastKVCache("LoginNewAccountSuccess", boolean.class, true);
            mLoginNewAccount = false;
        }
    }

    /**
     * Finds the record for the service's current userId on a pool thread and calls outConfig
     * there, not on the main thread. It then saves the whole list so edits made in the callback
     * persist. Nothing is called when the list is empty or no record matches.
     */
    public void refreshLoginAccountInfo(final ILoginAccountOutConfig iLoginAccountOutConfig) {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService == null || iLoginAccountOutConfig == null) {
            return;
        }
        final String userId = userInfoService.getUserId();
        ThreadManager.getShortPool().execute(() -> {
            List<CacheLoginAccount> cacheLoginAccountList = CacheApplication.getInstance().loadDBCache("LoginAccount", CacheLoginAccount.class);
            // Empty or missing cache ends silently; neither the callback nor a save happens.
            if (cacheLoginAccountList == null || cacheLoginAccountList.size() == 0) {
                return;
            }
            CacheLoginAccount cacheLoginAccount = null;
            for (CacheLoginAccount account : cacheLoginAccountList) {
                if (TextUtils.isEmpty(account.id)) {
                    continue;
                }
                if (account.id.equals(userId)) {
                    cacheLoginAccount = account;
                    break;
                }
            }
            // The list is saved only when a match was handed to the callback.
            if (cacheLoginAccount != null) {
                iLoginAccountOutConfig.outConfig(cacheLoginAccount);
                CacheApplication.getInstance().refreshDBCache("LoginAccount", cacheLoginAccountList);
            }
        });
    }

    /**
     * Removes the current user's record; returns without running finishRunnable when the user
     * service is missing.
     */
    public void removeLoginAccount(Runnable finishRunnable) {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService == null) {
            return;
        }
        final String userId = userInfoService.getUserId();
        removeAccount(userId, finishRunnable);
    }

    public void removeAccount(String userId, Runnable finishRunnable) {
        List<String> userIds = new ArrayList<>(1);
        userIds.add(userId);
        removeAccount(userIds, finishRunnable);
    }

    public void removeAccount(List<String> userIds, Runnable finishRunnable) {
        removeAccount(userIds, finishRunnable, null);
    }

    /**
     * For example, ids [A, C] against list [A, B] removes A, saves [B] and runs finishRunnable on
     * the main thread. An empty list or no match runs errorRunnable instead, and a null runnable
     * is simply skipped.
     */
    public void removeAccount(List<String> userIds, Runnable finishRunnable, Runnable errorRunnable) {
        ThreadManager.getShortPool().execute(() -> {
            List<CacheLoginAccount> cacheLoginAccountList = CacheApplication.getInstance().loadDBCache("LoginAccount", CacheLoginAccount.class);
            if (cacheLoginAccountList == null || cacheLoginAccountList.size() == 0) {
                UIUtils.runInMainThread(() -> {
                    if (errorRunnable != null) {
                        errorRunnable.run();
                    }
                });
                return;
            }
            // Matches are collected first and removed afterwards, since removing while iterating
            // the list would throw ConcurrentModificationException.
            List<CacheLoginAccount> removeCacheLoginAccountList = new ArrayList<>(2);
            for (CacheLoginAccount account : cacheLoginAccountList) {
                for (String userId : userIds) {
                    // Records with an empty id never match, and a null entry in userIds never
                    // equals a non-empty id.
                    if (TextUtils.isEmpty(account.id)) {
                        continue;
                    }
                    if (account.id.equals(userId)) {
                        removeCacheLoginAccountList.add(account);
                        break;
                    }
                }
            }
            // No write happens when nothing matched.
            if (removeCacheLoginAccountList.size() == 0) {
                UIUtils.runInMainThread(() -> {
                    if (errorRunnable != null) {
                        errorRunnable.run();
                    }
                });
                return;
            }
            // Each collected record is removed through List.remove(Object), which removes the
            // first element equal to it.
            for (CacheLoginAccount removeAccount : removeCacheLoginAccountList) {
                cacheLoginAccountList.remove(removeAccount);
            }
            CacheApplication.getInstance().refreshDBCache("LoginAccount", cacheLoginAccountList);
            UIUtils.runInMainThread(() -> {
                if (finishRunnable != null) {
                    finishRunnable.run();
                }
            });
        });
    }

    /**
     * Requires cacheLoginAccount.userInfo to be non-null, as its phone and companyId are read.
     * clearLoginUserCache is placed between setToken calls, and the token is set once more inside
     * the delayed task. Service state and the progress dialog are then updated, RN is told to
     * refresh user info, and finishRunnable runs.
     */
    public void switchLoginAccount(CacheLoginAccount cacheLoginAccount, final Runnable finishRunnable) {
        // A switch already pending ignores this call entirely, with no dialog and no callback.
        if (!TextUtils.isEmpty(mCurrentSwitchUserId)) {
            return;
        }
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService == null) {
            return;
        }
        MessageManager.showProgressDialog("登录中...");

        // Set before the delayed task and released in its finally block, so a throwing step still
        // frees the guard.
        mCurrentSwitchUserId = cacheLoginAccount.id;
        // Reached through getInstance(), which is this same singleton.
        getInstance().mCurrentLoginAccountPhone = cacheLoginAccount.userInfo.phone;
        String token = cacheLoginAccount.token;
        userInfoService.setToken(token);
        userInfoService.clearLoginUserCache(false);
        userInfoService.setToken(token);
        // Delay in milliseconds before the stored user is applied.
        UIUtils.postDelayed(() -> {
            try {
                userInfoService.setToken(token);
                userInfoService.refreshCompanyId(cacheLoginAccount.userInfo.companyId);
                userInfoService.loginSuccess(cacheLoginAccount.userInfo);
                userInfoService.refreshUserInfo(cacheLoginAccount.userInfo);
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.doAction(RNActionTypeEnum.REFRESH_USER_INFO);
                }
                MessageManager.closeProgressDialog();
                if (finishRunnable != null) {
                    finishRunnable.run();
                }
            } finally {
                mCurrentSwitchUserId = null;
            }
        }, 1000);
    }

    /**
     * Returns the raw cached list with no filtering; the other methods here treat null as empty.
     */
    public List<CacheLoginAccount> loadAllAccountInfo() {
        return CacheApplication.getInstance().loadDBCache("LoginAccount", CacheLoginAccount.class);
    }

    /**
     * The guard resets immediately, but the table deletion runs on the pool, so rows may still be
     * readable just after this returns.
     */
    public void clear() {
        mCurrentSwitchUserId = null;
        ThreadManager.getShortPool().execute(() -> CacheApplication.getInstance().deleteDBCache("LoginAccount"));
    }

    /**
     * Non-empty from switch start until the delayed task finishes; used as the re-entry guard.
     */
    private String mCurrentSwitchUserId;

    public static MuiltLoginAccountManager getInstance() {
        return mMuiltLoginAccountManager;
    }

    /**
     * Phone of the last account switched to; written only by switchLoginAccount.
     */
    public String mCurrentLoginAccountPhone;

    /**
     * One-shot flag set through setLoginNewAccount and cleared by the next loginNewAccount, which
     * also stores "LoginNewAccountSuccess" as true.
     */
    public boolean mLoginNewAccount;

    public void setLoginNewAccount(boolean isLogNewAccount) {
        this.mLoginNewAccount = isLogNewAccount;
    }

}
