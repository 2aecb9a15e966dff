/*
 * Loads one page of the home aunt list by posting the filter condition JSON to the aunt list
 * endpoint, records the server's total count, and renders each row with AuntListItemHolder. The
 * holder also serves as each row's IAuntListItemShowControl. The sort field stored by setSortField
 * is read back by every row during showView to decide what its trailing label shows.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePageHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePageListHolder;
import com.caldabex.apparena.network.v1.BizNetworkHelp;

public class AuntListHolder extends HomePageListHolder<AuntInfo> implements IAuntListItemShowControl {

  public AuntListHolder(int page, HomePageHolder homePageHolder, JSONObject condition) {
    super(page, homePageHolder, condition);
  }

  @Override
  protected SimpleResponseData queryPageListData(int page, int pageSize, JSONObject condition) {
    SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(
        BasisConfigConstant.SERVER_URL + "/b/aunt/list",
        condition.toJSONString(), AuntInfo.class, true);
    // A null response leaves the stored total unchanged and is handed back to the base holder as
    // is.
    if (simpleResponseData != null) {
      //设置数据的总条数
      setDataTotal(simpleResponseData.totalCount);
    }
    return simpleResponseData;
  }

  /**
   * Stays null until setSortField is called, and rows then treat it as updateTime.
   */
  private String mSortField;

  @Override
  public String getSortField() {
    return mSortField;
  }

  @Override
  protected BaseViewHolder renderListItemHolder(ViewGroup mHolderRootView) {
    return new AuntListItemHolder(mHolderRootView, this);
  }

  public void setSortField(String sortField) {
    mSortField = sortField;
  }
}
