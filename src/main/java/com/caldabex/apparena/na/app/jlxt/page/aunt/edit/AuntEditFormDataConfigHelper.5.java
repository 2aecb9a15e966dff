package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntWorkingExperiences;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormAddCustomLabel;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupCheckSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDataFull;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionary;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseMulitDataCallback;
import com.caldabex.apparena.support.choose.callback.IChooseSingleDataCallback;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.CustomDataHandlerConfig;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.widget.message.MessageManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Builds and caches the data for the aunt edit form groups. The dictionary lists are held in
 * static fields shared by every form built here.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    /**
     * 期望薪资单位
     */
    public static final Map<String, String> EXPECT_SALARY_UNIT_MAP = new LinkedHashMap<>();

    /**
     * These caches stay null until their query answers, and readers check for null before use.
     */
    private static List<ChooseFilterItemData> mAuntCertList;
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;
    private static List<ChooseFilterItemData> mSalaryLevel;
    private static List<ChooseFilterItemData> mSourceTypeList;
    private static IFormGroupCheckSave formGroupCheckSave;
    private static IFormGroupSaveFullData formGroupSaveFullData;

    // Builds the manpower form group: salary level, expected salary, job status,
    // work and training experience, certificates, source type and recommender.
    private static FormGroupItemData initManpowerDataForm() {
        final FormGroupItemData formGroupItemData = new FormGroupItemData();
        formGroupItemData.name = "人力";
        formGroupItemData.pageBtnName = "下一步";
        // Prefetches salary levels so that getValue can turn the stored code into display text
        // when the form is filled.
        querySalaryLevel(false, new IFormQueryDictionaryCallback() {
            public void finish(List<ChooseFilterItemData> list) {
                AuntEditFormDataConfigHelper.mSalaryLevel = list;
            }
        });
        FormItemData formItemData = new FormItemData();
        formItemData.formType = FormItemTypeEnum.input;
        formItemData.field = "salaryLevel";
        formItemData.title = "级别薪资";
        formItemData.hint = "请选择";
        formItemData.enableInput = false;
        // Fills only when skills carries a non-empty salary level code.
        formItemData.formItemValueSetting = new StringFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.salaryLevel);
            }

            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // dataObj holds the level code, while the returned text becomes the shown value.
                formItemData.dataObj = auntInfo.skills.salaryLevel;
                if (AuntEditFormDataConfigHelper.mSalaryLevel != null) {
                    for (ChooseFilterItemData level : AuntEditFormDataConfigHelper.mSalaryLevel) {
                        // Maps the stored level code to its display text by prefix: a code "3"
                        // matches a text beginning "3(". If the list is not loaded or nothing
                        // matches, the raw salaryLevelValue is shown.
                        if (level.text.startsWith(auntInfo.skills.salaryLevelValue + "(")) {
                            return level.text;
                        }
                    }
                }
                return auntInfo.skills.salaryLevelValue;
            }
        };
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                if (formItemData.dataObj != null) {
                    String levelValue = formItemData.dataObj.toString();
                    // Strips anything from the first "(" onward, so "3(5000)" saves as "3". A
                    // plain code is saved unchanged.
                    if (levelValue.contains("(")) {
                        levelValue = levelValue.split("\\(")[0];
                    }
                    AuntEditFormDataConfigHelper.fullDataBySkills(formItemData, saveJson, levelValue);
                }
            }
        };
        formItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            private void showPicker(final FormItemData formItemData, final TextView textView) {
                // Requires mSalaryLevel to be loaded, since both callers check it first.
                ArrayList textList = new ArrayList(AuntEditFormDataConfigHelper.mSalaryLevel.size());
                for (ChooseFilterItemData level : AuntEditFormDataConfigHelper.mSalaryLevel) {
                    textList.add(level.text);
                }
                // Defaults to the current value when there is one, otherwise to the first level.
                ChooseSupportHelper.showPickerBySingle(formItemData.title + "选择", !TextUtils.isEmpty(formItemData.value) ? formItemData.value : (String) textList.get(0), (String[]) textList.toArray(new String[textList.size()]), new IChooseSingleDataCallback() {
                    public void selected(String selectedText) {
                        ArrayList matchedList = new ArrayList();
                        for (ChooseFilterItemData level : AuntEditFormDataConfigHelper.mSalaryLevel) {
                            if (level.text.equals(selectedText)) {
                                matchedList.add(level);
                            }
                        }
                        // Only the first level whose text equals the selection is used. If none
                        // matches, nothing changes.
                        if (matchedList.size() != 0) {
                            ChooseFilterItemData matched = (ChooseFilterItemData) matchedList.get(0);
                            formItemData.value = matched.text;
                            String levelValue = matched.value;
                            textView.setText(matched.text);
                            // Stores the chosen level's code in dataObj, while value keeps the
                            // display text.
                            formItemData.dataObj = levelValue;
                        }
                    }
                });
            }

            public void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh refresh) {
                // If levels are not cached yet, they are fetched and the picker opens in the
                // callback.
                if (AuntEditFormDataConfigHelper.mSalaryLevel == null) {
                    AuntEditFormDataConfigHelper.querySalaryLevel(true, new IFormQueryDictionaryCallback() {
                        public void finish(List<ChooseFilterItemData> list) {
                            AuntEditFormDataConfigHelper.mSalaryLevel = list;
                            showPicker(formItemData, textView);
                        }
                    });
                }
                if (AuntEditFormDataConfigHelper.mSalaryLevel != null) {
                    showPicker(formItemData, textView);
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);
        FormItemData formItemData2 = new FormItemData();
        formItemData2.formType = FormItemTypeEnum.switch_btn;
        formItemData2.field = "salaryLevelShowFlag";
        formItemData2.title = "级别薪资展示到简历";
        formItemData2.desc = "展示";
        formItemData2.enableInput = false;
        formItemData2.formItemValueSetting = new BooleanFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.skills != null;
            }

            protected boolean compare(FormItemData formItemData, AuntInfo auntInfo) {
                return "1".equals(auntInfo.skills.salaryLevelShowFlag);
            }
        };
        formItemData2.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                // The switch reports "true" or another string. "true" saves as "1" and anything
                // else as "0", which matches the "1" check in compare.
                AuntEditFormDataConfigHelper.fullDataBySkills(formItemData, saveJson, String.valueOf("true".equals(value) ? 1 : 0));
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData2);
        FormItemData formItemData3 = new FormItemData();
        formItemData3.neetMarringTop = true;
        formItemData3.formType = FormItemTypeEnum.input;
        formItemData3.field = "expectSalary";
        formItemData3.title = "期望薪资";
        formItemData3.hint = "请选择";
        formItemData3.enableInput = false;
        formItemData3.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                // Merges the four expected-salary keys into the shared skills object. The object
                // is created only if no earlier item has already put one into saveJson. A null
                // dataObj leaves skills empty for this field.
                JSONObject expectSalaryJson = (JSONObject) formItemData.dataObj;
                JSONObject skillsJson;
                if (saveJson.containsKey("skills")) {
                    skillsJson = saveJson.getJSONObject("skills");
                } else {
                    skillsJson = new JSONObject();
                    saveJson.put("skills", skillsJson);
                }
                if (expectSalaryJson != null) {
                    skillsJson.putAll(expectSalaryJson);
                }
            }
        };
        formItemData3.formTextInputClickCallback = new IFormTextInputClickCallback() {
            public void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh refresh) {
                if (AuntEditFormDataConfigHelper.mAuntFormCommonOptionType != null && AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.salaryList != null) {
                    // The JSON is created lazily and kept in dataObj, so later picks edit the same
                    // object that dataFull merges into skills.
                    JSONObject currentJson = (JSONObject) formItemData.dataObj;
                    if (currentJson == null) {
                        currentJson = new JSONObject();
                        formItemData.dataObj = currentJson;
                    }
                    final JSONObject expectSalaryJson = currentJson;
                    String minSalary = expectSalaryJson.getString("minExpectSalary");
                    String maxSalary = expectSalaryJson.getString("maxExpectSalary");
                    String salaryType = expectSalaryJson.getString("expectSalaryType");
                    String salaryUnit = expectSalaryJson.getString("expectSalaryUnit");
                    if (minSalary == null) {
                        minSalary = "";
                    }
                    // Builds the picker's starting selection as dash-joined columns, such as
                    // "3000-5000-unit" or "3000-左右-unit". The unit part is appended only when the
                    // saved unit code is found among the map's values.
                    String defaultText = "1".equals(salaryType) ? minSalary + "-" + "左右" : minSalary + "-" + (maxSalary == null ? "" : maxSalary);
                    if (!TextUtils.isEmpty(salaryUnit)) {
                        Iterator<Map.Entry<String, String>> iterator = AuntEditFormDataConfigHelper.EXPECT_SALARY_UNIT_MAP.entrySet().iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Map.Entry entry = iterator.next();
                            if (((String) entry.getValue()).equals(salaryUnit)) {
                                defaultText = defaultText + "-" + ((String) entry.getKey());
                                break;
                            }
                        }
                    }
                    ArrayList columnList = new ArrayList(2);
                    ArrayList minSalaryList = new ArrayList(2);
                    ArrayList maxSalaryList = new ArrayList(2);
                    // "左右" sits first in the max column and means there is no upper bound.
                    // Choosing it saves an empty max and expectSalaryType 1.
                    maxSalaryList.add("左右");
                    columnList.add(minSalaryList);
                    columnList.add(maxSalaryList);
                    ArrayList unitList = new ArrayList();
                    unitList.addAll(AuntEditFormDataConfigHelper.EXPECT_SALARY_UNIT_MAP.keySet());
                    columnList.add(unitList);
                    // Each salaryList entry such as "3000-5000" adds its halves to the min and max
                    // columns at the same index. Entries without a dash are skipped.
                    for (String salaryRange : AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.salaryList) {
                        if (salaryRange.contains("-")) {
                            String[] rangeParts = salaryRange.split("-");
                            minSalaryList.add(rangeParts[0]);
                            maxSalaryList.add(rangeParts[1]);
                        }
                    }
                    final FormItemData formItemData2 = formItemData;
                    final TextView textView2 = textView;
                    ChooseSupportHelper.showPickerByArray("", "", 1, new String[]{"最低薪资(元)", "最高薪资(元)", ""}, defaultText, columnList, new IChooseMulitDataCallback() {
                        public void selected(String... selectedValues) {
                            String rangeText;
                            if (selectedValues.length >= 2) {
                                expectSalaryJson.put("minExpectSalary", selectedValues[0]);
                                if ("左右".equals(selectedValues[1])) {
                                    expectSalaryJson.put("maxExpectSalary", "");
                                    expectSalaryJson.put("expectSalaryType", 1);
                                } else {
                                    expectSalaryJson.put("maxExpectSalary", selectedValues[1]);
                                    expectSalaryJson.put("expectSalaryType", 0);
                                }
                                // The display text is rebuilt from the JSON just written. For
                                // example, min 3000 with "左右" gives "3000-左右/unit", and min 3000
                                // with max 5000 gives "3000-5000/unit".
                                String min = expectSalaryJson.getString("minExpectSalary");
                                String max = expectSalaryJson.getString("maxExpectSalary");
                                if ("1".equals(expectSalaryJson.getString("expectSalaryType"))) {
                                    rangeText = min + "-" + "左右";
                                } else {
                                    rangeText = min + "-" + max;
                                }
                                String displayText = rangeText + "/" + selectedValues[2];
                                formItemData2.value = displayText;
                                textView2.setText(displayText);
                                // The picker shows the map key, but the saved expectSalaryUnit is
                                // the map value for that key.
                                expectSalaryJson.put("expectSalaryUnit", AuntEditFormDataConfigHelper.EXPECT_SALARY_UNIT_MAP.get(selectedValues[2]));
                            }
                        }
                    });
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData3);
        FormItemData formItemData4 = new FormItemData();
        formItemData4.formType = FormItemTypeEnum.switch_btn;
        formItemData4.field = "expectSalaryShowFlag";
        formItemData4.title = "期望薪资展示到简历";
        formItemData4.desc = "展示";
        formItemData4.enableInput = false;
        formItemData4.formItemValueSetting = new BooleanFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.skills != null;
            }

            protected boolean compare(FormItemData formItemData, AuntInfo auntInfo) {
                return "1".equals(auntInfo.skills.expectSalaryShowFlag);
            }
        };
        formItemData4.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                AuntEditFormDataConfigHelper.fullDataBySkills(formItemData, saveJson, String.valueOf("true".equals(value) ? 1 : 0));
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData4);
        FormItemData formItemData5 = new FormItemData();
        formItemData5.neetMarringTop = true;
        formItemData5.formType = FormItemTypeEnum.select_grid;
        formItemData5.neetMarringTop = true;
        formItemData5.require = true;
        formItemData5.field = "jobStatus";
        formItemData5.title = "状态";
        formItemData5.needMulitChoose = false;
        formItemData5.formQueryDictionary = new IFormQueryDictionary() {
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                // If the common options have not loaded, the callback is never called and the grid
                // gets no choices.
                if (AuntEditFormDataConfigHelper.mAuntFormCommonOptionType != null && AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.jobStatusList != null) {
                    ArrayList statusList = new ArrayList(AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.jobStatusList.size());
                    for (AuntFormCommonOptionTypeItem item : AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.jobStatusList) {
                        ChooseFilterItemData statusData = new ChooseFilterItemData(item.text, item.value);
                        statusData.needCheckedTick = true;
                        statusList.add(statusData);
                    }
                    queryDictionaryCallback.finish(statusList);
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData5);
        FormItemData formItemData6 = new FormItemData();
        formItemData6.neetMarringTop = true;
        formItemData6.formType = FormItemTypeEnum.train;
        formItemData6.field = "workingExperiencesList";
        formItemData6.title = "工作经历";
        formItemData6.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                if (formItemData.dataObj != null) {
                    List experienceList = (List) formItemData.dataObj;
                    // Experiences are appended to any array already in saveJson. A null or empty
                    // list writes nothing, so no empty array is sent.
                    if (experienceList != null && experienceList.size() != 0) {
                        JSONArray jsonArray;
                        if (saveJson.containsKey("workingExperiencesList")) {
                            jsonArray = saveJson.getJSONArray("workingExperiencesList");
                        } else {
                            jsonArray = new JSONArray();
                            saveJson.put("workingExperiencesList", jsonArray);
                        }
                        jsonArray.addAll(experienceList);
                    }
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData6);
        // Items 7 to 11 start hidden and are also collected here for the tag_flow item at the end.
        // Each is still added to the group list, so fullData and saving visit it directly.
        List<FormItemData> tagList = new ArrayList<>(6);
        FormItemData formItemData7 = new FormItemData();
        tagList.add(formItemData7);
        formItemData7.formType = FormItemTypeEnum.input;
        formItemData7.visible = false;
        formItemData7.field = "sittingMonthNum";
        formItemData7.title = "月子个数";
        formItemData7.hint = "请输入月子个数";
        formItemData7.showInputType = 2;
        formItemData7.needRightIcon = false;
        formItemData7.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                AuntEditFormDataConfigHelper.fullDataBySkills(formItemData, saveJson, value);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData7);
        queryCertList(false, new IFormQueryDictionaryCallback() {
            public void finish(List<ChooseFilterItemData> list) {
                AuntEditFormDataConfigHelper.mAuntCertList = list;
            }
        });
        FormItemData formItemData8 = new FormItemData();
        tagList.add(formItemData8);
        formItemData8.formType = FormItemTypeEnum.select_grid;
        formItemData8.visible = false;
        formItemData8.field = "auntCert";
        formItemData8.title = "专业证书";
        formItemData8.needMulitChoose = true;
        formItemData8.formItemValueSetting = new StringListFormItemValueSetting() {
            protected List<String> getDataList(AuntInfo auntInfo) {
                return auntInfo.skills != null ? auntInfo.skills.auntCert : null;
            }

            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                List<String> dataList = getDataList(auntInfo);
                // Certificate visibility follows the loaded data: it is shown only when the aunt
                // already has at least one certificate.
                formItemData.visible = dataList != null && !dataList.isEmpty();
            }
        };
        formItemData8.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                List<String> certList = new ArrayList<>();
                // A comma-separated value is split into a list and a single value becomes a
                // one-item list. An empty value removes auntCert from skills instead of saving an
                // empty list.
                if (value.contains(",")) {
                    certList = Arrays.asList(value.split(","));
                } else if (!TextUtils.isEmpty(value)) {
                    certList.add(value);
                }
                JSONObject skillsJson;
                if (saveJson.containsKey("skills")) {
                    skillsJson = saveJson.getJSONObject("skills");
                } else {
                    skillsJson = new JSONObject();
                    saveJson.put("skills", skillsJson);
                }
                if (TextUtils.isEmpty(value)) {
                    skillsJson.remove(formItemData.field);
                } else {
                    skillsJson.put(formItemData.field, certList);
                }
            }
        };
        formItemData8.formQueryDictionary = new IFormQueryDictionary() {
            public void query(final IFormQueryDictionaryCallback queryDictionaryCallback) {
                // Uses the cached certificate list when present, otherwise fetches it and caches
                // it before answering.
                if (AuntEditFormDataConfigHelper.mAuntCertList != null) {
                    queryDictionaryCallback.finish(AuntEditFormDataConfigHelper.mAuntCertList);
                } else {
                    AuntEditFormDataConfigHelper.queryCertList(true, new IFormQueryDictionaryCallback() {
                        public void finish(List<ChooseFilterItemData> list) {
                            AuntEditFormDataConfigHelper.mAuntCertList = list;
                            queryDictionaryCallback.finish(AuntEditFormDataConfigHelper.mAuntCertList);
                        }
                    });
                }
            }
        };
        formItemData8.formAddCustomLabel = new IFormAddCustomLabel() {
            public void addCustomLabel(String label, IFormAddCustomLabelCallback addCustomLabelCallback) {
                AuntEditFormDataConfigHelper.addCustomDataLabel(4, label, AuntEditFormDataConfigHelper.mAuntCertList, addCustomLabelCallback);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData8);
        FormItemData formItemData9 = new FormItemData();
        tagList.add(formItemData9);
        formItemData9.formType = FormItemTypeEnum.train;
        formItemData9.visible = false;
        formItemData9.field = "trainExperiencesList";
        formItemData9.title = "培训经历";
        formItemData9.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                if (formItemData.dataObj != null) {
                    List experienceList = (List) formItemData.dataObj;
                    if (experienceList != null && experienceList.size() != 0) {
                        JSONArray jsonArray;
                        if (saveJson.containsKey("trainExperiencesList")) {
                            jsonArray = saveJson.getJSONArray("trainExperiencesList");
                        } else {
                            jsonArray = new JSONArray();
                            saveJson.put("trainExperiencesList", jsonArray);
                        }
                        jsonArray.addAll(experienceList);
                    }
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData9);
        querySourceTypeList(false, new IFormQueryDictionaryCallback() {
            public void finish(List<ChooseFilterItemData> list) {
                AuntEditFormDataConfigHelper.mSourceTypeList = list;
            }
        });
        FormItemData formItemData10 = new FormItemData();
        tagList.add(formItemData10);
        formItemData10.visible = false;
        formItemData10.formType = FormItemTypeEnum.input;
        formItemData10.field = "sourceType";
        formItemData10.title = "来源类型";
        formItemData10.enableInput = false;
        formItemData10.formItemValueSetting = new TimeFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return !TextUtils.isEmpty(auntInfo.sourceType);
            }

            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.sourceType;
            }

            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                // The field is visible only when the aunt already has a source type.
                formItemData.visible = ifCanSetting(auntInfo);
            }
        };
        formItemData10.formTextInputClickCallback = new IFormTextInputClickCallback() {
            public void click(final FormItemData formItemData, final TextView textView, IFormTextInputClickLaterRefresh refresh) {
                if (AuntEditFormDataConfigHelper.mSourceTypeList != null) {
                    for (ChooseFilterItemData sourceType : AuntEditFormDataConfigHelper.mSourceTypeList) {
                        // Resets every check mark on each open so that only the entry whose text
                        // equals the current value is ticked.
                        sourceType.checked = sourceType.text.equals(formItemData.value);
                    }
                    SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
                    selectBoxConfig.selectType = 0;
                    selectBoxConfig.needOkBtn = true;
                    selectBoxConfig.needSelectedTick = true;
                    selectBoxConfig.needLongPress = true;
                    selectBoxConfig.mCustomDataHandlerConfigs = new ArrayList(1);
                    CustomDataHandlerConfig customDataHandlerConfig = new CustomDataHandlerConfig();
                    customDataHandlerConfig.type = "input";
                    customDataHandlerConfig.matchValue = "-999";
                    customDataHandlerConfig.title = "新建来源";
                    customDataHandlerConfig.desc = "最多10个字哦～";
                    customDataHandlerConfig.placeholder = "请输入内容";
                    customDataHandlerConfig.maxInputLength = 10;
                    selectBoxConfig.mCustomDataHandlerConfigs.add(customDataHandlerConfig);
                    ChooseSupportHelper.showPickerByBox(AuntEditFormDataConfigHelper.mSourceTypeList, selectBoxConfig, new ISelectBoxCallback() {
                        public void cancel() {
                        }

                        public void selectFinish(List<ChooseFilterItemData> selectedList, List<ChooseFilterItemData> pressedList) {
                            if (selectedList != null && selectedList.size() != 0) {
                                ChooseFilterItemData selected = selectedList.get(0);
                                final String selectedText = selected.text;
                                // A newly typed source is first added to the dictionary. The field
                                // and text view update only in addFinish, so the return skips the
                                // immediate update below.
                                if (selected.inputAddFlag) {
                                    // a newly typed source is saved as a custom label before it is shown
                                    AuntEditFormDataConfigHelper.addCustomDataLabel(26, selected.text, AuntEditFormDataConfigHelper.mSourceTypeList, new IFormAddCustomLabelCallback() {
                                        public void addFinish(ChooseFilterItemData addedData) {
                                            formItemData.value = selectedText;
                                            textView.setText(selectedText);
                                        }
                                    });
                                    return;
                                }
                                formItemData.value = selectedText;
                                textView.setText(selectedText);
                            } else if (pressedList != null && pressedList.size() != 0) {
                                ChooseFilterItemData pressed = pressedList.get(0);
                                final String pressedValue = pressed.value;
                                final String pressedText = pressed.text;
                                // only custom sources may be deleted
                                Iterator iterator = AuntEditFormDataConfigHelper.mSourceTypeList.iterator();
                                ChooseFilterItemData candidate;
                                // Scans for an entry with the pressed value that also has
                                // customFlag set. Only custom sources can be deleted, and if none
                                // matches, the method returns without showing the dialog.
                                do {
                                    if (!iterator.hasNext()) {
                                        return;
                                    }
                                    candidate = (ChooseFilterItemData) iterator.next();
                                } while (!candidate.value.equals(pressedValue) || !candidate.customFlag);
                                MessageManager.showDialog(0, "提示", String.format("您确定要删除“%s”吗？", pressedText), () -> {
                                    // The stream filter below needs API level 24, so on older
                                    // devices confirming the dialog does nothing.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        AuntEditFormDataConfigHelper.deleteAuntEditDictionary(pressedValue, new Runnable() {
                                            public void run() {
                                                // After the server confirms the delete, the entry is
                                                // filtered out of the cache and the field is cleared
                                                // if it was showing the deleted text. The cache is
                                                // then dropped and fetched again, so the picker
                                                // stays unusable until that fetch returns.
                                                AuntEditFormDataConfigHelper.mSourceTypeList = (List) AuntEditFormDataConfigHelper.mSourceTypeList.stream().filter(new Predicate<ChooseFilterItemData>() {
                                                    public boolean test(ChooseFilterItemData sourceType) {
                                                        return !sourceType.value.equals(pressedValue);
                                                    }
                                                }).collect(Collectors.toList());
                                                if (pressedText.equals(formItemData.value)) {
                                                    formItemData.value = null;
                                                    textView.setText("");
                                                }
                                                AuntEditFormDataConfigHelper.mSourceTypeList = null;
                                                AuntEditFormDataConfigHelper.querySourceTypeList(false, new IFormQueryDictionaryCallback() {
                                                    public void finish(List<ChooseFilterItemData> list) {
                                                        AuntEditFormDataConfigHelper.mSourceTypeList = list;
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }, true, null);
                            }
                        }
                    });
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData10);
        FormItemData formItemData11 = new FormItemData();
        tagList.add(formItemData11);
        formItemData11.formType = FormItemTypeEnum.input;
        formItemData11.visible = false;
        formItemData11.field = "recommender";
        formItemData11.title = "推荐人";
        formItemData11.needRightIcon = false;
        formItemData11.maxLength = 5;
        formItemData11.formItemValueSetting = new TimeFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return !TextUtils.isEmpty(auntInfo.recommender);
            }

            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.recommender;
            }

            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                // The field is visible only when the aunt already has a recommender.
                formItemData.visible = ifCanSetting(auntInfo);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData11);
        FormItemData formItemData12 = new FormItemData();
        formItemData12.formType = FormItemTypeEnum.tag_flow;
        formItemData12.tagList = tagList;
        formGroupItemData.mFormItemDataList.add(formItemData12);
        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            public void fullData(String groupKey, Object source) {
                // A null source is ignored entirely, and the form is not refreshed.
                if (source == null) {
                    return;
                }
                // Only the "auntInfo" key fills the items. Any other key falls through to the
                // refresh alone.
                if (groupKey.equals("auntInfo")) {
                    AuntInfo auntInfo = (AuntInfo) source;
                    formGroupItemData.orgData = auntInfo;
                    // A JSON copy of the aunt is used so default fields can be read from skills by
                    // their field name.
                    JSONObject auntJson = JSON.parseObject(JSON.toJSONString(auntInfo));
                    auntJson.getJSONObject("detail");
                    JSONObject skillsJson = auntJson.getJSONObject("skills");
                    for (FormItemData itemData : formGroupItemData.mFormItemDataList) {
                        if (TextUtils.isEmpty(itemData.field)) {
                            continue;
                        }
                        // Items with their own value setting fill themselves and skip the switch
                        // below.
                        if (itemData.formItemValueSetting != null) {
                            itemData.formItemValueSetting.valueSetting(itemData, auntInfo);
                            continue;
                        }
                        switch (itemData.field) {
                            case "expectSalary":
                                if (auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.minExpectSalary)) {
                                    // The display uses "/" before the unit, such as
                                    // "3000-左右/unit". This differs from the dash-joined form the
                                    // picker uses as its default.
                                    String salaryText = auntInfo.skills.minExpectSalary + "-" + ("1".equals(auntInfo.skills.expectSalaryType) ? "左右" : auntInfo.skills.maxExpectSalary);
                                    if (!TextUtils.isEmpty(auntInfo.skills.getExpectSalaryUnitText())) {
                                        salaryText = salaryText + "/" + auntInfo.skills.getExpectSalaryUnitText();
                                    }
                                    itemData.value = salaryText;
                                    itemData.orgValue = salaryText;
                                    // dataObj gets a fresh JSON holding the four salary keys, so
                                    // picker edits never touch auntInfo.skills.
                                    JSONObject expectSalaryJson = new JSONObject();
                                    expectSalaryJson.put("minExpectSalary", auntInfo.skills.minExpectSalary);
                                    expectSalaryJson.put("maxExpectSalary", auntInfo.skills.maxExpectSalary);
                                    expectSalaryJson.put("expectSalaryType", auntInfo.skills.expectSalaryType);
                                    expectSalaryJson.put("expectSalaryUnit", auntInfo.skills.expectSalaryUnit);
                                    itemData.dataObj = expectSalaryJson;
                                }
                                break;
                            case "jobStatus":
                                itemData.value = auntInfo.jobStatus;
                                itemData.orgValue = auntInfo.jobStatus;
                                break;
                            case "trainExperiencesList":
                                if (auntInfo.trainExperiencesList != null && auntInfo.trainExperiencesList.size() != 0) {
                                    itemData.visible = true;
                                    itemData.orgData = auntInfo.trainExperiencesList;
                                    // The JSON round-trip gives dataObj its own copy of the list,
                                    // separate from orgData. value and orgValue hold the same JSON
                                    // string.
                                    String trainJson = JSON.toJSONString(auntInfo.trainExperiencesList);
                                    itemData.dataObj = JSON.parseArray(trainJson, AuntWorkingExperiences.class);
                                    itemData.value = trainJson;
                                    itemData.orgValue = trainJson;
                                }
                                break;
                            case "workingExperiencesList":
                                if (auntInfo.workingExperiencesList != null && auntInfo.workingExperiencesList.size() != 0) {
                                    itemData.visible = true;
                                    itemData.orgData = auntInfo.workingExperiencesList;
                                    String workingJson = JSON.toJSONString(auntInfo.workingExperiencesList);
                                    itemData.dataObj = JSON.parseArray(workingJson, AuntWorkingExperiences.class);
                                    itemData.value = workingJson;
                                    itemData.orgValue = workingJson;
                                }
                                break;
                            default:
                                if (skillsJson != null) {
                                    // Default fields are read from skills by field name. A
                                    // non-empty value makes the item visible, but an empty one
                                    // never hides it.
                                    itemData.value = skillsJson.getString(itemData.field);
                                    itemData.orgValue = skillsJson.getString(itemData.field);
                                    if (!TextUtils.isEmpty(itemData.value)) {
                                        itemData.visible = true;
                                    }
                                }
                                break;
                        }
                    }
                    // saveFlag is set only after aunt data has been applied.
                    formGroupItemData.saveFlag = true;
                }
                if (formGroupItemData.formRefreshData != null) {
                    formGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };
        // Copies whatever handlers the static fields hold right now, so they must be assigned
        // before this group is built.
        formGroupItemData.formGroupCheckSave = formGroupCheckSave;
        formGroupItemData.formGroupSaveFullData = formGroupSaveFullData;
        formGroupItemData.formSave = new IFormSave() {
            public void save(FormGroupItemData groupData, IFormGroupSaveCallback saveCallback) {
                // The save body is assembled by the shared full-data handler and then posted to
                // the fourth-step endpoint.
                JSONObject saveJson = groupData.formGroupSaveFullData.saveFullData(null, groupData);
                Log.i("BM001_LOG", saveJson.toString());
                AuntEditFormDataConfigHelper.saveAuntInfo("/b/aunt/saveAuntByFourthStep", saveJson, groupData, saveCallback);
            }
        };
        return formGroupItemData;
    }
}
