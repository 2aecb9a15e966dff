/*
 * Quick-entry card that sums up contracts: due to expire within seven days, about to be served,
 * and with abnormal insurance dates. A tap on it opens contract management. refreshData requests
 * the counts on an IO thread, stores the result on the main thread and calls refreshView.
 * refreshView runs once from initViewConfig, so the card shows placeholder counts before any data
 * arrives.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.ContractInfo;
import com.caldabex.apparena.na.app.jlxt.bean.WorkspaceContractMessageInfo;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.string.textview.SpannableUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkspaceQuickEntryContractHolder extends BaseViewHolder<List<ContractInfo>> {

    private List<ContractInfo> mContractInfoList;
    private TextView mTvSize;
    private TextView mTvInfo;

    /**
     * Highlight color for the counts; it must be read here before the first refreshView call,
     * which uses it.
     */
    private int mColor;

    private WorkspaceContractMessageInfo mWorkspaceContractMessageInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }

    @Override
    protected void initViewConfig() {
        ImageView ivIcon = (ImageView) $(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.workspace_todo_contract);

        mColor = UIUtils.getColor(R.color.font_e3882c);

        mTvSize = (TextView) $(R.id.tv_size);
        mTvInfo = (TextView) $(R.id.tv_info);

        // Draws with a freshly created placeholder info, showing the bean's default counts until
        // refreshData succeeds.
        refreshView();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RNService rNService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rNService != null) {
                    rNService.requestOpenPage("contractmanage", "合同管理");
                }
            }
        };
        mHolderRootView.setOnClickListener(onClickListener);
        // The info text gets the same listener as the root, so tapping either opens the same page.
        mTvInfo.setOnClickListener(onClickListener);
    }

    @Override
    public void refreshView() {
        // Label text uses this dark color, and the three counts between the labels use mColor.
        int foregroundColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_333);
        // A placeholder is created only when nothing has been loaded; loaded data is never
        // replaced by it.
        if (mWorkspaceContractMessageInfo == null) {
            mWorkspaceContractMessageInfo = new WorkspaceContractMessageInfo();
        }
        SpannableUtil.getBuilder(mTvInfo, true, "")
                .append("近7天到期合同 ")
                .setForegroundColor(foregroundColor)
                .append(String.valueOf(mWorkspaceContractMessageInfo.beExpireNum))
                .setForegroundColor(mColor)
                .append(" 份、将服务合同 ")
                .setForegroundColor(foregroundColor)
                .append(String.valueOf(mWorkspaceContractMessageInfo.beServiceNum))
                .setForegroundColor(mColor)
                .append(" 份、保险时间异常的合同 ")
                .setForegroundColor(foregroundColor)
                .append(String.valueOf(mWorkspaceContractMessageInfo.abnormalNum))
                .setForegroundColor(mColor)
                .append(" 份")
                .setForegroundColor(foregroundColor)
                .show();

        // The badge shows only the count of contracts due to expire, not the sum of all three.
        mTvSize.setText(String.valueOf(mWorkspaceContractMessageInfo.beExpireNum));
    }

    public void refreshData() {
        try {
            Map<String, Object> map = new HashMap<>(1);
            // Seven days matches the seven-day window named in the card's text.
            map.put("day", 7);

            RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryContractStatistics(
                    RetrofitServiceManager.getInstance().getRequestBody(map)
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<WorkspaceContractMessageInfo>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<WorkspaceContractMessageInfo> response) {
                            // A null response or null data keeps the previous counts on screen;
                            // failed requests are handled by NetDefaultObserver.
                            if (response != null && response.data != null) {
                                mWorkspaceContractMessageInfo = response.data;
                                refreshView();
                            }
                        }
                    });
        } catch (Exception e) {
            // no-op
        }
    }
}
