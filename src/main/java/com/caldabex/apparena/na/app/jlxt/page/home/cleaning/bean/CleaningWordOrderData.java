/*
 * Work order row for a pull-refresh list, with status codes, product, customer, fee, service time
 * and address; its id serves as the list data key.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

import com.caldabex.apparena.basis.pullrefresh.IPullRefreshDataItem;

public class CleaningWordOrderData implements IPullRefreshDataItem {
    public String id;
    public String bizNo;
    public int source; // 来源
    public int state;  // 状态
    public int orderType; // 类型
    public int payState; // 支付状态
    public String productId; // 产品品项id
    public String productName; // 产品品项
    public String productAttrName; // 产品品项属性
    public String demand; // 客户需求
    public int serviceFee; // 服务费
    public long serviceTime;
    public String customerName;
    public String customerPhone;
    public String serviceRemark; // 备注
    public String province;
    public String city;
    public String district;
    public String address;
    public String houseNumber;

    @Override
    public String getDataKey() {
        return id;
    }
}
