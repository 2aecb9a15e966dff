/*
 * Holds a shop's profile: logo and names, state codes, opening hours, business days, rating
 * figures, and an address with region ids and coordinates. All numeric fields are primitives, so
 * missing data reads as 0. For latitude and longitude that 0 is a real coordinate, not an unknown
 * marker.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.List;

public class ShopInfo {

    /**
     * logoUrl : my-logo
     * shopName : my-name
     * shopCode : my-code
     * admin : admin
     * authState : 1
     * levelId : 1
     * creditFlag : 0
     * jfeState : 1
     * shopOpenHour : 09:00
     * shopCloseHour : 21:00
     * bizDayList : [1,2,3,4,5,6,7]
     * evalAvgScore : 5
     * evalNum : 10
     * score : 99
     */

    public String logoUrl;
    public String shopName;
    public String shopCode;
    public String admin;
    public int authState;
    public int levelId;
    public int creditFlag;
    public int jfeState;
    /**
     * 完善开关 1-已开启，0-未开启
     */
    public int improveState;
    public String shopOpenHour;
    public String shopCloseHour;
    /**
     * Holds day numbers, 1 to 7 in the sample above, and is null when absent.
     */
    public List<Integer> bizDayList;
    public int evalAvgScore;
    public int evalNum;
    public int score;

    public String id;
    public String companyCode;
    public String name;
    public String tel;
    public String addTime;
    public String industry;
    public String introduction;
    public int provinceId;
    public int cityId;
    public int districtId;
    public String province;
    public String city;
    public String district;
    public String address;
    public String houseNumber;
    public double latitude;
    public double longitude;

}
