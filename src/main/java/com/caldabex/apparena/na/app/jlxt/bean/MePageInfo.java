/*
 * Deprecated data for the personal page. It holds the shop logo, name, code and phone,
 * authorisation and level codes, user role, school state, a customer-service contact and palette
 * groups of function entries.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.List;

@Deprecated
public class MePageInfo {

    /**
     * logoUrl : my-logo
     * shopName : my-name
     * shopCode : my-code
     * shopAuthState : 1
     * levelId : 1
     * userRole : 2
     * schoolState : 1
     * customerService : {"id":1,"name":"客服","wechat":"www.123.com","wechatAcct":"123456789","phone":"133********","im":"im"}
     * paletteGroupList : []
     */

    public String logoUrl;
    public String shopName;
    public String shopCode;
    public String phone;
    public int shopAuthState;
    public int levelId;
    public int userRole;
    public int schoolState;
    public CustomerService customerService;
    public List<PaletteGroup> paletteGroupList;
}
