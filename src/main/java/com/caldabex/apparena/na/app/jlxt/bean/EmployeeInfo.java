/*
 * Holds an employee's profile: identity, contact details, shop and company, address, permission
 * group, avatar, state and admin flags. Coded fields such as state and sex are primitive ints, so
 * a missing value reads as 0, which lies outside their documented codes.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class EmployeeInfo {

    public String id;
    /**
     * 员工昵称
     */
    public String nickname;
    /**
     * 员工姓名
     */
    public String name;
    /**
     * 员工手机号
     */
    public String phone;
    public String idcard;
    /**
     * 员工所属门店id
     */
    public String shopId;
    public String addTime;
    /**
     * 员工所属公司id
     */
    public String companyId;
    public int managerFlag;
    public String birthday;
    public String addUserId;
    /**
     * 1 启用；9 禁用
     */
    public int state;
    public String province;
    public String city;
    public String district;
    /**
     * 员工性别 1 男 ，2 女；
     */
    public int sex;
    public String addShopId;
    public int powerGroupId;
    /**
     * 员工所属权限头像
     */
    public String headImgUrl;
    public String addUserName;
    public String powerGroupName;
    public String stateChangeTime;
    public int adminFlag;
}
