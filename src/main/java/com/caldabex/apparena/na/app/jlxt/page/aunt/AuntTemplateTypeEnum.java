/*
 * Lists the numbered template types, each with an id and a display name, with MAX sharing T_8's id
 * as the highest supported version. valueOfId resolves an id by scanning values() while skipping
 * MAX, and falls back to T_1 for any unknown id. getName formats as id-name, so T_3 gives 3-旗舰版.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

public enum AuntTemplateTypeEnum {
    T_1(1, "简约版"),
    T_2(2, "经典版"),
    T_3(3, "旗舰版"),
    T_4(4, "月嫂版"),
    T_5(5, "时尚版"),
    T_6(6, "典雅版"),
    T_7(7, "新春版"),
    T_8(8, "教师版"),

    MAX(T_8.id, "最大支持版本");

    private String name;
    private int id;

    AuntTemplateTypeEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return id + "-" + name;
    }

    public static AuntTemplateTypeEnum valueOfId(int id) {
        for (AuntTemplateTypeEnum item : values()) {
            if (item.id == id && item != MAX) return item;
        }
        return T_1;
    }

    public int getId() {
        return id;
    }
}
