package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 阿姨信用信息的一项（AuntSecurityAssuranceData 的列表元素）
 */
public class AuntCreditInfoData {
}
