/*
 * Shows a bottom sheet that offers two ways to call a clue's customer: a privacy number fetched
 * from the server, or a direct dial of customerPhone that also posts a follow-up record. After
 * either call is placed, the popup closes, the countdown view supplied by the caller is hidden and
 * the clue's callRemainingSeconds is set to 0. Tapping the shadow only closes the popup.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueInfo;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CallTypePopup extends BottomPopupView implements View.OnClickListener {
    /**
     * The clue being called; its id is sent in both requests, and its callRemainingSeconds is
     * reset after a call.
     */
    private final ClientClueInfo data;
    private View ll_loading;
    private Context mContext;
    public final BusinessAllianceInfo mBusinessAllianceInfo;
    /**
     * A view owned by the caller, hidden here once a call is placed.
     */
    private View dialog_count_down;

    public CallTypePopup(Context context, ClientClueInfo data, BusinessAllianceInfo businessAllianceInfo, View dialog_count_down) {
        super(context);
        mContext = context;
        this.data = data;
        mBusinessAllianceInfo = businessAllianceInfo;
        this.dialog_count_down = dialog_count_down;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_call_phone_type;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.stv_call_private)).setOnClickListener(this);
        ((TextView) findViewById(R.id.stv_call)).setOnClickListener(this);
        findViewById(R.id.v_shadow).setOnClickListener(this);
        ll_loading = findViewById(R.id.ll_loading);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stv_call_private) {
            // The loading view stays visible until success, error or fail arrives; the request
            // runs on the io scheduler and its callbacks run on the main thread.
            ll_loading.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>(1);
            params.put("id", data.id);
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .genPrivacyCall4Clue(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<PrivacyPhone>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<PrivacyPhone> res) {
                            ll_loading.setVisibility(View.INVISIBLE);
                            // Dials only when the response succeeds and carries data; otherwise
                            // the popup stays open with loading hidden, so the user can try again.
                            if (null != res && null != res.data && res.isSuccess()) {
                                AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), res.data.privacyPhone);
                                CallTypePopup.this.dismiss();
                                dialog_count_down.setVisibility(View.INVISIBLE);
                                data.callRemainingSeconds = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ll_loading.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFail(String failMsg) {
                            super.onFail(failMsg);
                            ll_loading.setVisibility(View.INVISIBLE);
                        }
                    });

        } else if (id == R.id.stv_call) {
            // Dials and closes at once, without waiting for the follow-up post made in callPhone.
            callPhone();
            dismiss();
            dialog_count_down.setVisibility(View.INVISIBLE);
            data.callRemainingSeconds = 0;
        } else if (id == R.id.v_shadow) {
            dismiss();
        }
    }

    private void callPhone() {
        AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), data.customerPhone);

        // The follow-up record carries the clue id and a fixed content text.
        final Map params = new HashMap<>(2);
        params.put("clueId", data.id);
        params.put("content", "拨打了电话");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The post runs on the long-task pool and its result is not read, so a failed
                // record is not reported to the user.
                BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + BusinessAllianceInfo.replaceUrl(mBusinessAllianceInfo, "/b/clue/createFollow"), params, null);
            }
        });
    }
}
