/*
 * Keeps two static lookup tables between media-type codes and their display names, plus constants
 * for those codes. Alongside them it holds the photo and video URL lists for an aunt's album,
 * grouped by category. Both tables are filled in the same static block and mirror each other. A
 * new category must be added to both, or type-to-name and name-to-type lookups stop agreeing.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuntPhotoVideo {
    public static final Map<String, String> mTypeToNameMapping = new HashMap<>(6);
    public static final Map<String, String> mNameToTypeMapping = new HashMap<>(6);

    static {
        // Codes are strings, not numbers, because they serve as keys here and as values in
        // mNameToTypeMapping, so a lookup must pass "1" and not 1.
        mTypeToNameMapping.put("1","资格证照片");
        mTypeToNameMapping.put("2","生活照片");
        mTypeToNameMapping.put("3","介绍视频");
        mTypeToNameMapping.put("4","保险照片");
        mTypeToNameMapping.put("5","体检照片");
        mTypeToNameMapping.put("6","上户照片");
        mTypeToNameMapping.put("7","月子餐照片");
        mTypeToNameMapping.put("8","辅食照片");
        mTypeToNameMapping.put("9","做饭厨艺照片");
        mTypeToNameMapping.put("10","客户好评");
        mTypeToNameMapping.put("999","添加内部可见照片和视频");

        mNameToTypeMapping.put("资格证照片","1");
        mNameToTypeMapping.put("生活照片","2");
        mNameToTypeMapping.put("介绍视频","3");
        mNameToTypeMapping.put("保险照片","4");
        mNameToTypeMapping.put("体检照片","5");
        mNameToTypeMapping.put("上户照片","6");
        mNameToTypeMapping.put("月子餐照片","7");
        mNameToTypeMapping.put("辅食照片","8");
        mNameToTypeMapping.put("做饭厨艺照片","9");
        mNameToTypeMapping.put("客户好评","10");
        mNameToTypeMapping.put("添加内部可见照片和视频","999");
    }

    /**
     * PHOTO_NAME_INNER and SORT_INDE_INNER equal the "999" pair stored in both maps, so the
     * internally visible group can be found by either its name or its code. For example,
     * mNameToTypeMapping.get(PHOTO_NAME_INNER) returns SORT_INDE_INNER.
     */
    public static final String PHOTO_NAME_INNER = "添加内部可见照片和视频";

    /**
     * Each SORT_INDE constant matches a key in mTypeToNameMapping, so
     * mTypeToNameMapping.get(SORT_INDE_CERT) finds the name stored under "1". Changing a constant
     * without changing the maps breaks that lookup.
     */
    public static final String SORT_INDE_INNER = "999";
    //资格证
    public static final String SORT_INDE_CERT = "1";
    //生活照片
    public static final String SORT_INDE_WORK = "2";
    //介绍视频
    public static final String SORT_INDE_INTRODUCE = "3";
    //保险
    public static final String SORT_INDE_INSURANCE = "4";
    //体检照片
    public static final String SORT_INDE_BODY_INSPECTION = "5";
    //上户照片
    public static final String SORT_INDE_CONFINEMENT_MEAL = "6";
    //月子餐照片
    public static final String SORT_INDE_CONCEPTION = "7";
    //辅食照片
    public static final String SORT_INDE_FOOD = "8";
    //做饭厨艺照片
    public static final String SORT_INDE_COOK = "9";
    //    客户好评
    public static final String SORT_INDE_CUSTOMER_FEEDBACK = "10";
    /**
     * 保驾护航
     */
    public String albumOrder;//字符串对应上面的排序
    public List<String> certPhotos;//资格证照片
    public List<String> waterPhotos;//用水照片
    public List<String> innerPhotos;//添加内部可见照片和视频
    /**
     * 优质推荐信
     */
    public List<String> photos;//照片
    public List<String> videos;//视频

    /**
     * 特色技能
     */
    public List<String> workPhotos;//工作照片

    /**
     * 人物介绍
     */
    public List<String> introduceVideos;//介绍视频

    /**
     * 体检信息
     */
    public String bodyInspectionDate;//体检时间
    public List<String> bodyInspectionPhotos;//照片
    /**
     * 保险扫描件
     */
    public String insuranceDate;//保险时间
    public List<String> insurancePhotos;//保险证照片
    /**
     * 上户流程
     */
    public List<String> confinementMealPhotos;//上户照片
    /**
     * 月子餐
     */
    public List<String> cookingPhotos;//月子餐照片
    /**
     * 辅食
     */
    public List<String> foodPhotos;//辅食照片
    /**
     * 客户好评
     */
    public List<String> customerFeedbackPhotos;//客户好评

}
