/*
 * Plain holder of app settings; configCustomParam in RNFacadeActivity sets only appName,
 * companyId, mainThemeColor and appConfigName, so the other fields stay null and keyId 0.
 */
package com.caldabex.apparena.rn.service;

public class AppConfig {
    public String appName;
    public String companyId;  // 公司id
    public String mainThemeColor;  // 应用主题色
    public String appConfigName;
    public String wxAppId;
    public String wxAppSecret;
    public String wxAppUniversalLink;
    public String umengAppId;
    public String umengAppUniversalLink;
    public String umengAppRedirectUrl;
    public String cmpAppId;
    public String cmpUserName;
    public String publicKey;
    public int keyId;

}
