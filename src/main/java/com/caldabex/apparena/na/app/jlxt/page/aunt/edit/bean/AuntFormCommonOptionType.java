/*
 * Groups the choice lists the aunt edit form can offer. Some are structured items with an id, a
 * value and text, and the rest are plain strings. It has no logic, so callers fill and read its
 * public fields directly.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean;

import java.util.List;

public class AuntFormCommonOptionType {
    public List<AuntFormCommonOptionTypeItem> marriedList;
    public List<AuntFormCommonOptionTypeItem> evalList;
    public List<AuntFormCommonOptionTypeItem> jobStatusList;
    public List<AuntFormCommonOptionTypeItem> languageList;
    public List<AuntFormCommonOptionTypeItem> bloodTypeList;
    public List<AuntFormCommonOptionTypeItem> education;

    public List<String> familyMemberList;
    public List<String> workTimeList;
    public List<String> salaryList;
    public List<String> chineseZodiac;
    public List<String> constellation;
    public List<String> religionTextList;
    public List<String> platformServiceList;

    /**
     * Marked deprecated but still kept as a plain string list like those above.
     */
    @Deprecated
    public List<String> cuisineTextList;
}
