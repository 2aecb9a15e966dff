/*
 * Shows workspace statistics as three counts joined by slashes, can also show a platform balance,
 * and opens the statistics or account screens on tap. refreshData requests the statistics and,
 * when the balance permission flag is set, the balance; both replies are handled on the main
 * thread. setAccountBalancePermission sets that flag, shows or hides the account entry, and
 * requests the balance once whatever the flag's value. The balance is written straight into its
 * text view, while the statistics pass through mWorkspaceStatisticsInfo and refreshView.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.view.View;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.WorkspaceStatisticsInfo;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.string.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WorkspaceStatisticsHolder extends BaseViewHolder {

    /**
     * Stays null until a successful reply with data arrives; refreshView does nothing while it is
     * null.
     */
    private WorkspaceStatisticsInfo mWorkspaceStatisticsInfo;
    private TextView mTvStatistics2;
    private int mTimeType = 2;
    /**
     * Checked at the start of queryStatisticsCount, which returns without a request while it is
     * true; the observer's onFinish and the catch block set it back to false.
     */
    private boolean mQueryFlag;

    /**
     * Read by refreshData to decide whether to request the balance; written only by
     * setAccountBalancePermission on the main thread.
     */
    private boolean mAccountBalance;
    /**
     * Account entry whose visibility follows the balance permission; it is set in initViewConfig,
     * so setAccountBalancePermission needs that method to have run first.
     */
    private View mGotoAccountView;


    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_statistics;
    }

    @Override
    protected void initViewConfig() {
        mTvStatistics2 = (TextView) $(R.id.tv_statistics_2);
        $(R.id.ll_goto_statistics_aunt).setOnClickListener(this);
        mGotoAccountView = $(R.id.ll_goto_account);
        mGotoAccountView.setOnClickListener(this);
    }

    private void queryStatisticsCount() {

        if (mQueryFlag) {
            return;
        }
        try {
            IHomeWorkspaceApiService apiService = RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class);
            apiService.queryHomeStatisticsInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<WorkspaceStatisticsInfo>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<WorkspaceStatisticsInfo> response) {
                            if (null == response) {
                                return;
                            }
                            if (null == response.data) {
                                return;
                            }
                            mWorkspaceStatisticsInfo = response.data;
                            refreshView();
                        }

                        @Override
                        public void onFinish() {
                            mQueryFlag = false;
                        }
                    });
        } catch (Exception exception) {
            mQueryFlag = false;
        }
    }

    private void queryPlatformBalance() {
        try {
            IHomeWorkspaceApiService apiService = RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class);
            apiService.queryPlatformBalance()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            if (null == response) {
                                return;
                            }
                            if (null == response.data) {
                                return;
                            }
                            // Replies whose data is not a Map are ignored, and tv_balance keeps
                            // its text.
                            if (response.data instanceof Map) {
                                try {
                                    // The balance is read as a Double and truncated to an int
                                    // before dividing by 100: 12345.0 gives 12345, then 123.45 for
                                    // formatMoney. A missing key or a different number type
                                    // throws, and the inner catch absorbs it without changing the
                                    // text.
                                    int price = ((Double) ((Map) response.data).get("balance")).intValue();
                                    TextView balanceTv = (TextView) WorkspaceStatisticsHolder.this.$(R.id.tv_balance);
                                    // A zero balance is shown as zero, replacing whatever
                                    // tv_balance showed before.
                                    if (price == 0) {
                                        balanceTv.setText(StringUtil.formatMoney(0f));
                                        return;
                                    }
                                    balanceTv.setText(StringUtil.formatMoney(price / 100f));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void refreshView() {
        if (null == mWorkspaceStatisticsInfo) {
            return;
        }
        // For example, auntCount 5, clueCount 12 and orderCount 3 show as 5/12/3.
        mTvStatistics2.setText(mWorkspaceStatisticsInfo.auntCount + "/" + mWorkspaceStatisticsInfo.clueCount + "/" + mWorkspaceStatisticsInfo.orderCount);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; without an RN service, neither target opens.
        super.onClick(v);
        int id = v.getId();
        RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (null == service) {
            return;
        }
        if (id == R.id.ll_goto_statistics_aunt) {
            Map<String, Object> params = new HashMap<>(1);
            // The statistics page is opened with the single parameter swithIndex set to 2.
            params.put("swithIndex", 2);
            service.requestOpenPage("statistics", "统计", params);
        } else if (id == R.id.ll_goto_account) {
            service.requestOpenPage("ExtractingMoneyAccount", "账户");
        }
    }

    public void refreshData() {
        queryStatisticsCount();
        if (mAccountBalance) {
            queryPlatformBalance();
        }
    }

    public void setAccountBalancePermission(boolean accountBalance) {
        // The flag, the visibility change and the balance request all run inside one runnable
        // given to UIUtils.runInMainThread, so they take effect together in that order.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                mAccountBalance = accountBalance;
                mGotoAccountView.setVisibility(accountBalance ? View.VISIBLE : View.GONE);
                // Requested even when accountBalance is false, so the balance text is loaded
                // although its entry is hidden.
                queryPlatformBalance();
            }
        });
    }
}
