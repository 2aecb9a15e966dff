package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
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
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputCheckDataValid;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseSingleDataCallback;
import com.caldabex.apparena.support.choose.callback.IChooseTimeCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.ChooseTimeTypeEnum;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.number.NumberUtil;
import com.caldabex.apparena.util.time.DateUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the form configuration for editing an aunt's profile. The dictionary lists below are
 * static, so every form built here shares them. They stay null until their asynchronous query
 * returns.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    //下拉公共字典
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;
    private static List<ChooseFilterItemData> mAuntLabelList;
    private static List<ChooseFilterItemData> mCompositeList;
    private static List<ChooseFilterItemData> mCuisineTypeList;
    private static List<ChooseFilterItemData> mJobCategoryDataList;
    /**
     * The form receives whatever this field holds when initJobInfoForm runs. Assigning it
     * afterwards does not reach forms that were already built.
     */
    private static IFormGroupCheckSave formGroupCheckSave;
    private static IFormGroupSaveFullData formGroupSaveFullData;

    /**
     * 求职信息表单
     */
    private static FormGroupItemData initJobInfoForm() {
        // Final because the anonymous callbacks below (fullData, the save hooks) read and write
        // this same group object.
        final FormGroupItemData jobInfoForm = new FormGroupItemData();
        jobInfoForm.name = "求职信息";
        jobInfoForm.pageBtnName = "下一步";

        //类型
        FormItemData jobIntensionsFormItemData = new FormItemData();
        jobIntensionsFormItemData.formType = FormItemTypeEnum.select_grid;
        jobIntensionsFormItemData.neetMarringTop = true;
        jobIntensionsFormItemData.require = true;
        jobIntensionsFormItemData.field = "jobIntensionsList";
        jobIntensionsFormItemData.title = "类型";
        jobIntensionsFormItemData.needMulitChoose = true;
        jobIntensionsFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo mAuntInfo) {
                return mAuntInfo.jobIntensionsList;
            }
        };
        // Turns the comma-joined selection back into a list, e.g. "a,b" becomes ["a","b"]. An
        // empty string gives an empty list. orginValue must not be null, because contains is
        // called on it directly. String.split drops trailing empty parts, so "a,b," also gives
        // ["a","b"].
        jobIntensionsFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                List<String> dataList = new ArrayList<>();
                if (orginValue.contains(",")) {
                    // Arrays.asList returns a fixed-size list. Anything that later tries to add to
                    // or remove from this value will throw.
                    dataList = Arrays.asList(orginValue.split(","));
                } else {
                    if (!TextUtils.isEmpty(orginValue)) {
                        dataList.add(orginValue);
                    }
                }
                jsonObject.put(formItemData.field, dataList);
            }
        };
        // Warms the shared cache while the form is being built, so the picker usually has data
        // without waiting for a second request.
        queryJobCategory(true, new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> dataList) {
                mJobCategoryDataList = dataList;
            }
        });
        jobIntensionsFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                // A null cache means the warm-up has not finished or has not run. In that case the
                // list is fetched again and stored before the caller is answered.
                if (mJobCategoryDataList != null) {
                    queryDictionaryCallback.finish(mJobCategoryDataList);
                } else {
                    queryJobCategory(true, new IFormQueryDictionaryCallback() {
                        @Override
                        public void finish(List<ChooseFilterItemData> dataList) {
                            mJobCategoryDataList = dataList;
                            queryDictionaryCallback.finish(mJobCategoryDataList);
                        }
                    });
                }
            }
        };

        jobInfoForm.mFormItemDataList.add(jobIntensionsFormItemData);


        //档期描述
        FormItemData scheduleContentFormItemData = new FormItemData();
        scheduleContentFormItemData.formType = FormItemTypeEnum.input_desc;
        scheduleContentFormItemData.field = "scheduleContent";
        scheduleContentFormItemData.title = "档期描述";
        scheduleContentFormItemData.hint = "输入如：9月以外都可接(最多只能输入50个字符)";
        scheduleContentFormItemData.needRightIcon = false;
        scheduleContentFormItemData.maxLength = 50;
        scheduleContentFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
            @Override
            public boolean checkDataValid(String value) {
                // An empty description is allowed. Anything over 50 characters is rejected with a
                // toast, matching the maxLength limit above.
                if (TextUtils.isEmpty(value)) {
                    return true;
                } else {
                    if (value.length() > 50) {
                        UIUtils.showToastShort("档期描述最多只能输入50个字符");
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        };

        jobInfoForm.mFormItemDataList.add(scheduleContentFormItemData);

        //档期设置
        FormItemData existScheduleFormItemData = new FormItemData();
        existScheduleFormItemData.formType = FormItemTypeEnum.input;
        existScheduleFormItemData.field = "existSchedule";
        existScheduleFormItemData.title = "档期设置";
        // This value is for display only. On load it is replaced with "已设置" or "未设置" according to
        // existSchedule.
        existScheduleFormItemData.value = "未设置";
        //不要检测保存
        existScheduleFormItemData.needCheckSave = false;
        existScheduleFormItemData.enableInput = false;
        existScheduleFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh callback) {
                // run() is called directly, so this block runs synchronously on the calling
                // thread. No new thread is started.
                new Runnable() {
                    @Override
                    public void run() {
                        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (null != rnService) {
                            Map<String, Object> param = new HashMap<>(1);
                            // orgData is only set once fullData has received an "auntInfo" object.
                            // Until then readAuntId is left out of the parameters.
                            AuntInfo auntInfo = (AuntInfo)formItemData.formGroupItemData.orgData;
                            if(auntInfo!=null){
                                param.put("readAuntId",auntInfo.id);
                            }
                            // The "schedulingList" modification flag is set before the page is
                            // opened.
                            BusDataOperationHandler.getInstance().addDataModifgFlag("schedulingList");
                            rnService.requestOpenPage("schedulingList", "档期表", param);
                        }
                    }
                }.run();
            }
        };
        jobInfoForm.mFormItemDataList.add(existScheduleFormItemData);

        //辅助服务
        FormItemData platformServiceListFormItemData = new FormItemData();
        platformServiceListFormItemData.formType = FormItemTypeEnum.select_grid;
        platformServiceListFormItemData.field = "platformServiceList";
        platformServiceListFormItemData.title = "辅助服务";
        platformServiceListFormItemData.needMulitChoose = true;
        platformServiceListFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo mAuntInfo) {
                return mAuntInfo.platformServiceList;
            }
        };
        platformServiceListFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                List<String> dataList = new ArrayList<>();
                if (orginValue.contains(",")) {
                    dataList = Arrays.asList(orginValue.split(","));
                } else {
                    if (!TextUtils.isEmpty(orginValue)) {
                        dataList.add(orginValue);
                    }
                }
                jsonObject.put(formItemData.field, dataList);
            }
        };
        platformServiceListFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                // If the common option dictionary has not loaded yet, finish is never called for
                // this query.
                if (null != mAuntFormCommonOptionType && mAuntFormCommonOptionType.platformServiceList != null) {
                    List<ChooseFilterItemData> itemDataList = new ArrayList<>(mAuntFormCommonOptionType.platformServiceList.size());
                    for (String s : mAuntFormCommonOptionType.platformServiceList) {
                        // Each option string serves as both the display text and the stored value.
                        ChooseFilterItemData chooseFilterItemData = new ChooseFilterItemData(s, s);
                        chooseFilterItemData.needCheckedTick = true;
                        itemDataList.add(chooseFilterItemData);
                    }
                    queryDictionaryCallback.finish(itemDataList);
                }
            }
        };

        jobInfoForm.mFormItemDataList.add(platformServiceListFormItemData);

        //档期展示
        FormItemData scheduleShowFlagFormItemData = new FormItemData();
        scheduleShowFlagFormItemData.formType = FormItemTypeEnum.switch_btn;
        scheduleShowFlagFormItemData.field = "scheduleShowFlag";
        scheduleShowFlagFormItemData.title = "档期展示到简历";
        scheduleShowFlagFormItemData.desc = "展示";
        scheduleShowFlagFormItemData.enableInput = false;
        scheduleShowFlagFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // The switch is only filled from the data when scheduleShowFlag is present. Within
                // that, only the value 1 turns it on.
                return auntInfo.scheduleShowFlag != null;
            }

            @Override
            protected boolean compare(FormItemData formItemData, AuntInfo originData) {
                if (originData.scheduleShowFlag != null && originData.scheduleShowFlag == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        scheduleShowFlagFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject targetData, String orginValue) {
                // "true" is saved as 1. Any other value, including null, is saved as 0.
                targetData.put(formItemData.field, "true".equals(orginValue) ? 1 : 0);
            }
        };

        jobInfoForm.mFormItemDataList.add(scheduleShowFlagFormItemData);

        //工作时间
        FormItemData workTimeFormItemData = new FormItemData();
        workTimeFormItemData.formType = FormItemTypeEnum.input;
        workTimeFormItemData.field = "workTime";
        workTimeFormItemData.require = true;
        workTimeFormItemData.title = "住家";
        workTimeFormItemData.defaultValue = "住家";
        workTimeFormItemData.enableInput = false;
        workTimeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData mFormItemData, TextView etInput, IFormTextInputClickLaterRefresh mFormItemRefreshData) {
                if (null != mAuntFormCommonOptionType) {
                    // When the common options are present, workTimeList must be non-null here,
                    // because it is converted to an array with no check.
                    ChooseSupportHelper.showPickerBySingle("住家选择", mFormItemData.value, mAuntFormCommonOptionType.workTimeList.toArray(new String[mAuntFormCommonOptionType.workTimeList.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String value) {
                            mFormItemData.value = value;
                            etInput.setText(value);
                        }
                    });
                }
            }
        };

        jobInfoForm.mFormItemDataList.add(workTimeFormItemData);

        // Both experience items are created before either is configured. Each one's callback
        // writes to the other's value, so the two stay in step.
        final FormItemData workingLifeFormItemData = new FormItemData();

        //入行时间
        final FormItemData intoBusinessTimeFormItemData = new FormItemData();

        //经验
        workingLifeFormItemData.formType = FormItemTypeEnum.input;
        workingLifeFormItemData.field = "workingLife";
        workingLifeFormItemData.require = true;
        workingLifeFormItemData.title = "经验";
        workingLifeFormItemData.defaultValue = "3";
        workingLifeFormItemData.enableInput = false;
        workingLifeFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.workingLife);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // Shown with the "年" suffix, which dataFull strips again before saving. For
                // example, "5" is shown as "5年" and saved as "5".
                return auntInfo.skills.workingLife + "年";
            }
        };
        workingLifeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData mFormItemData, TextView etInput, IFormTextInputClickLaterRefresh mFormItemRefreshData) {
                // The picker only opens once the common options have loaded, even though the list
                // built here does not use them.
                if (null != mAuntFormCommonOptionType) {
                    // 41 is only the initial capacity. The loop adds 51 entries, "0年" through
                    // "50年", and the list grows to hold them.
                    List<String> itemDataList = new ArrayList<>(41);
                    for (int i = 0; i < 51; i++) {
                        itemDataList.add(i + "年");
                    }
                    ChooseSupportHelper.showPickerBySingle("经验选择", mFormItemData.value, itemDataList.toArray(new String[itemDataList.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String value) {
                            mFormItemData.value = value;
                            etInput.setText(value);
                            // Picking an experience value recomputes the entry date from it. The
                            // other item is then refreshed, provided its view has attached a
                            // refresher.
                            intoBusinessTimeFormItemData.value = convertYearToDate(value);
                            if (null != intoBusinessTimeFormItemData.formItemRefreshData) {
                                intoBusinessTimeFormItemData.formItemRefreshData.refreshFormData();
                            }
                        }
                    });
                }
            }
        };
        workingLifeFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {

                fullDataBySkills(formItemData, jsonObject, orginValue.replace("年", ""));
            }
        };

        jobInfoForm.mFormItemDataList.add(workingLifeFormItemData);

        //入行年月
        intoBusinessTimeFormItemData.formType = FormItemTypeEnum.input;
        intoBusinessTimeFormItemData.field = "enterProfessionTime";
        intoBusinessTimeFormItemData.title = "入行年月";
        intoBusinessTimeFormItemData.enableInput = false;
        intoBusinessTimeFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // An explicit enterProfessionTime takes precedence. Without one, the entry date is
                // derived from workingLife, so either value alone is enough to fill this item.
                boolean enterProfessionTimeFlag = auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.enterProfessionTime);
                if (!enterProfessionTimeFlag) {
                    return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.workingLife);
                } else {
                    return enterProfessionTimeFlag;
                }
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                if (auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.enterProfessionTime)) {
                    return auntInfo.skills.enterProfessionTime;
                } else {
                    return convertYearToDate(auntInfo.skills.workingLife);
                }
            }
        };
        intoBusinessTimeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh mFormItemRefreshData) {
                // The earliest selectable date is 49 years back from now, after setMonth(…, 0) is
                // applied. The latest is today.
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.year_month, "YYYY-MM", "请选择入行年月", etInput.getText().toString(), DateUtil.DATE_FORMATER_DAY.format(DateUtil.addYear(DateUtil.setMonth(new Date(), 0), -49)),
                        DateUtil.DATE_FORMATER_DAY.format(new Date()), false, new IChooseTimeCallback() {
                            @Override
                            public void selected(String time, String timeStamp) {
                                etInput.setText(time);

                                int year1 = DateUtil.getYear(time);
                                int year2 = DateUtil.getYear(new Date());
                                // Experience counts whole calendar years and ignores the month.
                                // For example, an entry year three years before the current one
                                // gives "3年". abs only guards the sign.
                                workingLifeFormItemData.value = Math.abs(year1 - year2) + "年";
                                if (null != workingLifeFormItemData.formItemRefreshData) {
                                    workingLifeFormItemData.formItemRefreshData.refreshFormData();
                                }
                            }
                        });
            }
        };
        // Saved exactly as picked, with no reformatting.
        intoBusinessTimeFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                fullDataBySkills(formItemData, jsonObject, orginValue);
            }
        };

        jobInfoForm.mFormItemDataList.add(intoBusinessTimeFormItemData);

        //上户个数
        FormItemData upHouseCountFormItemData = new FormItemData();
        upHouseCountFormItemData.formType = FormItemTypeEnum.input;
        upHouseCountFormItemData.field = "visitCount";
        upHouseCountFormItemData.title = "上户个数";
        upHouseCountFormItemData.hint = "请输入";
        upHouseCountFormItemData.needRightIcon = false;
        upHouseCountFormItemData.unit = "个";
        // Defaults to "0". An empty input passes the check, and anything else must satisfy
        // NumberUtil.checkPositiveNumer.
        upHouseCountFormItemData.defaultValue = "0";
        upHouseCountFormItemData.maxLength = 6;
        upHouseCountFormItemData.showInputType = InputType.TYPE_CLASS_NUMBER;
        upHouseCountFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
            @Override
            public boolean checkDataValid(String value) {
                if (TextUtils.isEmpty(value)) {
                    return true;
                } else {
                    if (NumberUtil.checkPositiveNumer(value)) {
                        return true;

                    } else {
                        UIUtils.showToastShort("上户个数只能输入整数");
                        return false;
                    }
                }
            }
        };

        jobInfoForm.mFormItemDataList.add(upHouseCountFormItemData);

        //技能
        queryCompositeList(false, new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> dataList) {
                mCompositeList = dataList;
            }
        });
        FormItemData compositeFormItemData = new FormItemData();
        compositeFormItemData.formType = FormItemTypeEnum.select_grid;
        compositeFormItemData.field = "composite";
        compositeFormItemData.title = "技能";
        compositeFormItemData.needMulitChoose = true;
        compositeFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo mAuntInfo) {
                // If the aunt has no skills object, the list is null.
                return mAuntInfo.skills != null ? mAuntInfo.skills.composite : null;
            }
        };
        compositeFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                List<String> dataList = new ArrayList<>();
                if (orginValue.contains(",")) {
                    dataList = Arrays.asList(orginValue.split(","));
                } else {
                    if (!TextUtils.isEmpty(orginValue)) {
                        dataList.add(orginValue);
                    }
                }
                // Skill values go through fullDataBySkills rather than a top-level put like
                // jobIntensionsList.
                fullDataBySkills(formItemData, jsonObject, dataList);
            }
        };
        compositeFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                if (mCompositeList != null) {
                    queryDictionaryCallback.finish(mCompositeList);
                } else {
                    queryCompositeList(true, new IFormQueryDictionaryCallback() {
                        @Override
                        public void finish(List<ChooseFilterItemData> dataList) {
                            mCompositeList = dataList;
                            queryDictionaryCallback.finish(mCompositeList);
                        }
                    });
                }
            }
        };
        compositeFormItemData.formAddCustomLabel = new IFormAddCustomLabel() {
            @Override
            public void addCustomLabel(String labelName, IFormAddCustomLabelCallback callback) {
                // A custom label is added under dictionary code 3, together with the cached
                // composite list.
                addCustomDataLabel(3, labelName, mCompositeList, callback);
            }
        };
        jobInfoForm.mFormItemDataList.add(compositeFormItemData);

        //擅长菜系
        FormItemData cuisineFormItemData = new FormItemData();
        cuisineFormItemData.formType = FormItemTypeEnum.select_grid;
        cuisineFormItemData.field = "cuisine";
        cuisineFormItemData.title = "擅长菜系";
        cuisineFormItemData.needMulitChoose = true;
        cuisineFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo mAuntInfo) {
                return mAuntInfo.skills != null ? mAuntInfo.skills.cuisine : null;
            }
        };
        cuisineFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                List<String> dataList = new ArrayList<>();
                if (orginValue.contains(",")) {
                    dataList = Arrays.asList(orginValue.split(","));
                } else {
                    if (!TextUtils.isEmpty(orginValue)) {
                        dataList.add(orginValue);
                    }
                }
                fullDataBySkills(formItemData, jsonObject, dataList);
            }
        };
        cuisineFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                if (null != mCuisineTypeList) {
                    // Builds new items so that needCheckedTick is set on the copies. The cached
                    // entries are left unchanged.
                    List<ChooseFilterItemData> dataList = new ArrayList<>(mCuisineTypeList.size());
                    for (ChooseFilterItemData chooseFilterItemData : mCuisineTypeList) {
                        ChooseFilterItemData mChooseFilterItemData = new ChooseFilterItemData(chooseFilterItemData.text, chooseFilterItemData.value);
                        mChooseFilterItemData.needCheckedTick = true;
                        dataList.add(mChooseFilterItemData);
                    }
                    queryDictionaryCallback.finish(dataList);
                }
            }
        };
        cuisineFormItemData.formAddCustomLabel = (labelName, callback) -> {
            addCustomDataLabel(36, labelName, mAuntLabelList, callback);
        };
        jobInfoForm.mFormItemDataList.add(cuisineFormItemData);

        // The lambda parameter shadows the static field, so the field is written through the class
        // name.
        queryCuisineTypeList(false, mCuisineTypeList -> {
            AuntEditFormDataConfigHelper.mCuisineTypeList = mCuisineTypeList;
        });

        // Fills the form from loaded data. Null data returns early, with no refresh.
        jobInfoForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String tag, Object data) {
                if (data == null) {
                    return;
                }
                // A switch on a String throws on a null tag, so callers must pass a non-null tag.
                // Tags other than "auntInfo" only trigger the refresh.
                switch (tag) {
                    case "auntInfo": {
                        AuntInfo originData = (AuntInfo) data;
                        jobInfoForm.orgData = originData;

                        // The fastjson round trip turns the bean into a JSONObject, so items
                        // without a custom value setting can be read by field name.
                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(originData));
                        for (FormItemData formItemData : jobInfoForm.mFormItemDataList) {
                            // A custom value setting takes full control of its item. Fields
                            // without one are copied by name. That sets both value and orgValue,
                            // presumably so the original can be compared against later edits.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, originData);
                            } else {
                                switch (formItemData.field) {
                                    case "existSchedule": {
                                        formItemData.value = originData.existSchedule ? "已设置" : "未设置";
                                        break;
                                    }
                                    default: {
                                        formItemData.value = jsonObject.getString(formItemData.field);
                                        formItemData.orgValue = jsonObject.getString(formItemData.field);
                                        break;
                                    }
                                }
                            }
                        }
                        // The group is marked savable only after the aunt data has been applied.
                        jobInfoForm.saveFlag = true;
                        break;
                    }
                }
                if (jobInfoForm.formRefreshData != null) {
                    jobInfoForm.formRefreshData.refreshFormData();
                }
            }
        };

        // Both save hooks come from the static fields as they stand right now.
        jobInfoForm.formGroupCheckSave = formGroupCheckSave;

        jobInfoForm.formGroupSaveFullData = formGroupSaveFullData;

        jobInfoForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData formGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
                // saveFullData is called with a null first argument and builds the payload from
                // the group's own items.
                JSONObject saveData = formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);
                Log.i("BM001_LOG", saveData.toString());
                // This group is saved through the second-step endpoint.
                saveAuntInfo("/b/aunt/saveAuntBySecondStep", saveData, formGroupItemData, saveFinishCallback);
            }
        };

        return jobInfoForm;
    }

}
