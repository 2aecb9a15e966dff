/*
 * Describes one assurance entry by type, name, secured flag and theme colour. The constructor
 * leaves lastIndex false and the credit list null.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.List;

public class AuntSecurityAssuranceData {

    public int type;
    public String name;
    public boolean security;
    public int themeColor;
    public boolean lastIndex;

    public List<AuntCreditInfoData> auntCreditInfoDataList;

    public AuntSecurityAssuranceData(int type, String name, boolean security, int themeColor) {
        this.type = type;
        this.name = name;
        this.security = security;
        this.themeColor = themeColor;
    }
}
