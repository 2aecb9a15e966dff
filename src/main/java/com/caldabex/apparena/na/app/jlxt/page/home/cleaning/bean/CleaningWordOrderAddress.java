/*
 * Contact and address for an order; every field starts as an empty string rather than null.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

public class CleaningWordOrderAddress {
    public String name = "";
    public String phone = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String address = "";
    public String houseNumber = "";
}
