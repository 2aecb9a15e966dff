package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

public class ClueOrderPoolVO {
    //线索id
    public long id=0;
    //分配类型 1:人为分配 2：自动分配
    public int allocateType=0;
    //分配类型 1线索公海 2客户公海
    public int type=0;
    //orderType 0了解需求 1接待主管邀约 2营销主管邀约 3营销经理邀约
    public int orderType=-1;
    //拨打弹框内展示
    public String orderTypeDesc="";
}
