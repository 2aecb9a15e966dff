/*
 * Serializable company profile for a large-screen display, with address parts, banner URLs,
 * contact numbers, logo, introduction and validity times. Its boxed numeric fields stay null when
 * absent, unlike primitives.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.io.Serializable;
import java.util.List;

public class CompanyBigScreenVO implements Serializable{

    public String address;
    public List<String> bannerList;
    public String city;
    public String companyId;
    public String customerPhone;
    public String district;
    public Long effectTime;
    public Long expireTime;
    public Long id;
    public String introduce;
    public String logoUrl;
    public String name;
    public String province;
    public Integer regionId;
    public String shortName;
    public Integer state;
    public String tel;
    public Integer type;
    public String unionCode;

}
