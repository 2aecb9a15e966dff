/*
 * Shows the earliest open reminder and a reminder count on one quick-entry page, and opens the
 * reminder screen when tapped. refreshData runs two requests in sequence in one RxJava chain. The
 * first fetches one item with state 0, sorted by appointTime ascending, and shows it on the main
 * thread. Only after it emits does the second request run, on an IO thread, to fetch a count
 * bounded by appointTime. The final observer writes that count through refreshView, so the view is
 * refreshed up to twice per load.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.ContractInfo;
import com.caldabex.apparena.na.app.jlxt.bean.RemindMessageItem;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.time.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Describe: 工作台快捷入口--代办提醒
 * <p>
 */

public class WorkspaceQuickEntryWaitHolder extends BaseViewHolder<List<ContractInfo>> {

    private TextView mTvInfo;
    private TextView mTvSize;

    /**
     * Set from the first request; only its first item reaches the screen.
     */
    private List<RemindMessageItem> mRemindMessageItems;
    /**
     * Set only by the second request, so it shows 0, or the last count, until that request
     * returns.
     */
    private int mDayRemindSize;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }

    @Override
    protected void initViewConfig() {
        ImageView ivImage = (ImageView) $(R.id.iv_icon);
        ivImage.setImageResource(R.drawable.workspace_todo_wait);
        mTvSize = (TextView) $(R.id.tv_size);
        mTvInfo = (TextView) $(R.id.tv_info);
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (null != service) {
                    service.requestOpenPage("Remind", "待办提醒");
                }
            }
        });
    }

    private void queryStatisticsCount() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNum", 0);
            jsonObject.put("pageSize", 1);
            jsonObject.put("state", 0);
            JSONArray sortInfos = new JSONArray();
            JSONObject sortItem = new JSONObject();
            sortItem.put("field", "appointTime");
            sortItem.put("sort", "asc");
            sortInfos.add(sortItem);
            jsonObject.put("sortInfos", sortInfos);
            IHomeWorkspaceApiService apiService = RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class);
            // The first body is serialized to a string here, before jsonObject is cleared and
            // reused in flatMap, so that reuse does not change the first request.
            apiService.queryWaitMessage(RetrofitServiceManager.getInstance().getRequestBodyByJsonString(jsonObject.toJSONString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(remindMessageListNetBaseResponse -> {
                        // The list is shown as soon as it arrives, without waiting for the count;
                        // null data skips the refresh, but the chain still goes on to the count
                        // request.
                        if (null != remindMessageListNetBaseResponse && null != remindMessageListNetBaseResponse.data) {
                            mRemindMessageItems = remindMessageListNetBaseResponse.data.dataList;
                            refreshView();
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(response -> {
                        // Clearing drops pageNum, pageSize, state and sortInfos, so the count
                        // request carries only the two appointTime bounds.
                        jsonObject.clear();
                        // The bounds are built as in the notification holder: DateUtil.setTime on
                        // the current date with 0:00:00, then on that result with 23:59:59.
                        Date date = DateUtil.setTime(new Date(), -1, -1, 0, 0, 0);
                        jsonObject.put("minAppointTime", date.getTime());
                        jsonObject.put("maxAppointTime", DateUtil.setTime(date, -1, -1, 23, 59, 59).getTime());
                        return apiService.queryWaitMessageSize(RetrofitServiceManager.getInstance().getRequestBodyByJsonString(jsonObject.toJSONString()));
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<Integer>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<Integer> response) {
                            if (null == response) {
                                return;
                            }
                            if (null == response.data) {
                                return;
                            }
                            mDayRemindSize = response.data;
                            refreshView();
                        }
                    });
        } catch (Exception exception) {

        }
    }

    @Override
    public void refreshView() {

        String reminder;
        if (null == mRemindMessageItems || mRemindMessageItems.size() == 0) {
            reminder = "近期暂无待办到期提醒";
        } else {
            reminder = mRemindMessageItems.get(0).content;
        }
        mTvInfo.setText(reminder);
        mTvSize.setText(String.valueOf(mDayRemindSize));
    }

    public void refreshData() {
        queryStatisticsCount();
    }
}
