/*
 * Represents one client clue row in a pull-to-refresh list. It carries customer, address and
 * dealer details, labels, products, the last follow-up, contract data and shop-library tags.
 * getDataKey supplies the clue id as the item key that IPullRefreshDataItem requires.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import com.caldabex.apparena.basis.pullrefresh.IPullRefreshDataItem;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.ClueOrderPoolVO;

import java.util.List;

public class ClientClueInfo implements IPullRefreshDataItem {

    /**
     * isNewFlag : 0
     * callRemainingSeconds : 0
     * productList : [{"id":"00b0cdf095384433ba4a8fb7d5b8aa32","name":"基础版"}]
     * state : 1
     * lineTime : 0
     * clueOrderPoolVO : {"workstateName":"跟进中","nextFollowTime":"2018-07-14 17:22:58","notContactDays":17,"isoveredcurrentday":0}
     * dealUserId : 30bfc5d7cc584528b015cabd335dd465
     * createTime : 1530000455000
     * customerBmUserId :
     * address : null
     * city :
     * district :
     * communityName :
     * houseNumber :
     * shopCode : North_0000006
     * id : 7909988609e04be28ce776241879fd7c
     * labList : ["测试3","测试1","测试4"]
     * recruitTime : 123456
     * platform :
     * province :
     * workTime : 08:00-20:00
     * itemId : 00000001
     * requireInfo : x
     * source : 测试
     * remark : x
     * lastFollow : {"addTime":1531559578000,"nextFollowTime":1534155578000,"content":"测试2潮水"}
     */

    public boolean newFlag = false;
    /**
     * Remaining call seconds and line time default to 0 and keep that value when the data omits
     * them.
     */
    public int callRemainingSeconds = 0;
    public int state;
    public long lineTime = 0;
    /**
     * workstateName : 跟进中
     * nextFollowTime : 2018-07-14 17:22:58
     * notContactDays : 17
     * isoveredcurrentday : 0
     */

    public ClueOrderPoolVO clueOrderPoolVO;
    public String dealName;
    public String dealUserId;
    /**
     * createTime is a String although the sample above shows a millisecond number, so it must be
     * parsed before any date arithmetic.
     */
    public String createTime;
    public String customerBmUserId;
    public String customerName;
    public String customerPhone;
    public String customerCode;
    public String address;
    public String city;
    public String district;
    public String communityName;
    public String houseNumber;
    public String shopCode;
    public String id;
    public String recruitTime;
    public String platform;
    public String province;
    public String workTime;
    public String dealCode;
    public String itemId;
    public String requireInfo;
    public String source;
    public String remark;
    /**
     * addTime : 1531559578000
     * nextFollowTime : 1534155578000
     * content : 测试2潮水
     */

    public ClientClueLastFollow lastFollow;
    /**
     * labList, productList, weixinList and shopLibraryList stay null when absent, so check for
     * null before iterating.
     */
    public List<String> labList;
    public List<ClientClueInfoProduct> productList;
    public List<String> weixinList;
    public ClientClueContractInfo contractVo;
    public List<ClientClueShopLibrary> shopLibraryList;
    public String contractLabel;

    /**
     * Returns id unchanged, so a clue with a null id has a null key.
     */
    @Override
    public String getDataKey() {
        return id;
    }

}
