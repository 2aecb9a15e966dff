package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.action.selectData.IndexDataItem;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.cache.address.AddressDataItem;
import com.caldabex.apparena.cache.address.AddressDataManager;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.IdcardInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.PassportInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemModeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupCheckSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDataFull;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputSettingCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputTextChangeCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseSingleDataCallback;
import com.caldabex.apparena.support.choose.callback.IChooseTimeCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.ChooseTimeTypeEnum;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Builds the identity form group used by the aunt edit page. Option lists are kept in static
 * fields and shared by every form built here until clear() drops them.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    private static List<ChooseFilterItemData> mAuntCertList;
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;
    private static List<ChooseFilterItemData> mAuntLabelList;
    private static List<ChooseFilterItemData> mCompositeList;
    private static List<ChooseFilterItemData> mJobCategoryDataList;
    private static List<ChooseFilterItemData> mSalaryLevel;
    /**
     * This value is copied into a group when it is built, so assigning it later does not reach
     * groups that already exist.
     */
    private static IFormGroupCheckSave formGroupCheckSave;
    private static IFormGroupSaveFullData formGroupSaveFullData;


    /**
     * 身份group
     */
    private static FormGroupItemData initIdentityForm() {
        // Row rule for this group: groupId 0 rows show in both layouts, 1 only with ID card and 2
        // only with passport. usedGroupId picks the layout and starts at 1.
        final FormGroupItemData identityForm = new FormGroupItemData();
        identityForm.name = "身份";
        identityForm.pageBtnName = "保存";
        identityForm.usedGroupId = 1;

        FormItemData nameFormItemData = new FormItemData();
        nameFormItemData.formType = FormItemTypeEnum.input;
        nameFormItemData.neetMarringTop = true;
        nameFormItemData.require = true;
        nameFormItemData.field = "name";
        nameFormItemData.title = "姓名";
        nameFormItemData.hint = "请输入家政员姓名";
        nameFormItemData.needRightIcon = false;

        FormItemData phoneFormItemData = new FormItemData();
        phoneFormItemData.formType = FormItemTypeEnum.input;
        phoneFormItemData.neetMarringTop = true;
        phoneFormItemData.require = true;
        phoneFormItemData.field = "phone";
        phoneFormItemData.title = "电话";
        phoneFormItemData.hint = "请输入手机号码";
        // The phone value goes to the top level of the request, not into the "identity" object
        // like the default rows.
        phoneFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject targetData, String value) {
                targetData.put("phone", value);
            }
        };
        phoneFormItemData.formTextInputSettingCallback = new IFormTextInputSettingCallback() {
            @Override
            public void configRightIcon(IconFontTextView iconFontTextView, EditText etInput) {
                iconFontTextView.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color));
                iconFontTextView.setTextImg2("e96b");
                iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                iconFontTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                        // The result handler must be registered before navigating so the picker
                        // result reaches it. It checks only RESULT_OK (-1), not request code 9998.
                        activity.setCustomActivityResult(new CustomActivityResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (resultCode == -1) {
                                    String phone = data.getStringExtra("phone");
                                    String name = data.getStringExtra("name");
                                    if (!TextUtils.isEmpty(phone)) {
                                        etInput.setText(phone);
                                    }
                                    // The name is filled only when the picker returned one and the
                                    // name row has a bound input view.
                                    if (nameFormItemData != null && nameFormItemData.inputTextView != null && !TextUtils.isEmpty(name)) {
                                        nameFormItemData.inputTextView.setText(name);
                                    }
                                }
                            }
                        });
                        ARouter.getInstance().build("/nativeAction/SelectPhone")
                                .navigation(activity, 9998);

                    }
                });
            }
        };
        // List order is the row order, and the fill and save loops walk it the same way. Phone is
        // added before name here although name was built first.
        identityForm.mFormItemDataList.add(phoneFormItemData);
        identityForm.mFormItemDataList.add(nameFormItemData);
        //phone-name
        FormItemData idcardFormItemData = new FormItemData();
        idcardFormItemData.formType = FormItemTypeEnum.input;
        idcardFormItemData.require = false;
        idcardFormItemData.field = "idcard";
        idcardFormItemData.title = "身份证";
        idcardFormItemData.hint = "请输入正确的身份证号码";
        idcardFormItemData.needRightIcon = false;
        idcardFormItemData.groupId = 1;
        // Watches ID-number input and asks the server to recognise a valid number, at most one
        // request at a time.
        idcardFormItemData.formTextInputTextChangeCallback = new IFormTextInputTextChangeCallback() {

            private String value;
            private boolean discerning = false;
            // 18-digit form: 6 region digits (the first is not 0), a year starting 18, 19 or 20,
            // month 01-12, a day, 3 sequence digits, then a digit or X/x as the check character.
            // That gives 6 + 4 + 2 + 2 + 3 + 1 = 18.
            private String id_18 = "^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))";
            // 15-digit form: 6 region digits, a 2-digit year, month, day and 3 digits, giving 6 +
            // 2 + 2 + 2 + 3 = 15.
            private String id_15 = "^[1-9][0-9]{5}[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{2}[0-9]";
            // The day part [0-2][1-9] covers 01-09, 11-19 and 21-29. The alternatives add 10, 20,
            // 30 and 31. matches() is used, so the whole text must fit one of the two forms.
            private String id_valid = "(" + id_18 + ")|(" + id_15 + ")";
            private Pattern pattern = Pattern.compile(id_valid);
            // This cache lives as long as this callback, so it is shared by every edit of this
            // form instance.
            private Map<String, IdcardInfo> idcardCache = new HashMap<>(2);

            @Override
            public void onTextChanged(FormItemData data, EditText etInput, String text) {
                // Repeated change events with the same text are ignored.
                if (value != null && value.equals(text))
                    return;
                // This skips the text that was loaded from the saved record (orgValue). Binding an
                // existing record to the form then does not start a lookup.
                if (!TextUtils.isEmpty(data.orgValue) && data.orgValue.equals(text))
                    return;
                // The latest text is stored before the other checks, so the delayed 15-digit check
                // compares against the newest input.
                value = text;
                //比对正则
                if (!TextUtils.isEmpty(text)) {
                    // No lookup starts while one is in flight. None starts either once an imgUrl
                    // is held in otherValues. The ID-card fill stores imgUrl, so after one
                    // successful recognition, later edits to the number no longer query the
                    // server.
                    if (!discerning && TextUtils.isEmpty(identityForm.otherValues.getString("imgUrl"))) {
                        if (text.length() == 15 || text.length() == 18) {
                            // The cache is keyed by the cardNo returned by the server. A number
                            // that was already looked up successfully is not sent again.
                            if (idcardCache.containsKey(text))
                                return;
                            if (pattern.matcher(text).matches()) {
                                Runnable postRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is set inside the run rather than before
                                        // scheduling. A delayed 15-digit run is therefore still
                                        // allowed to start if nothing else began in the meantime.
                                        discerning = true;
                                        MessageManager.showProgressDialog("自动识别中...");
                                        Map<String, Object> params = new HashMap<>(1);
                                        params.put("idcard", text);
                                        BizNetworkHelp.getInstance().postAsyncHttp("/core/idcard/getIdCardBaseInfo", params, IdcardInfo.class, new BizNetworkHelp.HttpCallBack<IdcardInfo>() {
                                            @Override
                                            public void onSuccess(SimpleResponseData<IdcardInfo> simpleResponseData) {
                                                MessageManager.closeProgressDialog();
                                                discerning = false;
                                                if (simpleResponseData != null && simpleResponseData.isSuccess() && simpleResponseData.data != null) {
                                                    idcardCache.put(simpleResponseData.data.cardNo, simpleResponseData.data);
                                                    // Filling the form refreshes views, so it is posted
                                                    // to the main thread instead of running inside the
                                                    // network callback.
                                                    UIUtils.runInMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            identityForm.formGroupFullData.fullData("IdCardInfo", simpleResponseData.data);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailure() {
                                                MessageManager.closeProgressDialog();
                                                discerning = false;
                                            }
                                        });
                                    }
                                };
                                // A 15-digit entry may only be part of an 18-digit number still
                                // being typed, so the lookup waits one second. It fires only if
                                // the text is still 15 long and no lookup is running. If the user
                                // reaches 18 digits within that second, the delayed run sees
                                // length 18 and does nothing, and the 18-digit text triggers its
                                // own lookup at once.
                                if (text.length() == 15) {//说明是15位的
                                    UIUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //减少接口调用：识别中不再触发，延迟触发时比对输入是否仍为15位
                                            if (!discerning && value.length() == 15) {
                                                postRunnable.run();
                                            }
                                        }
                                    }, 1000);

                                } else
                                    postRunnable.run();
                            }

                        }
                    }

                }
            }
        };
        identityForm.mFormItemDataList.add(idcardFormItemData);

        FormItemData passportTypeFormItemData = new FormItemData();
        passportTypeFormItemData.formType = FormItemTypeEnum.input;
        passportTypeFormItemData.field = "passportType";
        passportTypeFormItemData.title = "护照类型";
        passportTypeFormItemData.hint = "请输入护照类型";
        passportTypeFormItemData.needRightIcon = false;
        passportTypeFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportTypeFormItemData);

        FormItemData passportNationalityFormItemData = new FormItemData();
        passportNationalityFormItemData.formType = FormItemTypeEnum.input;
        passportNationalityFormItemData.require = true;
        passportNationalityFormItemData.field = "passportNationality";
        passportNationalityFormItemData.title = "国家/地区";
        passportNationalityFormItemData.enableInput = false;
        passportNationalityFormItemData.groupId = 2;
        passportNationalityFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView v, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                activity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data1) {
                        // Only the result for request code 1010, the one used for country
                        // selection below, is accepted.
                        if (resultCode == -1 && requestCode == 1010) {
                            String dataItem = data1.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(dataItem)) {
                                IndexDataItem indexDataItem = JSON.parseObject(dataItem, IndexDataItem.class);
                                // The row value and its text are set directly, without a form
                                // refresh.
                                data.value = indexDataItem.name;
                                v.setText(indexDataItem.name);
                            }
                        }
                    }
                });
                ARouter.getInstance().build("/nativeAction/IndexModeSelectData").withInt("dataType", 1)
                        .withString("pageTitle", "国家选择")
                        .navigation(activity, 1010);
            }
        };
        identityForm.mFormItemDataList.add(passportNationalityFormItemData);

        FormItemData passportNoFormItemData = new FormItemData();
        passportNoFormItemData.formType = FormItemTypeEnum.input;
        passportNoFormItemData.require = true;
        passportNoFormItemData.field = "passportNo";
        passportNoFormItemData.title = "护照编号";
        passportNoFormItemData.hint = "请输入正确的护照编号";
        passportNoFormItemData.needRightIcon = false;
        passportNoFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportNoFormItemData);

        FormItemData birthdayFormItemData = new FormItemData();
        birthdayFormItemData.formType = FormItemTypeEnum.input;
        birthdayFormItemData.require = false;
        birthdayFormItemData.field = "birthday";
        birthdayFormItemData.title = "生日";
        birthdayFormItemData.enableInput = false;
        birthdayFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String date, String timestamp) {
                        etInput.setText(date);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(birthdayFormItemData);


        FormItemData nativePlaceFormItemData = new FormItemData();
        nativePlaceFormItemData.formType = FormItemTypeEnum.input;
        nativePlaceFormItemData.field = "nativePlace";
        nativePlaceFormItemData.title = "籍贯";
        nativePlaceFormItemData.enableInput = false;
        // The combined place text is not sent. Province and city go into identity from
        // otherValues, where the chooser and the fills store them.
        nativePlaceFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject targetData, String value) {
                String nativePlaceProvince = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(nativePlaceProvince))
                    targetData.getJSONObject("identity").put("nativePlaceProvince", nativePlaceProvince);
                String nativePlaceCity = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(nativePlaceCity))
                    targetData.getJSONObject("identity").put("nativePlaceCity", nativePlaceCity);

            }
        };
        nativePlaceFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {

            private AddressDataManager mAddressDataManager;


            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                if (mAddressDataManager == null) {
                    mAddressDataManager = new AddressDataManager();
                }
                // The current province and city, zero to two entries, are passed in to preselect
                // the chooser.
                org.json.JSONArray array = new org.json.JSONArray();
                String nativePlaceProvince = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(nativePlaceProvince))
                    array.put(nativePlaceProvince);
                String nativePlaceCity = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(nativePlaceCity))
                    array.put(nativePlaceCity);
                mAddressDataManager.chooseAddress("籍贯选择", array, false, new AddressDataManager.IChooseAddressCallback() {
                    @Override
                    public void finish(List<AddressDataItem> items) {
                        // The first two returned levels are read as province and city.
                        String province = items.get(0).name;
                        String city = items.get(1).name;
                        etInput.setText(province + city);

                        // Stored so that save and the next opening of the chooser can read them.
                        identityForm.otherValues.put("nativePlaceProvince", province);
                        identityForm.otherValues.put("nativePlaceCity", city);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(nativePlaceFormItemData);


        FormItemData nationFormItemData = new FormItemData();
        nationFormItemData.formType = FormItemTypeEnum.input;
        nationFormItemData.field = "nation";
        nationFormItemData.title = "民族";
        nationFormItemData.value = "汉族";
        // Han is the default nationality, and the default value is kept equal to the initial
        // value.
        nationFormItemData.defaultValue = nationFormItemData.value;
        nationFormItemData.enableInput = false;
        nationFormItemData.mode = FormItemModeEnum.input_single_check_box;
        nationFormItemData.groupId = 1;
        nationFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView v, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                activity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data1) {
                        // Only the result for request code 1011, used for nation selection below,
                        // is accepted.
                        if (resultCode == -1 && requestCode == 1011) {
                            String dataItem = data1.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(dataItem)) {
                                IndexDataItem indexDataItem = JSON.parseObject(dataItem, IndexDataItem.class);
                                data.value = indexDataItem.name;
                                // This row is in single-check-box mode, so it redraws through its
                                // refresh hook instead of setting the text directly.
                                data.formItemRefreshData.refreshFormData();
                            }
                        }
                    }
                });
                ARouter.getInstance().build("/nativeAction/IndexModeSelectData").withInt("dataType", 2)
                        .withString("pageTitle", "民族选择")
                        .navigation(activity, 1011);
            }
        };
        identityForm.mFormItemDataList.add(nationFormItemData);


        FormItemData sexFormItemData = new FormItemData();
        sexFormItemData.formType = FormItemTypeEnum.input;
        sexFormItemData.require = true;
        sexFormItemData.field = "sex";
        sexFormItemData.title = "性别";
        // Sex codes: "1" is male and "2" is female. The default is "2".
        sexFormItemData.value = "2";
        sexFormItemData.defaultValue = sexFormItemData.value;
        sexFormItemData.needRightIcon = false;
        sexFormItemData.checkItems = new ArrayList<>();
        sexFormItemData.checkItems.add(new ChooseFilterItemData("男", "1"));
        sexFormItemData.checkItems.add(new ChooseFilterItemData("女", "2"));
        sexFormItemData.enableInput = false;
        sexFormItemData.mode = FormItemModeEnum.input_single_check_box;
        identityForm.mFormItemDataList.add(sexFormItemData);

        FormItemData passportSignUnitFormItemData = new FormItemData();
        passportSignUnitFormItemData.formType = FormItemTypeEnum.input;
        passportSignUnitFormItemData.field = "passportSignUnit";
        passportSignUnitFormItemData.title = "签发机构";
        passportSignUnitFormItemData.hint = "请输入签发机构";
        passportSignUnitFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportSignUnitFormItemData);


        FormItemData passportSignBeginDateFormItemData = new FormItemData();
        passportSignBeginDateFormItemData.formType = FormItemTypeEnum.input;
        passportSignBeginDateFormItemData.field = "passportSignBeginDate";
        passportSignBeginDateFormItemData.title = "签发日期";
        passportSignBeginDateFormItemData.enableInput = false;
        passportSignBeginDateFormItemData.groupId = 2;
        passportSignBeginDateFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String date, String timestamp) {
                        etInput.setText(date);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(passportSignBeginDateFormItemData);


        FormItemData passportExpireDateFormItemData = new FormItemData();
        passportExpireDateFormItemData.formType = FormItemTypeEnum.input;
        passportExpireDateFormItemData.field = "passportExpireDate";
        passportExpireDateFormItemData.title = "失效日期";
        passportExpireDateFormItemData.enableInput = false;
        passportExpireDateFormItemData.groupId = 2;
        passportExpireDateFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String date, String timestamp) {
                        etInput.setText(date);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(passportExpireDateFormItemData);

        FormItemData chineseZodiacFormItemData = new FormItemData();
        chineseZodiacFormItemData.formType = FormItemTypeEnum.input;
        chineseZodiacFormItemData.field = "chineseZodiac";
        chineseZodiacFormItemData.title = "生肖";
        chineseZodiacFormItemData.enableInput = false;
        chineseZodiacFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                if (mAuntFormCommonOptionType != null) {
                    // The picker needs the common option lists. Until they are loaded, tapping
                    // does nothing.
                    ChooseSupportHelper.showPickerBySingle("生肖选择", data.value, mAuntFormCommonOptionType.chineseZodiac.toArray(new String[mAuntFormCommonOptionType.chineseZodiac.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String value) {
                            data.value = value;
                            etInput.setText(value);
                        }
                    });
                }
            }
        };
        identityForm.mFormItemDataList.add(chineseZodiacFormItemData);

        FormItemData constellationFormItemData = new FormItemData();
        constellationFormItemData.formType = FormItemTypeEnum.input;
        constellationFormItemData.field = "constellation";
        constellationFormItemData.title = "星座";
        constellationFormItemData.enableInput = false;
        constellationFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                if (mAuntFormCommonOptionType != null) {
                    ChooseSupportHelper.showPickerBySingle("星座选择", data.value, mAuntFormCommonOptionType.constellation.toArray(new String[mAuntFormCommonOptionType.chineseZodiac.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String value) {
                            data.value = value;
                            etInput.setText(value);
                        }
                    });
                }
            }
        };
        identityForm.mFormItemDataList.add(constellationFormItemData);

        FormItemData constellationShowFlagFormItemData = new FormItemData();
        constellationShowFlagFormItemData.formType = FormItemTypeEnum.switch_btn;
        constellationShowFlagFormItemData.field = "constellationShowFlag";
        constellationShowFlagFormItemData.title = "星座属相展示到简历";
        constellationShowFlagFormItemData.desc = "展示";
        constellationShowFlagFormItemData.enableInput = false;
        constellationShowFlagFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo data) {
                // The switch is set only when the record carries an identity with a flag.
                // Otherwise it keeps its own value.
                if (data.identity != null && data.identity.constellationShowFlag != null) {
                    return true;
                }
                return false;
            }

            @Override
            protected boolean compare(FormItemData data, AuntInfo auntInfo) {
                // Only a flag equal to 1 turns the switch on.
                if (auntInfo.identity.constellationShowFlag != null && auntInfo.identity.constellationShowFlag == 1)
                    return true;
                return false;
            }
        };
        constellationShowFlagFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject targetData, String value) {
                // The switch text "true" is sent as 1 and any other value as 0.
                fullDataByIdentity(data, targetData, "true".equals(value) ? 1 : 0);
            }
        };
        identityForm.mFormItemDataList.add(constellationShowFlagFormItemData);

        identityForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String type, Object infoData) {
                // Null data is ignored, and nothing is refreshed.
                if (infoData == null)
                    return;
                boolean needChangeFlag = false;
                // The group before the fill is remembered to detect a layout switch.
                int usedGroupId = identityForm.usedGroupId;
                switch (type) {
                    case "IdCardInfo":
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);
                        if (infoData instanceof IdcardInfo) {
                            JSONObject otherValues = identityForm.otherValues;
                            String imgBackUrl = otherValues.getString("imgBackUrl");
                            // Recognition replaces the extra values, which drops the native-place
                            // codes and passport image. imgBackUrl is kept because IdcardInfo only
                            // supplies imgUrl.
                            otherValues.clear();
                            if(!TextUtils.isEmpty(imgBackUrl)){
                                otherValues.put("imgBackUrl",imgBackUrl);
                            }
                            IdcardInfo idcardInfo = (IdcardInfo) infoData;
                            if (!TextUtils.isEmpty(idcardInfo.imgUrl)) {
                                otherValues.put("imgUrl", idcardInfo.imgUrl);
                            }
                            for (FormItemData data : identityForm.mFormItemDataList) {
                                switch (data.field) {
                                    case "birthday":
                                        data.value = idcardInfo.birthday;
                                        break;
                                    case "chineseZodiac":
                                        data.value = idcardInfo.chineseZodiac;
                                        break;
                                    case "constellation":
                                        data.value = idcardInfo.constellation;
                                        break;
                                    case "idcard":
                                        data.value = idcardInfo.cardNo;
                                        break;
                                    case "name":
                                        if (!TextUtils.isEmpty(idcardInfo.name))
                                            data.value = idcardInfo.name;
                                        break;
                                    case "nation":
                                        // The server nation is stored with the suffix "族" added,
                                        // so "汉" becomes "汉族". An empty nation becomes "汉族".
                                        data.value = TextUtils.isEmpty(idcardInfo.nation)?"汉族":idcardInfo.nation+"族";
                                        break;
                                    case "sex":
                                        // Only "男" maps to "1". Any other value, empty included,
                                        // becomes "2", the female code used by the sex check
                                        // items.
                                        data.value = String.valueOf("男".equals(idcardInfo.sex) ? 1 : 2);
                                        break;
                                    case "nativePlace":
                                        // Null province or city parts are left out of the
                                        // displayed text. They are still put into otherValues as
                                        // given.
                                        data.value = (TextUtils.isEmpty(idcardInfo.province)?"":idcardInfo.province)+(TextUtils.isEmpty(idcardInfo.city)?"":idcardInfo.city);
                                        otherValues.put("nativePlaceProvince",idcardInfo.province);
                                        otherValues.put("nativePlaceCity",idcardInfo.city);
                                        break;
                                    case "age":
                                        data.value = String.valueOf(idcardInfo.age);
                                        break;
                                }
                            }
                        }
                        break;
                    case "passportInfo":
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);
                        // Passport data switches the group to 2. The changed usedGroupId then
                        // makes the holder rebuild its view below.
                        identityForm.usedGroupId = 2;
                        if (infoData instanceof PassportInfo) {
                            JSONObject orgData = identityForm.otherValues;
                            orgData.clear();
                            PassportInfo passportInfo = (PassportInfo) infoData;
                            if (!TextUtils.isEmpty(passportInfo.imgUrl)) {
                                orgData.put("passportImgUrl", passportInfo.imgUrl);
                            }
                            for (FormItemData data : identityForm.mFormItemDataList) {
                                switch (data.field) {
                                    case "passportExpireDate":
                                        if (!TextUtils.isEmpty(passportInfo.expireDate)) {
                                            try {
                                                // Passport dates arrive as millisecond timestamp
                                                // strings. A value that is not numeric leaves the
                                                // field unchanged instead of failing the fill.
                                                data.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(passportInfo.expireDate)));
                                            } catch (NumberFormatException e) {

                                            }
                                        }
                                        break;
                                    case "passportNationality":
                                        data.value = passportInfo.nationality;
                                        break;
                                    case "passportNo":
                                        data.value = passportInfo.no;
                                        break;
                                    case "passportSignBeginDate":
                                        if (!TextUtils.isEmpty(passportInfo.signBeginDate)) {
                                            try {
                                                data.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(passportInfo.signBeginDate)));
                                            } catch (NumberFormatException e) {

                                            }
                                        }
                                        break;
                                    case "passportSignUnit":
                                        data.value = passportInfo.signUnit;
                                        break;
                                    case "name":
                                        if (!TextUtils.isEmpty(passportInfo.name))
                                            data.value = passportInfo.name;
                                        break;
                                    case "sex":
                                        data.value = String.valueOf(passportInfo.sex);
                                        break;
                                    case "birthday":
                                        data.value = passportInfo.birthday;
                                        break;
                                }
                            }
                        }
                        break;
                    case "auntInfo":
                        AuntInfo orgData = (AuntInfo) infoData;
                        identityForm.orgData = orgData;
                        // A saved record with a passport number opens in the passport layout
                        // (group 2), otherwise in the ID-card layout (group 1).
                        identityForm.usedGroupId = TextUtils.isEmpty(orgData.identity.passportNo) ? 1 : 2;
                        identityForm.otherValues.clear();
                        if (orgData.identity != null && !TextUtils.isEmpty(orgData.identity.imgUrl)) {
                            identityForm.otherValues.put("imgUrl", orgData.identity.imgUrl);
                            // Images force a holder refresh even when the group did not change, so
                            // the stored pictures get shown.
                            needChangeFlag = true;
                        }
                        if (orgData.identity != null && !TextUtils.isEmpty(orgData.identity.imgBackUrl)) {
                            identityForm.otherValues.put("imgBackUrl", orgData.identity.imgBackUrl);
                            needChangeFlag = true;
                        }
                        if (orgData.identity != null && !TextUtils.isEmpty(orgData.identity.passportImgUrl)) {
                            identityForm.otherValues.put("passportImgUrl", orgData.identity.passportImgUrl);
                            needChangeFlag = true;
                        }

                        // The identity object is round-tripped through JSON so that the default
                        // case below can read any field by its form field name.
                        JSONObject identityData = JSON.parseObject(JSON.toJSONString(orgData.identity));
                        for (FormItemData data : identityForm.mFormItemDataList) {
                            // Only fields shown for the chosen group (0 means shown in both) are
                            // filled. Fields of the other group keep whatever values they had.
                            if (data.groupId == 0 || data.groupId == identityForm.usedGroupId) {
                                // Items with their own value setting, such as the resume switch,
                                // fill themselves from the whole AuntInfo.
                                if(data.formItemValueSetting!=null){
                                    data.formItemValueSetting.valueSetting(data,orgData);
                                }else {
                                    switch (data.field) {
                                        case "phone":
                                            data.value = orgData.phone;
                                            // orgValue holds the loaded value. The ID-number
                                            // change callback compares against it to avoid a
                                            // lookup while binding.
                                            data.orgValue = orgData.phone;
                                            break;
                                        case "birthday":
                                            if (!TextUtils.isEmpty(orgData.identity.birthday)) {
                                                // Saved birthdays are millisecond timestamp strings
                                                // and are shown as day-format dates.
                                                data.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(orgData.identity.birthday)));
                                                data.orgValue = new String(data.value);
                                            }
                                            break;
                                        case "nativePlace":
                                            data.value = (!TextUtils.isEmpty(orgData.identity.nativePlaceProvince) ? orgData.identity.nativePlaceProvince : "")
                                                    + (!TextUtils.isEmpty(orgData.identity.nativePlaceCity) ? orgData.identity.nativePlaceCity : "");
                                            data.orgValue = data.value;
                                            identityForm.otherValues.put("nativePlaceProvince", orgData.identity.nativePlaceProvince);
                                            identityForm.otherValues.put("nativePlaceCity", orgData.identity.nativePlaceCity);
                                            break;
                                        case "nation":
                                            data.value = identityData.getString(data.field);
                                            if (TextUtils.isEmpty(data.value))
                                                data.value = "汉族";
                                            data.orgValue = data.value;
                                            break;
                                        default:
                                            data.value = identityData.getString(data.field);//直接复制，可能为空
                                            data.orgValue = identityData.getString(data.field);
                                    }
                                }
                            }
                        }
                        // saveFlag marks that an existing record was loaded, so save adds its id
                        // to the request.
                        identityForm.saveFlag = true;
                        break;
                }
                // The holder view is rebuilt only when the group switched or images were loaded.
                // The form data refresh always runs.
                if (identityForm.usedGroupId != usedGroupId || needChangeFlag) {
                    if (identityForm.auntEditFormHolder != null) {
                        identityForm.auntEditFormHolder.refreshView();
                    }
                }
                if (identityForm.formRefreshData != null) {
                    identityForm.formRefreshData.refreshFormData();
                }
            }
        };
        identityForm.formGroupCheckSave = formGroupCheckSave;
        identityForm.formGroupSaveFullData = new IFormGroupSaveFullData() {

            @Override
            public JSONObject saveFullData(JSONObject baseObject, FormGroupItemData data) {
                if (baseObject == null)
                    baseObject = new JSONObject();
                JSONObject identityObject = new JSONObject();
                String imgUrl = data.otherValues.getString("imgUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    identityObject.put("imgUrl", imgUrl);
                }
                String imgBackUrl = data.otherValues.getString("imgBackUrl");
                if (!TextUtils.isEmpty(imgBackUrl)) {
                    identityObject.put("imgBackUrl", imgBackUrl);
                }
                // The "identity" object must be attached before the loop runs. The dataFull
                // callbacks for native place and the resume switch write through
                // targetData.getJSONObject("identity"), so they need it to exist.
                baseObject.put("identity", identityObject);
                int usedGroupId = data.usedGroupId;
                for (FormItemData formItem : data.mFormItemDataList) {
                    if (formItem.groupId == 0 || formItem.groupId == usedGroupId) {
                        // Items whose getter is not set are skipped. Empty values are never sent,
                        // so a cleared field is simply left out of the request.
                        String value = formItem.formItemGetValue == null ? null : (String) formItem.formItemGetValue.getFormItemValue();
                        if (!TextUtils.isEmpty(value)) {
                            if (formItem.formItemDataFull != null) {
                                // Items with a dataFull callback decide where their value goes,
                                // for example the top level or identity. All others go into
                                // identity under their field name.
                                formItem.formItemDataFull.dataFull(formItem, baseObject, value);
                            } else {
                                identityObject.put(formItem.field, value);
                            }
                        }
                    }
                }
                return baseObject;
            }
        };
        identityForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData data, IFormGroupSaveCallback saveFinishCallback) {
                JSONObject jsonObject = data.formGroupSaveFullData.saveFullData(null, data);
                Log.i("BM001_LOG", jsonObject.toString());
                // Group 1 saves through the ID-card endpoint and group 2 through the passport
                // endpoint. The choice follows the usedGroupId at save time.
                String url = data.usedGroupId == 1 ? "/b/aunt/saveAuntByFirstStep" : "/b/aunt/saveAuntPassportByFirstStep";
                if (data.saveFlag) {
                    // The id is added only when a record was loaded through "auntInfo". A new
                    // entry is sent without one.
                    AuntInfo auntInfo = (AuntInfo) data.orgData;
                    if (auntInfo != null) {
                        jsonObject.put("id", auntInfo.id);
                    }
                }
                saveAuntInfo(url, jsonObject, data, saveFinishCallback);
            }
        };
        return identityForm;
    }

    /**
     * Drops the cached option lists. The common option type and the shared check-save handler are
     * not reset here.
     */
    public static void clear() {
        mJobCategoryDataList = null;
        mCompositeList = null;
        mSalaryLevel = null;
        mAuntCertList = null;
        mAuntLabelList = null;
    }

}
