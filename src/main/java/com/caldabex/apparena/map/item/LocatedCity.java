/*
 * The located city shown in the list's first row; whatever its name or pinyin, its section is
 * always SECTION.
 */
package com.caldabex.apparena.map.item;

/**
 * 列表首项：当前定位到的城市
 */
public class LocatedCity extends City {

    /**
     * 定位城市的分组名
     */
    public static final String SECTION = "定位";

    private String province;
    private String code;

    public LocatedCity(String name, String province, String code) {
        super(name, "");
        this.province = province;
        this.code = code;
    }

    @Override
    public String getSection() {
        return SECTION;
    }
}
