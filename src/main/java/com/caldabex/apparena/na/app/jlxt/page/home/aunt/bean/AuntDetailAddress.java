package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

/**
 * Holds the province, city and district parts of an aunt's address.
 */
public class AuntDetailAddress {
    public String province;
    public String city;
    public String district;
}
