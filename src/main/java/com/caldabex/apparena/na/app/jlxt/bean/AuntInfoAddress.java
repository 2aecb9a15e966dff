package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 阿姨现住地址
 */
public class AuntInfoAddress {
    public String province;
    public String city;
    public String district;
    /**
     * 详细地址
     */
    public String address;
    /**
     * Two coordinates as text.
     */
    public String[] location;

    /**
     * 省市区, missing parts left out, e.g. "广东省深圳市南山区".
     */
    @Override
    public String toString() {
        return (province == null ? "" : province) + (city == null ? "" : city) + (district == null ? "" : district);
    }
}
