/*
 * Shows the bottom action bar of the detail page and carries out its actions. refreshView switches
 * the buttons by data source. onClick opens the editor or the share popup, or starts the feedback
 * flow, and does nothing until the activity has set the data. Feedback takes two requests:
 * showFeedbackPopup loads the options using pageParam and shows AuntFeedbackPopup, which is given
 * this holder. The public submitFeedback then posts pageParam plus the aunt id and the chosen key.
 * A progress dialog is shown before each request and closed in its callbacks.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.text.TextUtils;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.DictionaryDataItem;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntDetailActivity;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntEditActivity;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntSharePopup;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家政员详情底部按钮: 本店家政员 编辑/分享; 其他门店(合作)的家政员 反馈。
 * pageParam is what the opening page passed to the detail page; for a collaboration order it
 * identifies the order and is sent with the feedback requests.
 */
public class AuntDetailBottomBtnHolder extends BaseHolder<AuntInfo> implements View.OnClickListener {

    /**
     * Serves as the context for the popups and as the page whose loadAuntDetail runs after an
     * edit.
     */
    private final AuntDetailActivity mAuntDetailActivity;
    private final int mDataSource;
    /**
     * May be null; the requests then carry only the fields this class adds.
     */
    private final Map<String, Object> mPageParam;

    private View mStvEdit;
    private View mStvShare;
    private View mStvFeedback;

    public AuntDetailBottomBtnHolder(AuntDetailActivity auntDetailActivity, int dataSource, Map<String, Object> pageParam) {
        mAuntDetailActivity = auntDetailActivity;
        mDataSource = dataSource;
        mPageParam = pageParam;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_detail_bottom_btn;
    }

    @Override
    protected void initViewConfig() {
        mStvEdit = findViewById(R.id.stv_edit);
        mStvEdit.setOnClickListener(this);
        mStvShare = findViewById(R.id.stv_share);
        mStvShare.setOnClickListener(this);
        mStvFeedback = findViewById(R.id.stv_feedback);
        mStvFeedback.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        // Another shop's aunt can only be given feedback; the shop's own aunt is edited and shared.
        boolean otherShopAunt = mDataSource == 2;
        mStvEdit.setVisibility(otherShopAunt ? View.GONE : View.VISIBLE);
        mStvShare.setVisibility(otherShopAunt ? View.GONE : View.VISIBLE);
        mStvFeedback.setVisibility(otherShopAunt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before showAuntInfo has delivered data are ignored.
        if (data == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.stv_edit) {
            // The detail is reloaded only when the editor reports a change.
            AuntEditActivity.open(data.id, false, mAuntDetailActivity::loadAuntDetail);
        } else if (id == R.id.stv_share) {
            // The popup is built on every click with the current data and destroyed when
            // dismissed, so nothing carries over between shares.
            new XPopup.Builder(mAuntDetailActivity)
                    .isDestroyOnDismiss(true)
                    .moveUpToKeyboard(false)
                    .autoFocusEditText(false)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .asCustom(new AuntSharePopup(mAuntDetailActivity, data, 0))
                    .show();
        } else if (id == R.id.stv_feedback) {
            showFeedbackPopup();
        }
    }

    /**
     * 查询反馈选项后弹出反馈选择
     */
    private void showFeedbackPopup() {
        // pageParam is copied into a new map, so the request never changes the map the caller
        // passed.
        Map<String, Object> map = new HashMap<>(4);
        if (mPageParam != null) {
            map.putAll(mPageParam);
        }
        // Once shown, the dialog is closed on success, on failure and when building the request
        // throws.
        MessageManager.showProgressDialog("");
        try {
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryMergeOrderFeedback(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<DictionaryDataItem>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<DictionaryDataItem>> response) {
                            MessageManager.closeProgressDialog();
                            // An empty option list is handled the same way as a missing response:
                            // a toast and no popup.
                            if (response == null || response.data == null || response.data.isEmpty()) {
                                UIUtils.showToastShort("暂无反馈选项");
                                return;
                            }
                            // The popup receives this holder so the chosen option can come back
                            // through submitFeedback.
                            new XPopup.Builder(mAuntDetailActivity)
                                    .isDestroyOnDismiss(true)
                                    .asCustom(new AuntFeedbackPopup(mAuntDetailActivity, response.data, AuntDetailBottomBtnHolder.this))
                                    .show();
                        }

                        @Override
                        public void onFail(String msg) {
                            // The base failure handling runs first, then the dialog is closed.
                            super.onFail(msg);
                            MessageManager.closeProgressDialog();
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building the request only closes the dialog; no message is
            // shown.
            MessageManager.closeProgressDialog();
        }
    }

    /**
     * 提交反馈
     *
     * @param key 选中的反馈项key, null when nothing was picked
     */
    public void submitFeedback(String key) {
        // Null or an empty key shows a toast and sends nothing.
        if (TextUtils.isEmpty(key)) {
            UIUtils.showToastShort("请选择反馈内容");
            return;
        }
        Map<String, Object> params = new HashMap<>(4);
        if (mPageParam != null) {
            params.putAll(mPageParam);
        }
        // These two keys are put after pageParam is copied, so they replace any entries of the
        // same name in pageParam.
        params.put("auntId", data.id);
        params.put("feedback", key);
        MessageManager.showProgressDialog("");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/collaorder/feedback", params, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData responseData) {
                MessageManager.closeProgressDialog();
                // Only a result of "ok" counts as success; otherwise the server message is shown,
                // or "反馈失败" when there is none.
                if (responseData != null && "ok".equals(responseData.result)) {
                    UIUtils.showToastShort("反馈成功");
                } else {
                    UIUtils.showToastShort(responseData != null && !TextUtils.isEmpty(responseData.msg) ? responseData.msg : "反馈失败");
                }
            }

            @Override
            public void onFailure() {
                // A transport failure only closes the dialog.
                MessageManager.closeProgressDialog();
            }
        });
    }
}
