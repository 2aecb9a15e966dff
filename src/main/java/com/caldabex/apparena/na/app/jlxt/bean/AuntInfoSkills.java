/*
 * Holds an aunt's certificates, skills, cuisines, languages and salary settings. It also turns the
 * stored salary-unit code back into its display label by a reverse lookup in the edit form's unit
 * map.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import android.text.TextUtils;

import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;

import java.util.List;
import java.util.Map;

public class AuntInfoSkills {

    public List<String> auntCert;
    public String workingLife;
    public String enterProfessionTime;

    public List<String> composite;
    public List<String> cuisine;
    public List<String> language;

    public String minExpectSalary;
    public String maxExpectSalary;
    //salaryLevelValue 为时 为salaryLevel 的id 映射
    public String salaryLevel;
    public String salaryLevelValue;
    public String salaryLevelShowFlag;
    public String expectSalaryShowFlag;
    public String expectSalaryType;
    public String expectSalaryUnit;
    public String sittingMonthNum;

    /**
     * Scans EXPECT_SALARY_UNIT_MAP for the entry whose value equals expectSalaryUnit and returns
     * that entry's key. An empty or null unit, or one with no matching entry, yields "". If two
     * keys share the value, the first one reached in the map's iteration order wins.
     */
    public String getExpectSalaryUnitText() {
        if (TextUtils.isEmpty(expectSalaryUnit)) {
            return "";
        }
        for (Map.Entry<String, String> stringStringEntry : AuntEditFormDataConfigHelper.EXPECT_SALARY_UNIT_MAP.entrySet()) {
            if (stringStringEntry.getValue().equals(this.expectSalaryUnit)) {
                return stringStringEntry.getKey();
            }
        }
        return "";
    }
}
