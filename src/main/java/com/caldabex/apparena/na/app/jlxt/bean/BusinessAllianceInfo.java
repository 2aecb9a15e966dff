/*
 * Carries a business alliance's approval state and identity. Static helpers record alliance
 * membership in a parameter map and later read that flag back to prefix URLs with
 * "/league-business". configParam writes the flag that replaceUrl and extract read, so it must run
 * on the map first.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class BusinessAllianceInfo implements Serializable {

    /**
     * 申请中
     */
    public static final int APPLY_WAIT = 0;
    /**
     * 申请成功
     */
    public static final int APPLY_SUCCESS = 1;
    /**
     * 申请失败
     */
    public static final int APPLY_ERROR = 2;
    /**
     * 没有申请
     */
    public static final int NOT_APPLY = 3;

    /**
     * 审核状态
     */
    public Integer approveState;

    /**
     * 原因
     */
    public String reasone;

    public String logo;
    public String name;
    public String id;

    /**
     * A non-null alliance adds its id and sets both flags to 1. Null sets both flags to 0 and adds
     * no id.
     */
    public static void configParam(Map map, BusinessAllianceInfo businessAllianceInfo) {
        if (businessAllianceInfo != null) {
            map.put("businessLeagueId", businessAllianceInfo.id);
            map.put("hasBelongBusinessLeague", 1);
            map.put("businessLeagueHttpUrl", 1);
        } else {
            map.put("hasBelongBusinessLeague", 0);
            map.put("businessLeagueHttpUrl", 0);
        }
    }

    public String groupType;

    /**
     * Prefixes only when the integer value is exactly 1. For example, "/order/list" becomes
     * "/league-business/order/list", while a missing key or a 0 leaves the url unchanged.
     */
    public static String replaceUrl(JSONObject extra, String url) {
        Integer aBoolean = extra.getInteger("businessLeagueHttpUrl");
        if (aBoolean != null && aBoolean == 1) {
            return "/league-business" + url;
        }
        return url;
    }

    /**
     * Same rule for a plain map, reading the Integer that configParam stored.
     */
    public static String replaceUrl(Map extra, String url) {
        if (extra.containsKey("businessLeagueHttpUrl") && 1 == (int) extra.get("businessLeagueHttpUrl")) {
            return "/league-business" + url;
        }
        return url;
    }

    /**
     * Any non-null alliance prefixes the url, whatever its approveState.
     */
    public static String replaceUrl(BusinessAllianceInfo alliance, String url) {
        if (alliance != null) {
            return "/league-business" + url;
        }
        return url;
    }

    /**
     * Returns a blank instance with no id or name, serving only as a marker that the map carries
     * the alliance flag. Otherwise it returns null.
     */
    public static BusinessAllianceInfo extract(Map extra) {
        if (extra.containsKey("businessLeagueHttpUrl") && 1 == (int) extra.get("businessLeagueHttpUrl")) {
            return new BusinessAllianceInfo();
        }
        return null;
    }
}
