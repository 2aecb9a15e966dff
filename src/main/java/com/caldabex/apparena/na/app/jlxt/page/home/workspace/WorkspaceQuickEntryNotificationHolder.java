/*
 * Shows the newest notification and a notification count on one quick-entry page, and opens the
 * message screen when tapped. refreshData posts a JSON query on an IO thread. The observer stores
 * the returned list and total on the main thread, and refreshView writes them into the two text
 * views. Until a response with data arrives, the fields keep their previous values, which start as
 * null and 0.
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
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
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
 * Describe: 工作台快捷入口--通知
 * <p>
 */

public class WorkspaceQuickEntryNotificationHolder extends BaseViewHolder<List<ContractInfo>> {

    private TextView mTvInfo;
    private TextView mTvSize;

    /**
     * Only the first entry is shown, and the request asks for one item per page.
     */
    private List<RemindMessageItem> mMessageItems;
    /**
     * Taken from the response's totalCount rather than from the list size, so it can be larger
     * than one even though at most one item is requested.
     */
    private int mDaySize;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }

    @Override
    protected void initViewConfig() {
        ImageView ivImage = (ImageView) $(R.id.iv_icon);
        ivImage.setImageResource(R.drawable.workspace_todo_message);
        mTvSize = (TextView) $(R.id.tv_size);
        mTvInfo = (TextView) $(R.id.tv_info);
        // Tapping anywhere on the page asks the RN service to open its message page; if that
        // service is not registered, the tap does nothing.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (null != service) {
                    service.requestOpenPage("message", "消息");
                }
            }
        });
    }

    public void refreshData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // minAddTime and maxAddTime are millisecond timestamps from DateUtil.setTime on the
            // current date, with time arguments 0:00:00 and then 23:59:59; the second call starts
            // from the result of the first.
            Date date = DateUtil.setTime(new Date(), -1, -1, 0, 0, 0);
            jsonObject.put("minAddTime", date.getTime());
            jsonObject.put("maxAddTime", DateUtil.setTime(date, -1, -1, 23, 59, 59).getTime());
            // A page size of 1 with addTime sorted descending means the single returned item is
            // the most recently added one.
            jsonObject.put("pageNum", 0);
            jsonObject.put("pageSize", 1);
            JSONArray sortInfos = new JSONArray();
            JSONObject sortItem = new JSONObject();
            sortItem.put("field", "addTime");
            sortItem.put("sort", "desc");
            sortInfos.add(sortItem);
            jsonObject.put("sortInfos", sortInfos);
            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                    .queryNotificationSize(RetrofitServiceManager.getInstance().getRequestBodyByJsonString(jsonObject.toJSONString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<RemindMessageItem>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<RemindMessageItem>> response) {
                            // A null response or null data leaves the previous list, count and
                            // text untouched.
                            if (null == response) {
                                return;
                            }
                            if (null == response.data) {
                                return;
                            }
                            mMessageItems = response.data.dataList;
                            mDaySize = response.data.totalCount;
                            refreshView();
                        }
                    });
        } catch (Exception exception) {

        }
    }

    @Override
    public void refreshView() {
        String note;
        // An empty or missing list shows a fixed placeholder text instead of an item's content;
        // the count is still written, for example 0 before any response.
        if (null == mMessageItems || mMessageItems.size() == 0) {
            note = "近期暂无通知提醒";
        } else {
            note = mMessageItems.get(0).content;
        }
        mTvInfo.setText(note);
        mTvSize.setText(String.valueOf(mDaySize));
    }
}
