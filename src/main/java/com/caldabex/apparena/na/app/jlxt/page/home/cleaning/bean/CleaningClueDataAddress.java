/*
 * Address parts that the clue list item joins, with no separators, for display.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean;

public class CleaningClueDataAddress {
    public String province;
    public String city;
    public String district;
    public String address;
    public String houseNumber;
}
