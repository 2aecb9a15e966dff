package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoAddress;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoFamilyMember;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntBasisInfoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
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
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseSingleDataCallback;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.util.StrUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Builds the personal-data form group and its dictionaries. Dictionary lists and the group save
 * handlers are held in static fields shared by every form built here.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    private static IFormGroupCheckSave formGroupCheckSave;
    private static IFormGroupSaveFullData formGroupSaveFullData;
    /**
     * Shared formatter for "yyyy-MM" strings, used by convertYearToDate.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    private static List<ChooseFilterItemData> mAuntCertList;
    private static List<ChooseFilterItemData> mAuntLabelList;

    /**
     * Each call builds a new group. Item order in mFormItemDataList is the display order.
     */
    private static FormGroupItemData initPersonalDataForm() {
        FormGroupItemData personalDataForm = new FormGroupItemData();
        personalDataForm.name = "个人资料";
        personalDataForm.pageBtnName = "下一步";
        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.select_grid;
            formInput.neetMarringTop = true;
            formInput.require = true;
            formInput.field = "education";
            formInput.title = "学历";
            formInput.needMulitChoose = false;

            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };

            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
                    // If the dictionary has not loaded, this returns without calling the callback.
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.education == null) {
                        return;
                    }
                    List<ChooseFilterItemData> chooseFilterItemData = new ArrayList<>(mAuntFormCommonOptionType.education.size());
                    for (AuntFormCommonOptionTypeItem educationItem : mAuntFormCommonOptionType.education) {
                        ChooseFilterItemData itemData = new ChooseFilterItemData(educationItem.text, educationItem.value);
                        itemData.needCheckedTick = true;
                        chooseFilterItemData.add(itemData);
                    }

                    callback.finish(chooseFilterItemData);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.select_grid;
            formInput.neetMarringTop = true;
            formInput.require = true;
            formInput.field = "married";
            formInput.title = "婚姻";
            formInput.needMulitChoose = false;

            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };

            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
                    // Same rule as education: no callback until the married list is loaded.
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.marriedList == null) {
                        return;
                    }
                    List<ChooseFilterItemData> chooseFilterItemData = new ArrayList<>(mAuntFormCommonOptionType.marriedList.size());
                    for (AuntFormCommonOptionTypeItem educationItem : mAuntFormCommonOptionType.marriedList) {
                        ChooseFilterItemData itemData = new ChooseFilterItemData(educationItem.text, educationItem.value);
                        itemData.needCheckedTick = true;
                        chooseFilterItemData.add(itemData);
                    }

                    callback.finish(chooseFilterItemData);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.neetMarringTop = true;
            formInput.formType = FormItemTypeEnum.input;
            formInput.field = "religion";
            formInput.title = "宗教信仰";
            formInput.enableInput = false;
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };

            formInput.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData formItem, TextView inputView, IFormTextInputClickLaterRefresh refrshLater) {
                    final FormItemData data = formItem;
                    final TextView etInput = inputView;

                    if (mAuntFormCommonOptionType != null) {
                        ChooseSupportHelper.showPickerBySingle(data.title + "选择",
                                data.value,
                                mAuntFormCommonOptionType.religionTextList.toArray(new String[mAuntFormCommonOptionType.religionTextList.size()]),
                                new IChooseSingleDataCallback() {
                                    @Override
                                    public void selected(String chooseValue) {
                                        // Updates both the model value and the visible text.
                                        // Without the first, the pick would show but not be saved.
                                        data.value = chooseValue;
                                        etInput.setText(chooseValue);
                                    }
                                });
                    }
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        // Declared outside its block so that the click callback below and the later detail-address
        // block can share it. The link is made through relativeFormItem further down, and the
        // callback reads it only at click time.
        FormItemData nowAddressFormItemData = new FormItemData();
        {
            FormItemData formInput = nowAddressFormItemData;
            formInput.formType = FormItemTypeEnum.input;
            formInput.field = "nowAddress";
            formInput.require = true;
            formInput.title = "现住地址";
            formInput.hint = "请选择";
            formInput.enableInput = false;
            formInput.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData itemData, TextView inputView, IFormTextInputClickLaterRefresh refrshLater) {

                    final FormItemData data = itemData;
                    final TextView etInput = inputView;

                    AuntInfoAddress addressBean = null;
                    if (itemData.orgData != null) {
                        addressBean = (AuntInfoAddress) itemData.orgData;
                    }

                    // Coordinates default to 0 when there is no saved address, when the location
                    // is not exactly two entries, or when parsing fails. If only the latitude
                    // fails to parse, the longitude keeps its parsed value and the latitude stays
                    // 0.
                    double defaultLongitude = 0;
                    double defaultLatitude = 0;
                    String defaultAddress = "";
                    String defaultCity = "";
                    if (addressBean != null) {
                        defaultCity = addressBean.city;
                        defaultAddress = addressBean.address;
                        if (addressBean.location != null && addressBean.location.length == 2) {
                            try {
                                defaultLongitude = Double.parseDouble(addressBean.location[0]);
                                defaultLatitude = Double.parseDouble(addressBean.location[1]);
                            } catch (NumberFormatException e) {

                            }
                        }
                    }

                    // The map page result comes back through the foreground activity's custom
                    // result hook, not through an override. The callback does not compare
                    // requestCode. It acts on any RESULT_OK intent that carries the
                    // mapViewSearchResult extra.
                    ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                    activity.setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent intent) {

                            if (resultCode == Activity.RESULT_OK) {
                                ResponseBeanGetLocation result = (ResponseBeanGetLocation) intent.getSerializableExtra("mapViewSearchResult");
                                if (result != null) {
                                    AuntInfoAddress addr = new AuntInfoAddress();
                                    addr.province = result.getProvince();
                                    addr.city = result.getCity();
                                    addr.district = result.getDistrict();
                                    // The place title is appended in parentheses when present. For
                                    // example, address "5 Main St" with title "Mall" gives "5 Main
                                    // St (Mall)".
                                    addr.address = result.getAddress() + (StrUtils.isNotNull(result.getTitle()) ? " (" + result.getTitle() + ")" : "");
                                    // The location is stored only when both coordinates are
                                    // non-zero. A result with either value exactly 0 is saved
                                    // without a location array.
                                    if (result.getLongitude() != 0 && result.getLatitude() != 0) {
                                        addr.location = new String[]{String.valueOf(result.getLongitude()), String.valueOf(result.getLatitude())};
                                    }

                                    etInput.setText(addr.toString());
                                    // dataObj holds the new pick while orgData keeps the loaded
                                    // address. Only dataObj is written back on save.
                                    data.dataObj = addr;

                                    FormItemData relationData = nowAddressFormItemData.relativeFormItem;
                                    if (relationData != null) {
                                        relationData.visible = true;

                                        relationData.value = addr.address;
                                        relationData.formItemRefreshData.refreshFormData();
                                    }
                                    // The group refresh shows the newly visible detail-address
                                    // item.
                                    if (personalDataForm.formGroupRefrshItemShow != null) {
                                        personalDataForm.formGroupRefrshItemShow.refreshItemShow();
                                    }
                                }
                            }
                        }
                    });
                    ARouter.getInstance().build("/basis/mapSelectLocation")
                            .withDouble("latitude", defaultLatitude)
                            .withDouble("longitude", defaultLongitude)
                            .withString("address", defaultAddress)
                            .withString("city", defaultCity)
                            .navigation(activity, 1006);
                }
            };
            // The address bean is written only when dataObj is set, which happens after a map pick
            // or after loading an existing address. Otherwise the node is left untouched.
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    if (itemData.dataObj != null) {
                        JSONObject addressNode;
                        if (node.containsKey("address")) {
                            addressNode = node.getJSONObject("address");
                        } else {
                            addressNode = new JSONObject();
                            node.put("address", addressNode);
                        }
                        // The bean is converted to a JSON map by a serialize and parse round trip,
                        // then merged, so keys already in the address node are overwritten. The
                        // next item also writes into this same address node. Whichever of the two
                        // runs later decides the value of the inner "address" key.
                        addressNode.putAll(JSON.parseObject(JSON.toJSONString(itemData.dataObj)));
                    }
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            // Links the detail-address input to the current-address picker. A successful map pick
            // makes this hidden item visible and prefills it with the picked address text.
            nowAddressFormItemData.relativeFormItem = formInput;
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "address";
            formInput.title = "";
            formInput.hint = "请输入详细地址";
            formInput.needRightIcon = false;
            formInput.enableInput = true;
            formInput.formItemValueSetting = new StringFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo userInfo) {

                    // The detail-address input is shown only when a non-empty detail address was
                    // loaded. valueSetting below applies this to visible.
                    return userInfo.address != null && !TextUtils.isEmpty(userInfo.address.address);
                }

                @Override
                protected String getValue(FormItemData formItemData, AuntInfo userInfo) {

                    return userInfo.address.address;
                }

                @Override
                public void valueSetting(FormItemData formItemData, AuntInfo userInfo) {

                    super.valueSetting(formItemData, userInfo);
                    // Runs after the value is set, so an empty loaded address hides the item
                    // again.
                    formItemData.visible = ifCanSetting(userInfo);
                }
            };
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    JSONObject addressNode;
                    if (node.containsKey("address")) {
                        addressNode = node.getJSONObject("address");
                    } else {
                        addressNode = new JSONObject();
                        node.put("address", addressNode);
                    }

                    // field is "address" here, so this sets node.address.address to the typed
                    // text. If dataObj was never set, this creates an address node holding only
                    // that key.
                    addressNode.put(itemData.field, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.input;
            formInput.field = "language";
            formInput.title = "语言";
            formInput.enableInput = false;
            formInput.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo data) {
                    // With no skills object, null is returned and no list is set.
                    return data.skills != null ? data.skills.language : null;
                }
            };
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    List<String> objList = new ArrayList<>();
                    // key must not be null. "A,B" becomes the list ["A","B"], "A" becomes ["A"],
                    // and "" becomes an empty list. split drops trailing empty parts, so "A,B,"
                    // also gives ["A","B"]. The list from Arrays.asList has a fixed size.
                    if (key.contains(",")) {
                        String[] keys = key.split(",");
                        objList = Arrays.asList(keys);
                    } else if (!TextUtils.isEmpty(key)) {
                        objList.add(key);
                    }

                    fullDataBySkills(itemData, node, objList);
                }
            };

            formInput.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData itemData, TextView inputView, IFormTextInputClickLaterRefresh refrshLater) {
                    final FormItemData data = itemData;
                    final TextView etInput = inputView;

                    if (mAuntFormCommonOptionType != null) {
                        String[] checkedLangs = null;
                        // The stored value holds the display texts joined with commas, so checked
                        // options are matched against language.text, not value.
                        if (!TextUtils.isEmpty(data.value)) {
                            if (data.value.contains(",")) {
                                checkedLangs = data.value.split(",");
                            } else {
                                checkedLangs = new String[]{data.value};
                            }
                        }

                        List<ChooseFilterItemData> languageItemList = new ArrayList<>();
                        for (AuntFormCommonOptionTypeItem language : mAuntFormCommonOptionType.languageList) {
                            ChooseFilterItemData chooseLanguage = new ChooseFilterItemData(language.text, language.value);
                            chooseLanguage.needCheckedTick = true;
                            if (checkedLangs != null) {
                                for (String checkedLang : checkedLangs) {
                                    if (language.text.equals(checkedLang)) {
                                        chooseLanguage.checked = true;
                                        break;
                                    }
                                }
                            }

                            languageItemList.add(chooseLanguage);
                        }

                        SelectBoxConfig config = new SelectBoxConfig();
                        // multiple choice
                        config.selectType = 1;
                        config.needOkBtn = true;
                        config.needSelectedTick = true;

                        ChooseSupportHelper.showPickerByBox(languageItemList, config, new ISelectBoxCallback() {
                            @Override
                            public void selectFinish(List<ChooseFilterItemData> resultSelectList,
                                                     List<ChooseFilterItemData> resultNoSelectList) {
                                // An empty selection returns without writing, so the field keeps
                                // its previous languages.
                                if (resultSelectList == null || resultSelectList.size() == 0) {
                                    return;
                                }

                                List<String> langTextList = new ArrayList<>(resultSelectList.size());
                                for (ChooseFilterItemData selectData : resultSelectList) {
                                    langTextList.add(selectData.text);
                                }
                                // Stored as display texts joined with commas. This is the same
                                // format that dataFull splits on save.
                                String langText = AuntBasisInfoHolder.joinList(langTextList, ",");
                                data.value = langText;
                                etInput.setText(langText);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.select_grid;
            formInput.field = "markList";
            formInput.title = "标签";
            formInput.needMulitChoose = true;
            formInput.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo data) {
                    return data.markList != null ? data.markList : null;
                }
            };
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    List<String> objList = new ArrayList<>();
                    // Same comma split as the language field. Here the list is written straight to
                    // markList on the node, not under skills.
                    if (key.contains(",")) {
                        String[] keys = key.split(",");
                        objList = Arrays.asList(keys);
                    } else if (!TextUtils.isEmpty(key)) {
                        objList.add(key);
                    }

                    node.put(itemData.field, objList);
                }
            };

            // Prefetches labels while the form is being built, so query can usually answer from
            // the static cache.
            queryLabelList(false, dictionary -> mAuntLabelList = dictionary);

            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
                    // A cached list is returned as is. Otherwise the label list is fetched,
                    // cached, and then handed to the callback.
                    if (mAuntLabelList != null) {
                        callback.finish(mAuntLabelList);
                    } else {
                        queryLabelList(true, dictionary -> {
                            mAuntLabelList = dictionary;
                            callback.finish(mAuntLabelList);
                        });
                    }
                }
            };

            // Custom labels are added against the cached label list.
            formInput.formAddCustomLabel = (addLabel, callback) -> addCustomDataLabel(25, addLabel, mAuntLabelList, callback);
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.input_desc;
            formInput.field = "description";
            formInput.title = "一句话简介";
            // Minimum height is three times the 10dp unit.
            formInput.inputMinHeight = UIUtils.getDip10() * 3;
            formInput.hint = "请用简短文字介绍一下自己";
            formInput.needRightIcon = false;
            formInput.formItemValueSetting = new StringFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo userInfo) {

                    return userInfo.description != null && !TextUtils.isEmpty(userInfo.description.description);
                }

                @Override
                protected String getValue(FormItemData formItemData, AuntInfo userInfo) {

                    return userInfo.description.description;
                }
            };
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataToNodeObj("description", itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.input_desc;
            formInput.field = "innerRemark";
            formInput.title = "内部备注";
            // The internal remark box is taller, at eight 10dp units, and capped at 200
            // characters.
            formInput.inputMinHeight = UIUtils.getDip10() * 8;
            // The hint uses the configured name for the worker.
            formInput.hint = String.format("请备注输入%s的情况", UserInfoServiceProxyImpl.getAuntCallName());
            formInput.desc = "仅对内展示，分享后不会显示在简历";
            formInput.maxLength = 200;
            formInput.needRightIcon = false;
            formInput.formItemValueSetting = new StringFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo userInfo) {

                    return userInfo.description != null && !TextUtils.isEmpty(userInfo.description.innerRemark);
                }

                @Override
                protected String getValue(FormItemData formItemData, AuntInfo userInfo) {

                    return userInfo.description.innerRemark;
                }
            };
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataToNodeObj("description", itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        // These items start hidden and are added both to tagFormList and to the main list. They
        // are shown as tags through the tag_flow item, but still take part in filling and saving
        // like the other items. The capacity of 6 matches the six items added.
        List<FormItemData> tagFormList = new ArrayList<>(6);
        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "height";
            formInput.title = "身高";
            // Input width is capped at a quarter of the screen. The unit label sits beside it.
            formInput.inputMaxWeidth = UIUtils.getScreenWidth() / 4;
            formInput.needRightIcon = false;
            formInput.unit = "cm";
            // Three characters, so heights up to 999 cm.
            formInput.maxLength = 3;
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "weight";
            formInput.title = "体重";
            formInput.inputMaxWeidth = UIUtils.getScreenWidth() / 4;
            formInput.needRightIcon = false;
            formInput.unit = "kg";
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.select_grid;
            formInput.visible = false;
            formInput.field = "bloodType";
            formInput.title = "血型";
            formInput.needMulitChoose = false;
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };

            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
                    // Same rule: no callback until bloodTypeList is loaded.
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.bloodTypeList == null) {
                        return;
                    }
                    List<ChooseFilterItemData> chooseFilterItemData = new ArrayList<>(mAuntFormCommonOptionType.bloodTypeList.size());
                    for (AuntFormCommonOptionTypeItem educationItem : mAuntFormCommonOptionType.bloodTypeList) {
                        ChooseFilterItemData itemData = new ChooseFilterItemData(educationItem.text, educationItem.value);
                        itemData.needCheckedTick = true;
                        chooseFilterItemData.add(itemData);
                    }

                    callback.finish(chooseFilterItemData);
                }
            };

            formInput.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData itemData, TextView inputView, IFormTextInputClickLaterRefresh refrshLater) {
                    final FormItemData data = itemData;
                    final TextView etInput = inputView;

                    if (mAuntFormCommonOptionType != null) {
                        List<String> bloodTypeList = new ArrayList<>(mAuntFormCommonOptionType.bloodTypeList.size());
                        for (AuntFormCommonOptionTypeItem item : mAuntFormCommonOptionType.bloodTypeList) {
                            bloodTypeList.add(item.text);
                        }
                        ChooseSupportHelper.showPickerBySingle(data.title + "选择",
                                data.value,
                                bloodTypeList.toArray(new String[bloodTypeList.size()]),
                                new IChooseSingleDataCallback() {
                                    @Override
                                    public void selected(String chooseValue) {
                                        data.value = chooseValue;
                                        etInput.setText(chooseValue);
                                    }
                                });
                    }
                }
            };

            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "emergencyPhone";
            formInput.title = "紧急电话";
            // A phone number gets half the screen width.
            formInput.inputMaxWeidth = UIUtils.getScreenWidth() / 2;
            formInput.hint = "请输入紧急电话";
            formInput.needRightIcon = false;
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    fullDataByDetail(itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.family_member;
            formInput.visible = false;
            formInput.field = "familyMemberList";
            formInput.title = "家庭成员";
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    if (itemData.dataObj != null) {
                        // dataObj must be a List of AuntInfoFamilyMember. settingListData builds
                        // it in that form when loading.
                        fullListDataToNodeObj("familyMemberList", itemData, node, (List<AuntInfoFamilyMember>) itemData.dataObj);
                    }
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "visa";
            formInput.title = "签证";
            formInput.hint = "请输入签证信息";
            formInput.needRightIcon = false;
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    fullDataByDetail(itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            // Container that shows the hidden items in tagFormList as tags. It has no field, so
            // filling skips it.
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.tag_flow;
            formInput.tagList = tagFormList;
            personalDataForm.mFormItemDataList.add(formInput);
        }

        // Fills the form from loaded data. Null data returns before the refresh. Only the
        // "auntInfo" key is mapped, but any other non-null key still triggers refreshFormData.
        personalDataForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String dataKey, Object data) {
                if (data == null) {
                    return;
                }

                switch (dataKey) {
                    case "auntInfo": {
                        AuntInfo userInfo = (AuntInfo) data;
                        personalDataForm.orgData = userInfo;
                        // The bean is serialized so that plain items can be read by field name.
                        // Any item without a valueSetting that falls into the default branch needs
                        // its field to match a key under "detail".
                        JSONObject orgNode = JSON.parseObject(JSON.toJSONString(userInfo));
                        JSONObject detailNode = orgNode.getJSONObject("detail");
                        JSONObject skillNode = orgNode.getJSONObject("skills");

                        for (FormItemData formItemData : personalDataForm.mFormItemDataList) {
                            // Items without a field, such as the tag_flow container, take no data.
                            if (TextUtils.isEmpty(formItemData.field)) {
                                continue;
                            }

                            // A valueSetting takes priority, so fields with one never reach the
                            // switch below.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, userInfo);
                            } else {
                                switch (formItemData.field) {
                                    case "nowAddress": {
                                        if (userInfo.address != null) {
                                            formItemData.orgData = userInfo.address;
                                            formItemData.dataObj = userInfo.address;
                                            // The display text comes from the address bean's
                                            // toString. The same bean is kept in orgData and
                                            // dataObj.
                                            formItemData.value = userInfo.address.toString();
                                            formItemData.orgValue = formItemData.value;
                                        }
                                    }
                                    break;
                                    case "familyMemberList": {
                                        // Loads family members as a JSON copy and makes the item
                                        // visible when the list is non-empty.
                                        settingListData(userInfo.familyMemberList, formItemData, AuntInfoFamilyMember.class);
                                    }
                                    break;
                                    default: {
                                        if (detailNode != null) {
                                            formItemData.value = detailNode.getString(formItemData.field);
                                            formItemData.orgValue = detailNode.getString(formItemData.field);
                                            // Hidden tag items become visible once a non-empty
                                            // value is loaded. Empty ones stay hidden.
                                            if (!TextUtils.isEmpty(formItemData.value)) {
                                                formItemData.visible = true;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // Marks the group as holding loaded data after every item has been filled.
                        personalDataForm.saveFlag = true;
                    }
                    break;
                }

                if (personalDataForm.formRefreshData != null) {
                    personalDataForm.formRefreshData.refreshFormData();
                }
            }
        };

        // These are copied from the static fields when the group is built. They must be assigned
        // before initPersonalDataForm runs, or this group keeps whatever those fields held at that
        // moment.
        personalDataForm.formGroupCheckSave = formGroupCheckSave;
        personalDataForm.formGroupSaveFullData = formGroupSaveFullData;

        personalDataForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData itemData, IFormGroupSaveCallback saveFinishCallback) {
                // The whole group is serialized by the shared save handler before being posted to
                // the third-step save endpoint.
                JSONObject saveNode = itemData.formGroupSaveFullData.saveFullData(null, itemData);
                Log.i("BM001_LOG", saveNode.toString());

                // The built save node is posted to the third-step endpoint. saveFinishCallback is
                // passed along for completion.
                saveAuntInfo("/b/aunt/saveAuntByThirdStep", saveNode, itemData, saveFinishCallback);
            }
        };

        return personalDataForm;
    }

    /**
     * Fills a list item from loaded data. A null or empty list leaves the item untouched, so tag
     * items stay hidden. dataObj is rebuilt from JSON, so edits to it never change orgData. value
     * and orgValue start as the same JSON text.
     */
    private static void settingListData(List orgValue, FormItemData formItemData, Class itemClass) {
        if (orgValue == null || orgValue.size() == 0) {
            return;
        }
        formItemData.visible = true;
        formItemData.orgData = orgValue;
        String valStr = JSON.toJSONString(orgValue);
        formItemData.dataObj = JSON.parseArray(valStr, itemClass);
        formItemData.value = valStr;
        formItemData.orgValue = valStr;
    }

    /**
     * Turns a count of years into the "yyyy-MM" of that many years before now. The string must be
     * digits, optionally followed by the "年" suffix; otherwise parseInt throws
     * NumberFormatException. Zero returns the current month. For example, "3年" run in a month of
     * 2024 gives the same month in 2021.
     */
    private static String convertYearToDate(String yearStr) {
        Date nowDate = DateUtil.setMinute(new Date(), 0);
        int year = Integer.parseInt(yearStr.replace("年", ""));
        if (year == 0) {
            return simpleDateFormat.format(nowDate);
        } else {
            Date oldDate = DateUtil.addYear(nowDate, -year);
            return simpleDateFormat.format(oldDate);
        }
    }
}
