/*
 * Builds the customer clue page: a search box and two sort toggles above a paged list of
 * customers. Typing a search or tapping a toggle stores the value in a field and asks the list to
 * refresh; the list then loads each page in doLoadMoreTask, where configQueryParam reads those
 * fields to build the request body. Because the fields are read only when a page is requested, a
 * change takes effect on the next load. The listeners call mLinerListHolder, which is created
 * later in initViewConfig, so they rely on that method finishing before any input arrives.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.clue;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningPageNavHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.CleaningSearchHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningClueData;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CleaningClueHolder extends BaseHolder {
    private CleaningPageNavHolder mNavStatisticsCleaningPageNavHolder;
    public CleaningSearchHolder mCleaningSearchHolder;

    private TextView mTvNewOrder;

    // 搜索
    private String mSearchText = "";
    /**
     * Starts as addTime to match the registration toggle, which is selected when the view is
     * built.
     */
    private String mSortField = "addTime";
    private int mSelectOrderStatus; // 服务状态
    private int mSelectProductType; // 产品类型
    private boolean mNewOrder;

    private LinerListHolder<CleaningClueData> mLinerListHolder;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_clue;
    }

    @Override
    protected void initViewConfig() {

        LinearLayout mLlSearchContainer = (LinearLayout) $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        mLlSearchContainer.addView(mCleaningSearchHolder.getRootView());
        mCleaningSearchHolder.config("请输入客户姓名/手机号", true, new CleaningSearchHolder.IInputCallback() {
            @Override
            public void input(String text) {
                // 刷新列表
                mSearchText = text;
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        final TextView mTvSortRegister = (TextView) $(R.id.tv_sort_register);
        mTvSortRegister.setSelected(true);
        final TextView mTvSortPay = (TextView) $(R.id.tv_sort_pay);

        mTvSortRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle sets the sort field, selects itself, deselects the other, then
                // reloads the list.
                mSortField = "addTime";
                mTvSortRegister.setSelected(true);
                mTvSortPay.setSelected(false);
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        mTvSortPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortField = "buyTime";
                mTvSortRegister.setSelected(false);
                mTvSortPay.setSelected(true);
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        mLinerListHolder = new LinerListHolder<CleaningClueData>() {

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new CleaningClueListItemHolder(parent);
            }

            @Override
            protected List<CleaningClueData> doLoadMoreTask(int page) {
                JSONObject requestParams = configQueryParam(page);
                // The network call returns its result directly to the list's loader; the request
                // body reflects the search and sort fields as they are at this moment.
                SimpleResponseData<CleaningClueData> requestResult = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/customer/queryPageInfoList",
                        requestParams.toJSONString(), CleaningClueData.class, true);
                // A null response is turned into an empty list rather than handed on as null.
                return requestResult != null ? requestResult.dataList : new ArrayList<CleaningClueData>(0);
            }

            @Override
            protected int getSpacing() {
                // Item gap is 1.2 times the ten-dip size, truncated to an int; a ten-dip size of
                // 30 px gives 36.
                return (int) (UIUtils.getDip10() * 1.2);
            }

            @Override
            protected int getListBGColor() {
                return UIUtils.getColor(R.color.pageBg);
            }

            @Override
            protected int getSpacingColor() {
                return 0;
            }
        };
        LinearLayout pageRoot = (LinearLayout) $(R.id.page_root);
        pageRoot.addView(mLinerListHolder.getRootView());
    }

    private JSONObject configQueryParam(int page) {
        JSONObject jsonObject = new JSONObject();
        // The page argument is shifted down by one, so page 1 is sent as pageNum 0; each request
        // asks for ten rows.
        jsonObject.put("pageNum", page - 1);
        jsonObject.put("pageSize", 10);

        // An empty search omits customerSearchKey entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(mSearchText)) {
            jsonObject.put("customerSearchKey", mSearchText);
        }

        // Adds a one-entry sortInfos array, always descending; for the default this is
        // [{"field":"addTime","sort":"desc"}].
        if (!TextUtils.isEmpty(mSortField)) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("field", mSortField);
            jsonObject1.put("sort", "desc");
            jsonArray.add(jsonObject1);
            jsonObject.put("sortInfos", jsonArray);
        }

        return jsonObject;
    }

    @Override
    public void refreshView() {
        mLinerListHolder.autoRefreshList(true, true);
    }
}
