package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoFamilyMember;
import com.caldabex.apparena.na.app.jlxt.bean.CompositeInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupCheckSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionary;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSave;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary lists are cached in static fields shared by every form instance. They are filled
 * asynchronously by readAuntEditConfigData and stay null until their query answers.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    private static List<ChooseFilterItemData> mJobCategoryDataList;
    private static List<ChooseFilterItemData> mSalaryLevel;
    private static List<ChooseFilterItemData> mCompositeList;
    private static List<ChooseFilterItemData> mSourceTypeList;
    private static List<ChooseFilterItemData> mCuisineTypeList;
    private static List<ChooseFilterItemData> mAuntCertList;
    private static List<ChooseFilterItemData> mAuntLabelList;

    /**
     * An empty or missing education list is treated as "options not loaded" by the refresh checks.
     */
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    private static IFormGroupSaveFullData formGroupSaveFullData;
    private static IFormGroupCheckSave formGroupCheckSave;

    private static void queryLabelList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mAuntLabelList, 25, queryDictionaryCallback);
    }

    private static void querySourceTypeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mSourceTypeList, 26, queryDictionaryCallback);
    }

    private static void queryCuisineTypeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mCuisineTypeList, 36, queryDictionaryCallback);
    }

    private static void queryCompositeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mCompositeList, 3, queryDictionaryCallback);
    }

    private static void queryCertList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mAuntCertList, 4, queryDictionaryCallback);
    }

    public static void addCustomDataLabel(int type, String labelTex, List<ChooseFilterItemData> dataList, IFormAddCustomLabelCallback addCallback) {
        Map<String, Object> queryParams = new HashMap<>(3);
        queryParams.put("type", type);
        queryParams.put("content", labelTex);
        queryParams.put("customFlag", 1);
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/shoplibrary/add",
                queryParams,
                CompositeInfo.class,
                new BizNetworkHelp.HttpCallBack<CompositeInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<CompositeInfo> response) {
                        if (response != null && response.data != null) {
                            ChooseFilterItemData itemData = new ChooseFilterItemData(response.data.content, response.data.id);
                            // customFlag is true only when the server returns exactly "1".
                            itemData.customFlag = "1".equals(response.data.customFlag);
                            if (dataList != null && dataList.size() > 0) {
                                // The new entry goes before the last entry, or before the last two
                                // when the list has more than one. For example, size 1 gives index
                                // 0 and size 5 gives index 3, so the final two entries stay at the
                                // end. A null or empty list gets no insertion, but the callback
                                // still receives the new item.
                                int addIndex = dataList.size() - 1;
                                if (dataList.size() != 1) addIndex -= 1;
                                dataList.add(addIndex, itemData);
                            }
                            if (addCallback != null) addCallback.addFinish(itemData);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 提交数据
     */
    private static void saveAuntInfo(String url,
                                     JSONObject path,
                                     FormGroupItemData formGroupItemData,
                                     IFormGroupSaveCallback saveFinishCallback) {
        // The record id is only sent when editing (isSave false). orgData must then be an AuntInfo
        // or null, and a null leaves the request without an id.
        if (!formGroupItemData.isSave) {
            AuntInfo auntInfo = (AuntInfo) formGroupItemData.orgData;
            if (auntInfo != null) path.put("id", auntInfo.id);
        }
        // The URL is registered under the edit page path before the request is sent, whatever its
        // outcome.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", url);
        MessageManager.showProgressDialog("保存中...");
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + url,
                path.toJavaObject(Map.class),
                AuntInfo.class,
                new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<AuntInfo> response) {
                        MessageManager.closeProgressDialog();
                        if (response == null || response.data == null || !response.isSuccess()) {
                            // The server message is preferred when present. Otherwise a generic
                            // failure text naming the group is shown.
                            UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "保存" + formGroupItemData.name + "失败，请重试");
                        } else {
                            // saveFlag is set on the callback's thread. The toast and the callback
                            // run on the main thread, and the callback receives a JSONObject copy
                            // of the response data, not the AuntInfo itself.
                            formGroupItemData.saveFlag = true;
                            UIUtils.runInMainThread(() -> {
                                UIUtils.showToastShort("保存" + formGroupItemData.name + "成功");
                                if (saveFinishCallback != null)
                                    saveFinishCallback.saveFinish(JSON.parseObject(JSON.toJSONString(response.data)));
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("保存" + formGroupItemData.name + "失败，请重试");
                    }
                });
    }

    public static void readAuntEditConfigData(boolean showUI) {
        if (showUI) {
            // Only a UI-driven call reloads the common options, and only when education is missing
            // or empty. The dictionary queries below always run without UI.
            if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.education == null || mAuntFormCommonOptionType.education.size() == 0) {
                readAuntFormConstant();
            }
        }

        // Each lambda parameter shadows the static field of the same name, so the class-qualified
        // name is needed to assign the cache rather than the parameter itself.
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);

        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);

        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);

        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);

        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);
    }

    private static void readAuntFormConstant() {
        ThreadManager.getLongPool().execute(() -> {
            // The education check runs again on the pool thread because another refresh may have
            // filled the options between the caller's check and this task starting.
            if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.education == null || mAuntFormCommonOptionType.education.size() == 0) {
                new AuntEditFormDataConfigHelper().refreshAuntCommonOptionCache();
            }
        });
    }

    /**
     * Groups are always in the order identity, job, personal, manpower, photo. isSave is set on
     * the identity group and passed to the photo group; the other groups do not get it here.
     */
    public static List<FormGroupItemData> init(boolean isSave) {
        List<FormGroupItemData> mGroupList = new ArrayList<>(5);
        FormGroupItemData itemData = initIdentityForm();
        itemData.isSave = isSave;
        mGroupList.add(itemData);
        mGroupList.add(initJobInfoForm());
        mGroupList.add(initPersonalDataForm());
        mGroupList.add(initManpowerDataForm());
        mGroupList.add(initPhotoDataForm(isSave));
        // Every item gets isSave and a back reference to its group, so items can reach the group's
        // data and callbacks.
        for (FormGroupItemData g : mGroupList) {
            for (FormItemData d : g.mFormItemDataList) {
                d.isSave = isSave;
            }
        }
        for (FormGroupItemData g : mGroupList) {
            for (FormItemData d : g.mFormItemDataList) {
                d.formGroupItemData = g;
            }
        }
        return mGroupList;
    }

    public static FormGroupItemData initAuntFamliyMemberForm(boolean isSave) {
        FormGroupItemData formGroupItemData = new FormGroupItemData();
        formGroupItemData.name = isSave ? "添加家庭成员" : "编辑家庭成员";
        formGroupItemData.pageBtnName = "保存";
        formGroupItemData.isSave = isSave;

        FormItemData relation = new FormItemData();
        relation.formType = FormItemTypeEnum.select_grid;
        relation.require = true;
        relation.field = "relation";
        relation.title = "关系";
        relation.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                // If the common options are not loaded yet, the callback is never invoked and the
                // selector gets no data.
                if (mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.familyMemberList != null) {
                    List<ChooseFilterItemData> customDataList = new ArrayList<>(mAuntFormCommonOptionType.familyMemberList.size());
                    for (String member : mAuntFormCommonOptionType.familyMemberList) {
                        ChooseFilterItemData itemData = new ChooseFilterItemData(member, member);
                        itemData.needCheckedTick = true;
                        customDataList.add(itemData);
                    }
                    queryDictionaryCallback.finish(customDataList);
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(relation);

        FormItemData name = new FormItemData();
        name.formType = FormItemTypeEnum.input;
        name.require = true;
        name.field = "name";
        name.title = "姓名";
        name.hint = "请输入姓名";
        name.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(name);

        FormItemData phone = new FormItemData();
        phone.formType = FormItemTypeEnum.input;
        phone.field = "phone";
        phone.title = "联系电话";
        phone.hint = "请输入联系电话";
        phone.showInputType = 2;
        phone.maxLength = 30;
        phone.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(phone);

        FormItemData company = new FormItemData();
        company.formType = FormItemTypeEnum.input;
        company.field = "company";
        company.title = "工作单位";
        company.hint = "请输入工作单位";
        company.maxLength = 30;
        company.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(company);

        FormItemData job = new FormItemData();
        job.formType = FormItemTypeEnum.input;
        job.field = "job";
        job.title = "职务";
        job.hint = "请输入职务";
        job.maxLength = 30;
        job.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(job);

        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String flag, Object data) {
                // Null data returns before the refresh below, so the form keeps its current
                // contents.
                if (data == null) return;
                switch (flag) {
                    // fullShow copies each field through a JSON round trip and sets value and
                    // orgValue alike, so every item starts unmodified. The missing break only
                    // falls into an empty default.
                    case "fullShow":
                        AuntInfoFamilyMember familyMember = (AuntInfoFamilyMember) data;
                        formGroupItemData.orgData = familyMember;
                        JSONObject parseObject = JSON.parseObject(JSON.toJSONString(familyMember));
                        for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                            if (TextUtils.isEmpty(formItemData.field)) continue;
                            formItemData.value = parseObject.getString(formItemData.field);
                            formItemData.orgValue = parseObject.getString(formItemData.field);
                        }
                        formGroupItemData.saveFlag = true;
                    default:
                }
                if (formGroupItemData.formRefreshData != null) {
                    formGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };
        // These take whatever the static handlers hold when the group is built. Reassigning the
        // statics afterwards does not reach groups that already exist.
        formGroupItemData.formGroupCheckSave = formGroupCheckSave;
        formGroupItemData.formGroupSaveFullData = formGroupSaveFullData;
        formGroupItemData.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData groupItemData, IFormGroupSaveCallback saveFinishCallback) {
                // Saving a family member makes no request. The data assembled by saveFullData with
                // a null flag is handed straight to the callback, so formGroupSaveFullData must be
                // set before save is called.
                saveFinishCallback.saveFinish(formGroupItemData.formGroupSaveFullData.saveFullData(null, groupItemData));
            }
        };
        return formGroupItemData;
    }

    /**
     * This reuses or creates the object under nodeName and puts the field in it. For example,
     * field "name" with node "identity" yields {"identity":{"name":value}}. A repeated field
     * overwrites the earlier value.
     */
    private static void fullDataToNodeObj(String nodeName, FormItemData formItemData, JSONObject rootData, Object dataValue) {
        JSONObject identity;
        if (rootData.containsKey(nodeName)) {
            identity = rootData.getJSONObject(nodeName);
        } else {
            identity = new JSONObject();
            rootData.put(nodeName, identity);
        }
        identity.put(formItemData.field, dataValue);
    }

    private static void fullListDataToNodeObj(String nodeName, FormItemData formItemData, JSONObject rootData, List dataValueList) {
        // A null or empty list leaves rootData untouched, so no empty array is created.
        if (dataValueList == null || dataValueList.size() == 0) return;
        JSONArray identity;
        if (rootData.containsKey(nodeName)) {
            identity = rootData.getJSONArray(nodeName);
        } else {
            identity = new JSONArray();
            rootData.put(nodeName, identity);
        }
        // This appends without de-duplicating, so calling it again for the same node adds the
        // entries again.
        identity.addAll(dataValueList);
    }

    private static void fullDataByDetail(FormItemData formItemData, JSONObject path, String dataValue) {
        fullDataToNodeObj("detail", formItemData, path, dataValue);
    }

    private static void fullDataByIdentity(FormItemData formItemData, JSONObject path, Object dataValue) {
        fullDataToNodeObj("identity", formItemData, path, dataValue);
    }

    private static void fullDataBySkills(FormItemData formItemData, JSONObject path, Object dataValue) {
        fullDataToNodeObj("skills", formItemData, path, dataValue);
    }

    /**
     * Only a List in dataObj is written. Entries are skipped if they are the add button, have an
     * empty url, or the url does not start with "http". Lists are written even when empty and
     * replace any earlier value under the same key.
     */
    private static void settingPhotoData(FormItemData formItemData, JSONObject path) {
        JSONObject photoVideoJson;
        if (path.containsKey("photoVideo")) {
            photoVideoJson = path.getJSONObject("photoVideo");
        } else {
            photoVideoJson = new JSONObject();
            path.put("photoVideo", photoVideoJson);
        }
        if (formItemData.dataObj instanceof List) {
            List<FormMediaItem> mediaItemList = (List<FormMediaItem>) formItemData.dataObj;
            List<String> imgList = new ArrayList<>();
            // "photos" splits one media list into separate photos and videos keys.
            if ("photos".equals(formItemData.field)) {
                List<String> videoList = new ArrayList<>();
                for (FormMediaItem mediaItem : mediaItemList) {
                    if (mediaItem.isAddBtn || TextUtils.isEmpty(mediaItem.url) || !mediaItem.url.startsWith("http"))
                        continue;
                    if (mediaItem.isVideo) videoList.add(mediaItem.url);
                    else imgList.add(mediaItem.url);
                }
                photoVideoJson.put("photos", imgList);
                photoVideoJson.put("videos", videoList);
            } else if ("introduceVideos".equals(formItemData.field)) {
                List<String> videoList2 = new ArrayList<>();
                List<FormMediaItem> mediaItemList2 = (List<FormMediaItem>) formItemData.dataObj;
                for (FormMediaItem mediaItem : mediaItemList2) {
                    if (mediaItem.isAddBtn) continue;
                    if (!mediaItem.isVideo) continue;
                    if (TextUtils.isEmpty(mediaItem.url) || !mediaItem.url.startsWith("http"))
                        continue;
                    videoList2.add(mediaItem.url);
                }
                photoVideoJson.put(formItemData.field, videoList2);
            } else {
                // Any other field keeps every entry that passes the url check, videos included,
                // under its own field name.
                for (FormMediaItem mediaItem : mediaItemList) {
                    if (mediaItem.isAddBtn || TextUtils.isEmpty(mediaItem.url) || !mediaItem.url.startsWith("http"))
                        continue;
                    imgList.add(mediaItem.url);
                }
                photoVideoJson.put(formItemData.field, imgList);
            }
        }
    }

}
