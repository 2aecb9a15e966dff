/*
 * Loads pages of client clues for a home-page list and links the list to its parent
 * ClientClueHolder. Each page is posted to /b/clue/queryPageList, and the call-deadline timestamps
 * are stamped onto the items. Totals go back to the parent for its statistics. Loading the first
 * page also schedules a company-config lookup. That lookup sets the invalid-clue auto-share flag,
 * which item holders read through isInvalidClueAutoShare after the adapter is redrawn.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePageListHolder;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

public class ClientClueListHolder extends HomePageListHolder<ClientClueInfo> {

    /**
     * Holds the uptime in ms when the last config request started. It is reset to 0 on success or
     * failure, so while a request is in flight, new calls within 1 s are ignored.
     */
    private long mQueryCompanyConfigFlag;
    /**
     * Stays false until a config entry with configItem 2 and a valueJson arrives.
     */
    private boolean mInvalidClueAutoShare = false;
    private final ClientClueHolder mClientClueHolder;

    public ClientClueListHolder(int listKind, ClientClueHolder homePageHolder, JSONObject queryConditionJson) {
        super(listKind, homePageHolder, queryConditionJson);
        mClientClueHolder = homePageHolder;
    }

    @Override
    protected int getSpacing() {
        return (int) (UIUtils.getDip10() * 1.2);
    }

    @Override
    protected BaseViewHolder renderListItemHolder(ViewGroup parent) {
        ClientClueListItemHolder holder = new ClientClueListItemHolder(parent, this, (ClientClueHolder) mHomePageHolder);
        // Each item holder gets the parent's alliance info at the moment it is created.
        holder.mBusinessAllianceInfo = mClientClueHolder.mBusinessAllianceInfo;
        return holder;
    }

    @Override
    protected SimpleResponseData queryPageListData(int curretPageNum, int pageSize, JSONObject pageParamIn) {
        // The path may be rewritten by BusinessAllianceInfo.replaceUrl using the page parameters
        // before it is joined to SERVER_URL.
        SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(
                BasisConfigConstant.SERVER_URL + BusinessAllianceInfo.replaceUrl(pageParamIn, "/b/clue/queryPageList"),
                pageParamIn.toJSONString(), ClientClueInfo.class, true);
        if (data != null && data.dataList != null && !data.dataList.isEmpty()) {
            for (int i = 0; i < data.dataList.size(); i++) {
                if (data.dataList.get(0) instanceof ClientClueInfo) {
                    ClientClueInfo clientClueInfo = (ClientClueInfo) data.dataList.get(i);
                    // This turns a relative countdown into an absolute wall-clock deadline. For
                    // example, callRemainingSeconds = 30 gives lineTime = now + 30000 ms.
                    clientClueInfo.lineTime = System.currentTimeMillis() + clientClueInfo.callRemainingSeconds * 1000L;
                }
            }
        }
        if (data != null) {
            // The parent gets the page size and the server total even when the list is empty.
            mClientClueHolder.checkPageStatistics(pageSize, data.totalCount);
        }
        // The config is refetched only when the first page loads, such as on a refresh, after a
        // 500 ms delay.
        if (curretPageNum == 1) {
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryCompanyConfig();
                }
            }, 500);
        }
        return data;
    }

    @Override
    protected void startRefreshCurrentList() {
        ClientClueHolder clientClueHolder = mClientClueHolder;
        if (clientClueHolder != null) {
            clientClueHolder.refrshPageStatisticsInfo();
        }
    }

    private void queryCompanyConfig() {
        // For example, a second call 400 ms after the first, while the request is still pending,
        // returns here.
        if (SystemClock.uptimeMillis() - mQueryCompanyConfigFlag < 1000) {
            return;
        }
        mQueryCompanyConfigFlag = SystemClock.uptimeMillis();
        BizNetworkHelp.getInstance().postAsyncHttp("/core/systemconfig/queryCompanyConfig", new BizNetworkHelp.HttpCallBack<JSONArray>() {
            @Override
            public void onSuccess(SimpleResponseData<JSONArray> simpleResponseData) {
                mQueryCompanyConfigFlag = 0;

                if (simpleResponseData == null || simpleResponseData.data == null) {
                    return;
                }
                JSONArray data = simpleResponseData.data;
                if (data == null || data.size() == 0) {
                    return;
                }
                JSONObject item = null;
                boolean state = false;
                for (int i = 0; i < data.size(); i++) {
                    item = data.getJSONObject(i);
                    //configItem 2 开启链接
                    if (item != null && item.getInteger("configItem") == 2) {
                        JSONObject valueJson = item.getJSONObject("valueJson");
                        if (valueJson != null) {
                            //valueJson： { state: 0=关闭，1=开启}
                            int stateI = valueJson.getInteger("state");
                            // Any state other than 0 counts as on.
                            state = stateI != 0;
                            mInvalidClueAutoShare = state;
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdapter != null) {
                                        // The redraw runs on the UI thread so that the visible
                                        // items read the new flag value.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                mQueryCompanyConfigFlag = 0;
            }
        });
    }

    public boolean isInvalidClueAutoShare() {
        return mInvalidClueAutoShare;
    }

}
