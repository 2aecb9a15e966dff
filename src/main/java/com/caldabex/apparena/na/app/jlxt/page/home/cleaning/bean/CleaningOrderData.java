/*
 * Order row for a pull-refresh list, carrying status codes, counts, amounts, times, buyer contact
 * and an address object; its id is what it reports as the list data key.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

import com.caldabex.apparena.basis.pullrefresh.IPullRefreshDataItem;

public class CleaningOrderData implements IPullRefreshDataItem {
    public String id;
    public String title;
    public int orderType; // 订单类型
    public int payState;  // 支付状态
    public int serviceOrderNum; // 服务单笔数
    public int totalGoodsNum;   // 商品总数
    public int usedGoodsNum;    // 已用商品数
    public int payCash;         // 订单实付款（单位：分）
    public int newFlag;
    public long addTime;
    public long payTime;
    public long serviceTime;
    public String buyerUserName;   // 客户姓名
    public String buyerUserPhone;  // 客户电话
    /**
     * The address type's fields start as empty strings, so parts that are never assigned read as
     * empty rather than null.
     */
    public CleaningWordOrderAddress orderAddressVo;
    public int combineState;

    @Override
    public String getDataKey() {
        return id;
    }
}
