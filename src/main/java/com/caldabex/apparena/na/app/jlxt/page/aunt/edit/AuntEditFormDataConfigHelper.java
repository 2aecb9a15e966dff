/*
 * Builds the five-step edit form for an AuntInfo record and the separate family-member sub-form.
 * Each group is a FormGroupItemData holding FormItemData descriptors, and the descriptors carry
 * callbacks. Value setters copy AuntInfo fields into an item's value and orgValue, click callbacks
 * open pickers or other pages, and dataFull callbacks write values into the JSON body that
 * formSave posts to a step-specific endpoint through saveAuntInfo. Dictionary lists and the
 * common-option object live in static fields shared by every form; the query methods fill them
 * asynchronously and the pickers read them. Pickers that depend on mAuntFormCommonOptionType show
 * nothing until checkFormData or preCache has loaded it. The shared formGroupCheckSave compares
 * each item's value with orgValue, or with defaultValue for a new record, to decide whether
 * leaving a step needs a save prompt.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.action.selectData.IndexDataItem;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.cache.address.AddressDataItem;
import com.caldabex.apparena.cache.address.AddressDataManager;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoAddress;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoFamilyMember;
import com.caldabex.apparena.na.app.jlxt.bean.AuntPhotoVideo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntSalaryLevel;
import com.caldabex.apparena.na.app.jlxt.bean.AuntWorkingExperiences;
import com.caldabex.apparena.na.app.jlxt.bean.CompositeInfo;
import com.caldabex.apparena.na.app.jlxt.bean.JobType;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntBasisInfoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.IdcardInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.PassportInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemModeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormAddCustomLabel;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormCustomHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupCheckSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDataFull;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDelete;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueDelete;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemVisible;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionary;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputCheckDataValid;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputSettingCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputTextChangeCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.ChooseMovePhotoPopup;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.IChooseMovePhotoCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom.FormAddPhotoHolder;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseMulitDataCallback;
import com.caldabex.apparena.support.choose.callback.IChooseSingleDataCallback;
import com.caldabex.apparena.support.choose.callback.IChooseTimeCallback;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.ChooseTimeTypeEnum;
import com.caldabex.apparena.support.choose.config.CustomDataHandlerConfig;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.StrUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.number.NumberUtil;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;
import com.lxj.xpopup.XPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Only preCache, refreshAuntCommonOptionCache and the mRetryFlag field belong to an instance.
 * Every other member is static, so each form built in the process shares one set of dictionary
 * caches, and code that changes a cached list changes it for all forms.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    private static final boolean USE_MANUAL_ADDRESS_INPUT = false;

    /**
     * 姨太服务字典类型 -- 标签
     */
    public static final int DATA_TYPE_AUNT_LABEL = 25;
    /**
     * 姨太服务字典类型 -- 来源
     */
    public static final int DATA_TYPE_SOURCE_TYPE = 26;

    /**
     * 姨太服务字典类型 -- 菜系
     */
    public static final int DATA_TYPE_CUISINE = 36;

    /**
     * 身份证的key
     */
    public static final int IDENTITY_GROUP_IDCARD = 1;
    /**
     * 护照的key
     */
    public static final int IDENTITY_GROUP_PASSPORT = 2;

    /**
     * 寻求的服务列表
     */
    private static List<ChooseFilterItemData> mJobCategoryDataList;
    /**
     * 菜系列表
     */
    private static List<ChooseFilterItemData> mCuisineTypeList;
    /**
     * Skill dictionary (server type 3), filled by queryCompositeList. Like the other lists fetched
     * through queryAuntEditDictionary2, it ends with the "添加" entry whose value is "-999".
     */
    private static List<ChooseFilterItemData> mCompositeList;
    /**
     * 级别
     */
    private static List<ChooseFilterItemData> mSalaryLevel;
    /**
     * 证书、学历、技能
     */
    private static List<ChooseFilterItemData> mAuntCertList;
    /**
     * 标签
     */
    private static List<ChooseFilterItemData> mAuntLabelList;
    /**
     * 来源
     */
    private static List<ChooseFilterItemData> mSourceTypeList;
    /**
     * 阿姨表单部分字典值
     */
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    /**
     * 排班说明字段
     */
    public static final String FIELD_SCHEDULING_DESCRIPTION = "scheduleContent";

    /**
     * 作品照片字段
     */
    public static final String FIELD_WORK_LIFE_PHOTO = "photos";
    /**
     * 作品视频字段
     */
    public static final String FIELD_WORK_LIFE_PHOTO_VIDEO = "videos";

    /**
     * 是否存在排班
     */
    public static final String FIELD_EXIST_SCHEDULE = "existSchedule";
    /**
     * 家政员简介
     */
    public static final String FIELD_DESCRIPTION = "description";

    /**
     * 内部备注照片字段
     */
    public static final String FIELD_INNER_PHOTOS = "innerPhotos";
    /**
     * 阿姨视频名片
     */
    public static final String FIELD_INTRODUCE_VIDEO = "introduceVideos";

    /**
     * 内部备注字段
     */
    public static final String FIELD_INNER_REMARK = "innerRemark";


    /**
     * Year-month pattern used only by convertYearToDate to build the enterProfessionTime value
     * sent to the server.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Maps the display label of a salary unit to the code stored in expectSalaryUnit.
     * LinkedHashMap keeps insertion order, so the unit column of the expectSalary picker lists the
     * labels in the order they are put below.
     */
    public static final Map<String, String> EXPECT_SALARY_UNIT_MAP = new LinkedHashMap<>();

    static {
        // Codes run from "1" to "5". The expectSalary click callback scans this map for an entry
        // whose value equals the stored code, to turn a saved code back into its label for picker
        // preselection.
        EXPECT_SALARY_UNIT_MAP.put("每月", "1");
        EXPECT_SALARY_UNIT_MAP.put("每日", "2");
        EXPECT_SALARY_UNIT_MAP.put("每小时", "3");
        EXPECT_SALARY_UNIT_MAP.put("每次", "4");
        EXPECT_SALARY_UNIT_MAP.put("每个服务期", "5");
    }

    /**
     * Per-instance flag, so each new helper built by checkFormData or readAuntFormConstant may
     * retry refreshAuntCommonOptionCache exactly once when neither the download nor the bundled
     * asset produces text.
     */
    private boolean mRetryFlag;

    /**
     * 重置岗位分类
     */
    public static void resetJobCategory() {
        // Refetches only when a list was loaded before; if job categories were never fetched, this
        // does nothing. The list is nulled first because queryJobCategory returns a non-empty
        // cached list without touching the network.
        if (mJobCategoryDataList != null) {
            mJobCategoryDataList = null;
            // The lambda parameter shadows the static field name; the body assigns the fetched
            // list to the static field.
            queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        }
    }

    /**
     * Drops five cached dictionaries, then requests them again. The source-type and cuisine lists
     * and mAuntFormCommonOptionType are not touched.
     */
    public static void resetValueState() {
        // Must run before the queries: with the lists nulled, each query goes to the network
        // instead of only clearing check marks on the cached copy.
        clear();

        //获取到的数据是id、内容对
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);

        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);
        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);
    }


    /**
     * 重置面板数据状态
     */
    private static void doResetValueState(List<ChooseFilterItemData> list) {
        // Cached lists are handed to pickers by reference, so a checked flag from an earlier
        // picker session would otherwise reappear. A null list is ignored.
        if (list != null) {
            for (ChooseFilterItemData itemData : list) {
                itemData.checked = false;
            }
        }
    }

    /**
     * 刷新阿姨级别数据
     */
    public static void refreshSalaryLevel() {
        // Nulls the level list so querySalaryLevel skips its cache branch and asks the server
        // again.
        mSalaryLevel = null;
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
    }

    /**
     * 确保表单配置数据已加载后执行回调
     */
    public static void checkFormData(final Runnable runnable) {
        // Fast path when common options are already in memory. The dictionary queries it starts
        // are asynchronous, so the runnable can run on the caller's thread before they finish.
        if (mAuntFormCommonOptionType != null) {
            // Passing false skips the common-option reload; it only starts or refreshes the five
            // dictionary queries.
            readAuntEditConfigData(false);

            if (runnable != null) {
                runnable.run();
            }
        } else {
            // preCache can make a blocking HTTP call in refreshAuntCommonOptionCache, so it runs
            // on a pool thread and the runnable is then posted to the main thread.
            ThreadManager.getShortPool().execute(() -> {
                // A fresh instance gives that call its own mRetryFlag, starting at false.
                new AuntEditFormDataConfigHelper().preCache();

                // 主线程执行回调
                UIUtils.runInMainThread(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            });
        }
    }

    /**
     * Loads common options from the DB cache with a maximum age of 7 * 24 * 60 * 60 * 1000 =
     * 604,800,000 ms (seven days). The leading 7L keeps the product in long arithmetic. It
     * refreshes from the network when the cache is missing, then starts the dictionary queries.
     */
    @Override
    public void preCache() {
        //如果缓存为空或没有教育程度则需要重新缓存阿姨表单通用数据
        AuntFormCommonOptionType auntFormCommonOptionType = CacheApplication.getInstance().loadSingleDBCache("auntFormContract", AuntFormCommonOptionType.class, 7L * 24 * 60 * 60 * 1000);
        // A cached object without education entries counts as unusable, the same test that
        // readAuntEditConfigData and readAuntFormConstant apply.
        if (auntFormCommonOptionType == null || auntFormCommonOptionType.education == null || auntFormCommonOptionType.education.size() == 0) {
            refreshAuntCommonOptionCache();
        } else {
            mAuntFormCommonOptionType = auntFormCommonOptionType;
        }
        // Runs on both branches, so the dictionaries are requested even when common options came
        // from the cache.
        readAuntEditConfigData(false);
    }

    /**
     * 刷新阿姨表单中的通用数据
     */
    private void refreshAuntCommonOptionCache() {
        // Synchronous fetch with a fallback chain: server endpoint, then a remotely hosted JSON
        // file, then the bundled asset aunt_form_common_option.json, then at most one repeat of
        // the whole chain. Only the server branch writes the DB cache.
        SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().getHttp("/core/auntcommonoption/getCommonOption", null, null, true);
        if (simpleResponseData == null || simpleResponseData.data == null) {
            try {
                String jsonString = "";
                // The current time in milliseconds is appended as a query value, so every request
                // URL differs.
                InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp("https://oss.example/ehomeresource/data/aunt_form_common_option.json?t=" + new Date().getTime());
                if (inputStream != null) {
                    jsonString = BasisToolFile.readFileText(inputStream);
                }
                // An empty or failed download falls back to the JSON file bundled in the app's
                // assets.
                if (TextUtils.isEmpty(jsonString)) {
                    inputStream = UIUtils.getContext().getAssets().open("aunt_form_common_option.json");
                    jsonString = BasisToolFile.readFileText(inputStream);
                }
                // Text from the download or the asset is parsed into memory but not written to the
                // DB cache, so the next preCache finds no cache and tries the server again.
                if (!TextUtils.isEmpty(jsonString)) {
                    mAuntFormCommonOptionType = JSON.parseObject(jsonString, AuntFormCommonOptionType.class);
                } else if (!mRetryFlag) {
                    mRetryFlag = true;
                    refreshAuntCommonOptionCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The server payload is taken as a JSON string and parsed here into
            // AuntFormCommonOptionType.
            Object object = simpleResponseData.data;
            final String dataJson = (String) object;
            // A payload of 100 characters or fewer is ignored: nothing is parsed or cached, and
            // any in-memory options stay as they were.
            if (!TextUtils.isEmpty(dataJson) && dataJson.length() > 100) {
                try {
                    mAuntFormCommonOptionType = JSON.parseObject(dataJson, AuntFormCommonOptionType.class);
                    // The raw text is stored under "AuntCommonOption" and the parsed object under
                    // "auntFormContract", the key preCache reads back.
                    CacheApplication.getInstance().refreshDBCache("AuntCommonOption", dataJson);
                    //刷新阿姨表单数据缓存
                    CacheApplication.getInstance().refreshDBCache("auntFormContract", mAuntFormCommonOptionType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * 查询服务要求类别
     */
    private static void queryJobCategory(boolean showUI, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // On a cache hit the list is un-checked and returned synchronously on the caller's thread.
        // Otherwise it posts cateId 11. The callback is never called on failure or when the
        // response has no dataList.
        if (mJobCategoryDataList != null && mJobCategoryDataList.size() != 0) {
            doResetValueState(mJobCategoryDataList);
            if (queryDictionaryCallback != null) {
                queryDictionaryCallback.finish(mJobCategoryDataList);
            }
            return;
        }

        Map<String, Object> map = new HashMap<>(3);
        map.put("cateId", 11);
        // Each JobType becomes a ticked, multi-select entry whose text is the name and whose value
        // is the id.
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/product/queryDictionary", map, JobType.class, true, new BizNetworkHelp.HttpCallBack<JobType>() {

            @Override
            public void onSuccess(SimpleResponseData<JobType> simpleResponseData) {
                // Nothing is delivered on an empty response or on failure, and the cached field
                // stays null.
                if (simpleResponseData != null && simpleResponseData.dataList != null) {

                    final List<ChooseFilterItemData> syncData = new ArrayList<>(simpleResponseData.dataList.size());
                    for (final JobType jobType : simpleResponseData.dataList) {
                        ChooseFilterItemData itemData = new ChooseFilterItemData(jobType.name, jobType.id);
                        itemData.needCheckedTick = true;
                        syncData.add(itemData);
                    }
                    // With showUI true the callback is posted through runInMainThread so it may
                    // touch views. With false it runs on whatever thread postAsyncHttp uses for
                    // its callback.
                    if (showUI) {
                        UIUtils.runInMainThread(() -> {
                            if (queryDictionaryCallback != null) {
                                queryDictionaryCallback.finish(syncData);
                            }
                        });
                    } else {
                        if (queryDictionaryCallback != null) {
                            queryDictionaryCallback.finish(syncData);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 查询阿姨服务级别
     */
    public static void querySalaryLevel(boolean showUI, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // As in queryJobCategory, a loaded list has its checks cleared and goes to the callback.
        if (mSalaryLevel != null && mSalaryLevel.size() != 0) {
            doResetValueState(mSalaryLevel);
            if (queryDictionaryCallback != null) {
                queryDictionaryCallback.finish(mSalaryLevel);
            }
            return;
        }

        // Requests a single page with pageSize 100; no further pages are fetched.
        Map<String, Object> map = new HashMap<>(3);
        map.put("pageSize", 100);
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/auntlevel/queryPageList", map, AuntSalaryLevel.class, true, new BizNetworkHelp.HttpCallBack<AuntSalaryLevel>() {
            @Override
            public void onSuccess(SimpleResponseData<AuntSalaryLevel> simpleResponseData) {
                if (simpleResponseData != null && simpleResponseData.dataList != null) {
                    final List<ChooseFilterItemData> syncData = new ArrayList<>(simpleResponseData.dataList.size());
                    // A synthetic "不选择级别" entry with value "-1" is placed first, so the list holds
                    // the server count plus one. The salary picker also falls back to this entry
                    // as its default.
                    syncData.add(new ChooseFilterItemData("不选择级别", "-1"));
                    for (final AuntSalaryLevel auntSalaryLevel : simpleResponseData.dataList) {
                        // Entry text has the form "name(salary)", for example a level named Gold
                        // at 8000 becomes "Gold(8000)". The salaryLevel item matches stored levels
                        // by the "name(" prefix and strips text from "(" before sending.
                        syncData.add(new ChooseFilterItemData(String.format("%s(%s)", auntSalaryLevel.name, auntSalaryLevel.salary), auntSalaryLevel.id));
                    }

                    if (showUI) {
                        UIUtils.runInMainThread(() -> {
                            if (queryDictionaryCallback != null) {
                                queryDictionaryCallback.finish(syncData);
                            }
                        });
                    } else {
                        if (queryDictionaryCallback != null) {
                            queryDictionaryCallback.finish(syncData);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 查询阿姨表单的下拉列表数据
     */
    private static void queryAuntEditDictionary2(boolean showUI, final List<ChooseFilterItemData> chooseFilterDataList, int type, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // Shared loader for the dictionaries of server types 3, 4, 25, 26 and 36. When the passed
        // cache is non-empty it only clears checks and returns without calling the callback, so
        // the callers' assignments leave the existing list in place.
        if (chooseFilterDataList != null && chooseFilterDataList.size() != 0) {
            doResetValueState(chooseFilterDataList);
            return;
        }

        // pageSize 1000 with a single ascending sort on addTime, so entries appear in the order
        // they were created and user-added labels come after older ones.
        Map<String, Object> map = new HashMap<>(3);
        map.put("type", type);
        map.put("pageSize", 1000);

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("field", "addTime");
        jsonObject.put("sort", "asc");
        jsonArray.add(jsonObject);
        map.put("sortInfos", jsonArray);

        try {
            // Runs on the IO scheduler and delivers on the Android main thread, so the callback
            // may update views. Any exception thrown while building the request is swallowed.
            RetrofitServiceManager.getInstance().create(IAuntApiService.class).queryAuntEditDictionary2(RetrofitServiceManager.getInstance().getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<CompositeInfo>>>() {
                @Override
                public void onSuccess(NetBaseResponse<NetBaseResponseData<CompositeInfo>> response) {
                    MessageManager.closeProgressDialog();
                    // A response with null data produces no callback at all.
                    if (response != null && response.data != null) {
                        final List<ChooseFilterItemData> list = new ArrayList<>(response.data.dataList.size());
                        for (CompositeInfo compositeInfo : response.data.dataList) {
                            // Entries carry the server id as value. The customFlag check below
                            // marks user-added entries, which are the only ones the source-type
                            // picker lets the user delete.
                            ChooseFilterItemData chooseFilterData = new ChooseFilterItemData(compositeInfo.content, compositeInfo.id);
                            //自定义的标签
                            chooseFilterData.customFlag = "1".equals(compositeInfo.customFlag);
                            chooseFilterData.needCheckedTick = true;
                            list.add(chooseFilterData);
                        }
                        // Trailing sentinel whose value is "-999". The source picker's input
                        // config matches this value, and addCustomDataLabel inserts new labels
                        // relative to the end of the list.
                        list.add(new ChooseFilterItemData("添加", "-999"));
                        queryDictionaryCallback.finish(list);
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts the dictionary id to delete. The callback runs on the main thread only when the
     * response reports success; failures and exceptions are silent.
     */
    private static void deleteAuntEditDictionary(String id, final Runnable callback) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("id", id);

        try {
            RetrofitServiceManager.getInstance().create(IAuntApiService.class).deleteAuntEditDictionary(RetrofitServiceManager.getInstance().getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<CompositeInfo>>>() {
                @Override
                public void onSuccess(NetBaseResponse<NetBaseResponseData<CompositeInfo>> response) {
                    MessageManager.closeProgressDialog();
                    if (response != null && response.isSuccess()) {
                        callback.run();
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Shared by every step group and by the family-member group. It returns the group's saveFlag
     * and may call saveFinishCallback either synchronously or after the user answers a dialog, so
     * callers must handle both paths.
     */
    private static IFormGroupCheckSave formGroupCheckSave = new IFormGroupCheckSave() {
        @Override
        public boolean checkSave(final FormGroupItemData formGroupItemData, boolean hideUI, final IFormGroupSaveCallback saveFinishCallback) {
            // 是否发现了被修改的表单项
            boolean hasChanged = false;
            // Change detection runs when editing an existing record (isSave false), or whenever
            // hideUI is set. For a new record without hideUI it is skipped, and the current
            // saveFlag decides the outcome.
            if (!formGroupItemData.isSave || hideUI) {
                // The built JSON is discarded; the call exists for what each item's
                // getFormItemValue and dataFull do.
                formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);

                for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                    // Items such as existSchedule opt out because their displayed text is not
                    // user-entered data.
                    if (!formItemData.needCheckSave) {
                        continue;
                    }

                    // New record: any non-empty value that differs from defaultValue counts as a
                    // change. Preset defaults such as sex "2", nation "汉族" or visitCount "0"
                    // therefore do not trigger a prompt.
                    if (formGroupItemData.isSave) {
                        if (!TextUtils.isEmpty(formItemData.value) && !formItemData.value.equals(formItemData.defaultValue)) {
                            formGroupItemData.saveFlag = false;
                            hasChanged = true;
                            break;
                        }

                    } else {
                        // Existing record: a change is either a non-empty original that differs
                        // from the current value, or an empty original now filled. For example,
                        // orgValue "3" with value "5" is a change, while orgValue null with value
                        // "" is not.
                        if ((!TextUtils.isEmpty(formItemData.orgValue) && !formItemData.orgValue.equals(formItemData.value)) || (TextUtils.isEmpty(formItemData.orgValue) && !TextUtils.isEmpty(formItemData.value))) {
                            formGroupItemData.saveFlag = false;
                            hasChanged = true;
                            break;
                        }
                    }
                }

                // No change was found and saveFlag was still true, so the callback fires right
                // away. This path does not null-check the callback.
                if (formGroupItemData.saveFlag) {
                    saveFinishCallback.saveFinish(null);
                }
            }

            // saveFlag is never set back to true here, so once a change marks the group unsaved it
            // stays unsaved until a save succeeds, the user cancels, or fullData reloads the
            // group.
            if (!formGroupItemData.saveFlag) {
                // New-record group checked without hideUI: the user is asked to save the identity
                // step first and no callback is made.
                if (formGroupItemData.isSave && !hideUI) {
                    UIUtils.showToastLong("请先填写并保存身份信息");
                } else {
                    // With hideUI and no change found in this pass, the flow continues quietly and
                    // returns false.
                    if (hideUI && !hasChanged) {
                        if (saveFinishCallback != null) {
                            saveFinishCallback.saveFinish(null);
                        }
                        return formGroupItemData.saveFlag;
                    }
                    // Otherwise the user chooses: "保存" runs the group's formSave with the same
                    // callback, and "取消" discards the edit and continues.
                    MessageManager.showDialog(0, "提示", "当前家政员信息已经修改, 是否保存?", new MyRunnable() {
                        @Override
                        public void run() {
                            formGroupItemData.formSave.save(formGroupItemData, saveFinishCallback);
                        }
                    }, "保存", true, new MyRunnable() {
                        @Override
                        public void run() {
                            // Cancelling while editing an existing record marks the group saved,
                            // so the next check does not prompt again for the same discarded edit.
                            if (!formGroupItemData.isSave && !formGroupItemData.saveFlag) {
                                formGroupItemData.saveFlag = true;
                            }

                            if (saveFinishCallback != null) {
                                saveFinishCallback.saveFinish(null);
                            }
                        }
                    }, "取消");
                }
            }
            return formGroupItemData.saveFlag;
        }

    };

    /**
     * Default serializer: items with a value getter either run their own dataFull or put a
     * non-empty value at the top level under their field name. Items without a getter are skipped.
     */
    private static IFormGroupSaveFullData formGroupSaveFullData = new IFormGroupSaveFullData() {
        @Override
        public JSONObject saveFullData(JSONObject jsonObject, FormGroupItemData formGroupItemData) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                if (formItemData.formItemGetValue == null) {
                    continue;
                }

                // Getter results are treated as Strings; a getter returning another type would
                // fail this cast.
                String value = (String) formItemData.formItemGetValue.getFormItemValue();
                if (formItemData.formItemDataFull != null) {
                    // null is passed as "" so dataFull bodies can call contains(",") and similar
                    // methods on the value without a null check.
                    formItemData.formItemDataFull.dataFull(formItemData, jsonObject, value == null ? "" : value);
                } else {
                    // Without a dataFull, an empty value leaves the key out of the body entirely
                    // instead of sending "".
                    if(!TextUtils.isEmpty(value)){
                        jsonObject.put(formItemData.field, value);
                    }
                }
            }
            return jsonObject;
        }
    };

    /**
     * 25 is the same value as DATA_TYPE_AUNT_LABEL.
     */
    private static void queryLabelList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mAuntLabelList, 25, queryDictionaryCallback);
    }

    /**
     * 26 is the same value as DATA_TYPE_SOURCE_TYPE.
     */
    private static void querySourceTypeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mSourceTypeList, 26, queryDictionaryCallback);
    }

    /**
     * 36 is the same value as DATA_TYPE_CUISINE.
     */
    private static void queryCuisineTypeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mCuisineTypeList, 36, queryDictionaryCallback);
    }

    /**
     * Server dictionary type 3 feeds the skills grid.
     */
    private static void queryCompositeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mCompositeList, 3, queryDictionaryCallback);
    }

    /**
     * Server dictionary type 4 feeds the certificate grid.
     */
    private static void queryCertList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryAuntEditDictionary2(showUI, mAuntCertList, 4, queryDictionaryCallback);
    }

    /**
     * Adds a user-defined entry (customFlag 1) to the dictionary of the given type. On success it
     * inserts the new item into dataList, which is usually one of the shared static caches, and
     * then calls addFinish. Failures are silent.
     */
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
                            itemData.customFlag = "1".equals(response.data.customFlag);
                            // A null or empty list is left alone, but addFinish still receives the
                            // new item.
                            if (dataList != null && dataList.size() > 0) {
                                // The item is inserted at index size - 2, ahead of the last two
                                // entries. For example, [a, b, c, "添加"] of size 4 gets it at index
                                // 2, between b and c. A list holding only one entry gets it at
                                // index 0.
                                int addIndex = dataList.size() - 1;
                                if (dataList.size() != 1) addIndex -= 1;
                                dataList.add(addIndex, itemData);
                            }
                            // Called on postAsyncHttp's callback thread, not posted to the main
                            // thread.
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
        // Editing an existing record (isSave false) adds the record id taken from orgData,
        // mutating the caller's JSON.
        if (!formGroupItemData.isSave) {
            AuntInfo auntInfo = (AuntInfo) formGroupItemData.orgData;
            if (auntInfo != null) path.put("id", auntInfo.id);
        }
        // Registers this URL as a modification of the edit page's data with
        // BusDataOperationHandler.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", url);
        MessageManager.showProgressDialog("保存中...");
        // The fastjson object is converted to a Map for the form post. The progress dialog is
        // closed on every outcome below.
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + url,
                path.toJavaObject(Map.class),
                AuntInfo.class,
                new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<AuntInfo> response) {
                        MessageManager.closeProgressDialog();
                        // Any null response, missing data or failure flag shows the server message
                        // when present, otherwise a generic failure toast naming the group.
                        if (response == null || response.data == null || !response.isSuccess()) {
                            UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "保存" + formGroupItemData.name + "失败，请重试");
                        } else {
                            // Marked saved before the main-thread hop. A later formGroupCheckSave
                            // on a new record without hideUI then returns true from the flag
                            // alone.
                            formGroupItemData.saveFlag = true;
                            UIUtils.runInMainThread(() -> {
                                UIUtils.showToastShort("保存" + formGroupItemData.name + "成功");
                                // The saved bean is round-tripped through JSON so the callback
                                // receives a generic JSONObject rather than an AuntInfo.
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

    /**
     * showUI only decides whether missing common options get a background reload. The five
     * dictionary queries always run; lists already cached just get their checks cleared.
     */
    public static void readAuntEditConfigData(boolean showUI) {
        if (showUI) {
            // Uses the same education-based staleness test as preCache.
            if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.education == null || mAuntFormCommonOptionType.education.size() == 0) {
                readAuntFormConstant();
            }
        }

        // On a cache hit the callback receives the same list, so the assignment changes nothing.
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);

        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);

        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);

        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);

        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);
    }

    /**
     * Runs the blocking refresh on the long pool. The test is repeated inside the task because
     * another refresh may have filled the options in the meantime.
     */
    private static void readAuntFormConstant() {
        ThreadManager.getLongPool().execute(() -> {
            if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.education == null || mAuntFormCommonOptionType.education.size() == 0) {
                new AuntEditFormDataConfigHelper().refreshAuntCommonOptionCache();
            }
        });
    }

    /**
     * Builds the five step groups in fixed order: identity, job info, personal data, manpower,
     * photos. isSave is given to the identity group and to every item; the other groups keep
     * FormGroupItemData's default for isSave.
     */
    public static List<FormGroupItemData> init(boolean isSave) {
        List<FormGroupItemData> mGroupList = new ArrayList<>(5);
        // Only the identity group is marked, so in new-record mode only it takes
        // formGroupCheckSave's "fill and save identity first" branch.
        FormGroupItemData itemData = initIdentityForm();
        itemData.isSave = isSave;
        mGroupList.add(itemData);
        mGroupList.add(initJobInfoForm());
        mGroupList.add(initPersonalDataForm());
        mGroupList.add(initManpowerDataForm());
        mGroupList.add(initPhotoDataForm(isSave));
        // Every item learns whether this is a new record.
        for (FormGroupItemData g : mGroupList) {
            for (FormItemData d : g.mFormItemDataList) {
                d.isSave = isSave;
            }
        }
        // Back-link from item to group. The existSchedule click callback, for example, reads the
        // record id from formGroupItemData.orgData through it.
        for (FormGroupItemData g : mGroupList) {
            for (FormItemData d : g.mFormItemDataList) {
                d.formGroupItemData = g;
            }
        }
        return mGroupList;
    }

    /**
     * Standalone group for adding or editing one family member. Its formSave does not call the
     * server; it hands the serialized JSON to the callback, and the caller stores it.
     */
    public static FormGroupItemData initAuntFamliyMemberForm(boolean isSave) {
        FormGroupItemData formGroupItemData = new FormGroupItemData();
        // The same flag picks the title and drives formGroupCheckSave's new-record or edit
        // comparison.
        formGroupItemData.name = isSave ? "添加家庭成员" : "编辑家庭成员";
        formGroupItemData.pageBtnName = "保存";
        formGroupItemData.isSave = isSave;

        FormItemData relation = new FormItemData();
        relation.formType = FormItemTypeEnum.select_grid;
        relation.require = true;
        relation.field = "relation";
        relation.title = "关系";
        // Options come from familyMemberList with text equal to value. Nothing is delivered when
        // the common options are not loaded.
        relation.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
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
        // 2 equals InputType.TYPE_CLASS_NUMBER.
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

        // Only the "fullShow" tag copies data; any other tag with non-null data just refreshes the
        // view.
        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String flag, Object data) {
                if (data == null) return;
                switch (flag) {
                    // The case falls through to an empty default, so the refresh below runs for
                    // every tag.
                    case "fullShow":
                        AuntInfoFamilyMember familyMember = (AuntInfoFamilyMember) data;
                        formGroupItemData.orgData = familyMember;
                        // The bean is converted to JSON so each item can read its value by its
                        // field name.
                        JSONObject parseObject = JSON.parseObject(JSON.toJSONString(familyMember));
                        for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                            if (TextUtils.isEmpty(formItemData.field)) continue;
                            formItemData.value = parseObject.getString(formItemData.field);
                            formItemData.orgValue = parseObject.getString(formItemData.field);
                        }
                        // Loading an existing member counts as saved, so formGroupCheckSave
                        // compares against these orgValues.
                        formGroupItemData.saveFlag = true;
                    default:
                }
                if (formGroupItemData.formRefreshData != null) {
                    formGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };
        formGroupItemData.formGroupCheckSave = formGroupCheckSave;
        formGroupItemData.formGroupSaveFullData = formGroupSaveFullData;
        formGroupItemData.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData groupItemData, IFormGroupSaveCallback saveFinishCallback) {
                // Serializes with the default saver and passes the JSON straight to the callback.
                saveFinishCallback.saveFinish(formGroupItemData.formGroupSaveFullData.saveFullData(null, groupItemData));
            }
        };
        return formGroupItemData;
    }

    /**
     * Gets or creates the nested object under nodeName and puts the item's field there. For
     * example, education "3" becomes {"detail":{"education":"3"}}, and later items with the same
     * node add keys to that one object.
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

    /**
     * Empty or null lists write nothing.
     */
    private static void fullListDataToNodeObj(String nodeName, FormItemData formItemData, JSONObject rootData, List dataValueList) {
        if (dataValueList == null || dataValueList.size() == 0) return;
        JSONArray identity;
        if (rootData.containsKey(nodeName)) {
            identity = rootData.getJSONArray(nodeName);
        } else {
            identity = new JSONArray();
            rootData.put(nodeName, identity);
        }
        // Entries are appended, so an array already under nodeName grows rather than being
        // replaced.
        identity.addAll(dataValueList);
    }

    /**
     * Writes into the "detail" object.
     */
    private static void fullDataByDetail(FormItemData formItemData, JSONObject path, String dataValue) {
        fullDataToNodeObj("detail", formItemData, path, dataValue);
    }

    /**
     * Writes into the "identity" object.
     */
    private static void fullDataByIdentity(FormItemData formItemData, JSONObject path, Object dataValue) {
        fullDataToNodeObj("identity", formItemData, path, dataValue);
    }

    /**
     * Writes into the "skills" object.
     */
    private static void fullDataBySkills(FormItemData formItemData, JSONObject path, Object dataValue) {
        fullDataToNodeObj("skills", formItemData, path, dataValue);
    }

    /**
     * Serializes a media item's FormMediaItem list into photoVideo. Add-button placeholders, empty
     * URLs and any URL not starting with "http" are left out.
     */
    private static void settingPhotoData(FormItemData formItemData, JSONObject path) {
        JSONObject photoVideoJson;
        if (path.containsKey("photoVideo")) {
            photoVideoJson = path.getJSONObject("photoVideo");
        } else {
            photoVideoJson = new JSONObject();
            path.put("photoVideo", photoVideoJson);
        }
        // If dataObj is not a list, the photoVideo object is still created but gets no key for
        // this field.
        if (formItemData.dataObj instanceof List) {
            List<FormMediaItem> mediaItemList = (List<FormMediaItem>) formItemData.dataObj;
            List<String> imgList = new ArrayList<>();
            // The life-photo item holds images and videos together, so it is split into photos and
            // videos arrays. For example, an add button, an uploaded image, an uploaded video and
            // a local file path give one entry in each array.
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
                // Every other album writes all kept URLs, videos included, under its own field
                // name.
                for (FormMediaItem mediaItem : mediaItemList) {
                    if (mediaItem.isAddBtn || TextUtils.isEmpty(mediaItem.url) || !mediaItem.url.startsWith("http"))
                        continue;
                    imgList.add(mediaItem.url);
                }
                photoVideoJson.put(formItemData.field, imgList);
            }
        }
    }

    /**
     * Builds the photo step. sortList maps album keys ("1" to "10", plus "999") to their items.
     * The hidden albumOrder item holds a comma-separated key list that sets which albums show and
     * in what order. Adding, removing, moving and reordering all keep that list and the item sorts
     * in step.
     */
    private static FormGroupItemData initPhotoDataForm(boolean isSave) {
        // Album key to album item; several callbacks below look items up here by key.
        Map<String, FormItemData> sortList = new HashMap<>(6);
        // The head-photo, albumOrder and add-album items. settingPhotoSort renumbers them 0, 1 and
        // 2 so they stay above every album, which starts at sort 10.
        final List<FormItemData> headFormItemList = new ArrayList<>(6);
        FormGroupItemData photoDataForm = new FormGroupItemData();
        photoDataForm.name = "照片";
        photoDataForm.pageBtnName = "保存";

        // Always filled from auntHeadPhoto, even when it is empty.
        FormItemData headPhotoItemData = new FormItemData();
        headPhotoItemData.neetMarringTop = true;
        headPhotoItemData.formType = FormItemTypeEnum.head_photo;
        headPhotoItemData.field = "auntHeadPhoto";
        headFormItemList.add(headPhotoItemData);
        headPhotoItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.auntHeadPhoto;
            }
        };

        photoDataForm.mFormItemDataList.add(headPhotoItemData);

        // Hidden carrier for the album order string.
        final FormItemData albumOrderFormItemData = new FormItemData();
        albumOrderFormItemData.formType = FormItemTypeEnum.input;
        albumOrderFormItemData.field = "albumOrder";
        albumOrderFormItemData.title = "排序信息字段";
        headFormItemList.add(albumOrderFormItemData);
        albumOrderFormItemData.visible = false;
        albumOrderFormItemData.usedValueFull = true;

        // Set only when the record has a stored order, after checkValid has removed keys of empty
        // albums.
        albumOrderFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.photoVideo != null && !TextUtils.isEmpty(auntInfo.photoVideo.albumOrder);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return checkValid(auntInfo, auntInfo.photoVideo.albumOrder);
            }
        };

        // An empty order is not sent. When present, it goes into photoVideo before the album
        // items' dataFull run, because this item comes earlier in the list, so removePhotoSortInfo
        // can trim it.
        albumOrderFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String value) {
                if (!TextUtils.isEmpty(value)) {
                    fullDataToNodeObj("photoVideo", formItemData, jsonObject, value);
                }
            }
        };

        photoDataForm.mFormItemDataList.add(albumOrderFormItemData);


        // orgData holds the names of albums not yet shown. Picking one calls the
        // formItemVisible.control callback below with that name.
        final FormItemData addPhotoFormItemData = new FormItemData();
        addPhotoFormItemData.neetMarringTop = true;
        addPhotoFormItemData.formType = FormItemTypeEnum.custom;
        headFormItemList.add(addPhotoFormItemData);

        // Shows the chosen album, places it after the albums already in the order, then removes
        // its name from the offered list.
        addPhotoFormItemData.formItemVisible = new IFormItemVisible() {
            @Override
            public void control(FormItemData formItemData, boolean isCheckin, String checkinTxt) {
                // An unknown name gives key "" and changes no album, but the name is still removed
                // from the offered list.
                String key = AuntPhotoVideo.mNameToTypeMapping.containsKey(checkinTxt) ? AuntPhotoVideo.mNameToTypeMapping.get(checkinTxt) : "";
                if (!TextUtils.isEmpty(key)) {
                    // len counts the keys currently in the order, and the new album gets sort (len
                    // + 1) * 10. With "1,2,3", for example, len is 3 and the album gets sort 40,
                    // below the three albums at 10, 20 and 30.
                    String value = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                    int len = TextUtils.isEmpty(value) ? 0 : value.split(",").length;
                    // A non-empty order simply gets the new key appended.
                    if (!TextUtils.isEmpty(albumOrderFormItemData.value)) {
                        albumOrderFormItemData.value += "," + key;
                    } else {
                        // For a new record with an empty order the default albums are kept first.
                        // Choosing key "5" gives "1,2,3,5".
                        if (isSave ) {
                            albumOrderFormItemData.value = "1,2,3," + key;
                        } else {
                            albumOrderFormItemData.value = key;
                        }
                    }
                    // The key must exist in sortList; every name in the mapping is expected to
                    // resolve to one of the registered album keys.
                    FormItemData added = sortList.get(key);
                    added.visible = true;
                    added.sort = (len + 1) * 10;
                    // A companion item (the insurance date for key "4") sits one sort step above
                    // its album and becomes visible with it.
                    if (added.preFormItemData != null) {
                        added.preFormItemData.sort = added.sort - 1;
                        added.preFormItemData.visible = true;
                    }
                    // Lets the group re-sort its items after the sort values change.
                    if (photoDataForm.formGroupRefrshItemSort != null) {
                        photoDataForm.formGroupRefrshItemSort.refreshItemSort();
                    }
                }

                ((List) formItemData.orgData).remove(checkinTxt);
                if (formItemData.formItemRefreshData != null) {
                    formItemData.formItemRefreshData.refreshFormData();
                }
            }
        };

        // A new record has no photos, so all seven optional albums are offered.
        if (isSave) {
            List<String> orgData = new ArrayList<>(3);
            orgData.add("上户照片");
            orgData.add("体检照片");
            orgData.add("保险照片");
            orgData.add("月子餐照片");
            orgData.add("辅食照片");
            orgData.add("做饭厨艺照片");
            orgData.add("客户好评");
            addPhotoFormItemData.orgData = orgData;
            // This value is not the album order; albumOrderFormItemData holds that.
            addPhotoFormItemData.value = "1,2,3,4,5,6,7,8,9,10";
        }


        // For a loaded record, offers every optional album whose list is empty and hides its item.
        // It then repairs the stored order and applies it.
        addPhotoFormItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                List<String> orgData = new ArrayList<>(3);

                AuntPhotoVideo photoVideo = auntInfo.photoVideo;
                // A record without photoVideo data offers all seven optional albums.
                if (photoVideo == null) {
                    orgData.add("上户照片");
                    orgData.add("体检照片");
                    orgData.add("保险照片");
                    orgData.add("月子餐照片");
                    orgData.add("辅食照片");
                    orgData.add("做饭厨艺照片");
                    orgData.add("客户好评");
                } else {
                    // Name-to-field pairs here match the configPhotoFataFormItem calls, for
                    // example "上户照片" with confinementMealPhotos, key "6".
                    if (photoVideo.confinementMealPhotos == null || photoVideo.confinementMealPhotos.isEmpty()) {
                        orgData.add("上户照片");
                    }

                    if (photoVideo.bodyInspectionPhotos == null || photoVideo.bodyInspectionPhotos.isEmpty()) {
                        orgData.add("体检照片");
                    }

                    if (photoVideo.insurancePhotos == null || photoVideo.insurancePhotos.isEmpty()) {
                        orgData.add("保险照片");
                    }

                    if (photoVideo.workPhotos == null || photoVideo.workPhotos.isEmpty()) {
                        orgData.add("月子餐照片");
                    }

                    if (photoVideo.foodPhotos == null || photoVideo.foodPhotos.isEmpty()) {
                        orgData.add("辅食照片");
                    }

                    if (photoVideo.cookingPhotos == null || photoVideo.cookingPhotos.isEmpty()) {
                        orgData.add("做饭厨艺照片");
                    }

                    if (photoVideo.customerFeedbackPhotos == null || photoVideo.customerFeedbackPhotos.isEmpty()) {
                        orgData.add("客户好评");
                    }
                }

                // Replaces any list offered earlier, so reloading a record rebuilds the offer from
                // scratch.
                formItemData.orgData = orgData;

                // Albums with nothing to show are hidden, even if their key is still in a stored
                // order.
                for (String text : orgData) {
                    String key = AuntPhotoVideo.mNameToTypeMapping.containsKey(text) ? AuntPhotoVideo.mNameToTypeMapping.get(text) : "";
                    if (!TextUtils.isEmpty(key)) {
                        FormItemData data = sortList.get(key);
                        data.visible = false;
                    }
                }

                // checkValid first removes keys of empty albums from the stored order.
                String albumOrder = photoVideo == null ? null : checkValid(auntInfo, photoVideo.albumOrder);
                // With no usable order only the value is reset to "1,2,3"; sorts are not
                // recomputed on this branch.
                if (TextUtils.isEmpty(albumOrder)) {
                    albumOrderFormItemData.value = "1,2,3";
                } else {
                    // Each non-empty album whose key is not found in the order string is appended,
                    // in the fixed sequence 6, 5, 4, 7, 9, 10, 8. For example, "1,2,3" with
                    // confinement-meal and food photos becomes "1,2,3,6,8".
                    if (photoVideo.confinementMealPhotos != null && !photoVideo.confinementMealPhotos.isEmpty()) {
                        if (!albumOrder.contains("6")) {
                            albumOrder += ",6";
                        }
                    }

                    if (photoVideo.bodyInspectionPhotos != null && !photoVideo.bodyInspectionPhotos.isEmpty()) {
                        if (!albumOrder.contains("5")) {
                            albumOrder += ",5";
                        }
                    }


                    if (photoVideo.insurancePhotos != null && !photoVideo.insurancePhotos.isEmpty()) {
                        if (!albumOrder.contains("4")) {
                            albumOrder += ",4";
                        }
                    }


                    if (photoVideo.workPhotos != null && !photoVideo.workPhotos.isEmpty()) {
                        if (!albumOrder.contains("7")) {
                            albumOrder += ",7";
                        }
                    }

                    if (photoVideo.cookingPhotos != null && !photoVideo.cookingPhotos.isEmpty()) {
                        if (!albumOrder.contains("9")) {
                            albumOrder += ",9";
                        }
                    }

                    if (photoVideo.customerFeedbackPhotos != null && !photoVideo.customerFeedbackPhotos.isEmpty()) {
                        if (!albumOrder.contains("10")) {
                            albumOrder += ",10";
                        }
                    }

                    if (photoVideo.foodPhotos != null && !photoVideo.foodPhotos.isEmpty()) {
                        if (!albumOrder.contains("8")) {
                            albumOrder += ",8";
                        }
                    }

                    // Stores the repaired order and recomputes sorts and visibility.
                    doActionPhotoSort(albumOrder, albumOrderFormItemData, headFormItemList, sortList, photoDataForm);
                }
            }
        };

        // Builds the add-album holder and wires its sort button to the album sort page.
        addPhotoFormItemData.formCustomHolder = new IFormCustomHolder() {
            @Override
            public FormItemHolder getHolder() {
                FormAddPhotoHolder formAddPhotoHolder = new FormAddPhotoHolder();
                View view = formAddPhotoHolder.findViewById(R.id.tv_sort);
                // The result listener is registered on the foreground activity before navigation,
                // so the sort page's result comes back through onActivityResult.
                view.setOnClickListener(view1 -> {
                    ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                    // A RESULT_OK result with a non-empty "albumOrder" extra is applied through
                    // doActionPhotoSort; anything else changes nothing.
                    activity.setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                String newAlbumOrder = data.getStringExtra("albumOrder");
                                if (!TextUtils.isEmpty(newAlbumOrder)) {
                                    doActionPhotoSort(newAlbumOrder, albumOrderFormItemData, headFormItemList, sortList, photoDataForm);
                                }
                            }
                        }
                    });

                    // The record id comes from the group's orgData, which the "auntInfo" branch of
                    // fullData sets.
                    AuntInfo auntInfo = (AuntInfo) photoDataForm.orgData;
                    String value = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                    // A new record with no order yet passes the default "1,2,3".
                    if (TextUtils.isEmpty(value) && isSave) {
                        value = "1,2,3";
                    }
                    // Request code 123 identifies this page's result.
                    ARouter.getInstance().build("/jzj/AuntPhotoSortManager")
                            .withString("albumOrder", value)
                            .withString("id", auntInfo.id)
                            .navigation(activity, 123);
                });

                return formAddPhotoHolder;
            }
        };
        photoDataForm.mFormItemDataList.add(addPhotoFormItemData);


        // Handler for a single photo in an album. It opens a popup that lets the user move the
        // photo into another album.
        IFormItemValueDelete photoValueDelete = new IFormItemValueDelete<FormMediaItem>() {
            @Override
            public void delete(FormItemData formItemData, FormMediaItem formMediaItem) {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                // The popup receives the current album order, presumably to offer only the albums
                // that are shown.
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .enableDrag(true)
                        .asCustom(new ChooseMovePhotoPopup(activity, formItemData.title, (String) albumOrderFormItemData.formItemGetValue.getFormItemValue(),
                                formMediaItem, new IChooseMovePhotoCallback() {
                            @Override
                            public void choosePhoto(String mNameKey) {

                                // Any exception, such as a target album missing from sortList,
                                // ends in the failure toast and no partial refresh.
                                try {
                                    /*
                                    * 1.照片由原相册删除
                                    * 2.照片出现在新相册中，并且至于相册中第一个位置
                                    * */
                                    List<FormMediaItem> parentList = (List<FormMediaItem>) formItemData.dataObj;
                                    // Rebuilds the source list without the moved URL. Items with
                                    // an empty URL, such as add-button placeholders, are also
                                    // dropped.
                                    List<FormMediaItem> newList = new ArrayList<>(parentList.size() - 1);
                                    for (FormMediaItem item : parentList) {
                                        if (!TextUtils.isEmpty(item.url) && !item.url.equals(formMediaItem.url)) {
                                            newList.add(item);
                                        }
                                    }
                                    // Clears and refills the same list object, so any holder that
                                    // keeps this reference sees the change.
                                    parentList.clear();
                                    parentList.addAll(newList);
                                    formItemData.formItemRefreshData.refreshFormData();

                                    // The album name chosen in the popup is mapped to its key,
                                    // then to its item.
                                    String key = AuntPhotoVideo.mNameToTypeMapping.get(mNameKey);

                                    // Albums that have never held media get a new list here.
                                    FormItemData data = sortList.get(key);
                                    List<FormMediaItem> list = (List<FormMediaItem>) data.dataObj;
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        data.dataObj = list;
                                    }

                                    // The moved photo becomes the first item of the target album.
                                    list.add(0, formMediaItem);
                                    data.formItemRefreshData.refreshFormData();

                                    UIUtils.showToastShort("成功转移到相册");
                                } catch (Exception ex) {
                                    // Failure toast for the exception case above.
                                    UIUtils.showToastShort("操作失败请重试");
                                }

                            }
                        }
                        )
                        ).show();

            }
        };


        // Album key "1". It has no value setter, so fullData fills it from the photoVideo JSON
        // array of the same name.
        FormItemData certPhotosItemData = new FormItemData();
        certPhotosItemData.neetMarringTop = true;
        certPhotosItemData.formType = FormItemTypeEnum.photo_or_video;
        certPhotosItemData.field = "certPhotos";
        certPhotosItemData.title = "资格证照片";
        certPhotosItemData.formItemValueDelete = photoValueDelete;
        sortList.put("1", certPhotosItemData);
        // Shares the photo serializer with the other albums.
        certPhotosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(certPhotosItemData);

        // Album key "2". Its value setter merges stored photos and videos into one list.
        FormItemData photosItemData = new FormItemData();
        photosItemData.neetMarringTop = true;
        photosItemData.formType = FormItemTypeEnum.photo_or_video;
        photosItemData.field = "photos";
        photosItemData.title = "生活照片";
        photosItemData.formItemValueDelete = photoValueDelete;
        sortList.put("2", photosItemData);
        // value and orgValue become the JSON of the merged list, so formGroupCheckSave can detect
        // changes in it.
        photosItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                List<FormMediaItem> photos = new ArrayList<>(10);
                if (auntInfo.photoVideo != null) {
                    List<String> orgPhotos = auntInfo.photoVideo.photos;
                    if (orgPhotos != null && orgPhotos.size() != 0) {
                        for (String url : orgPhotos) {
                            FormMediaItem item = new FormMediaItem();
                            item.url = url;
                            photos.add(item);
                        }
                    }

                    List<String> videos = auntInfo.photoVideo.videos;
                    if (videos != null && videos.size() != 0) {
                        for (String url : videos) {
                            FormMediaItem item = new FormMediaItem();
                            item.url = url;
                            item.isVideo = true;
                            photos.add(item);
                        }
                    }


                    // Only set when photoVideo exists; otherwise value and orgValue keep what they
                    // held.
                    formItemData.orgValue = formItemData.value = JSON.toJSONString(photos);
                }
                // Always assigned, possibly as an empty list, so the holder has a list to add to.
                formItemData.dataObj = photos;
            }
        };
        photosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(photosItemData);


        // Album key "3"; only items flagged as video are sent. It has no photo-move handler.
        FormItemData introduceVideosItemData = new FormItemData();
        introduceVideosItemData.neetMarringTop = true;
        introduceVideosItemData.formType = FormItemTypeEnum.photo_or_video;
        introduceVideosItemData.field = "introduceVideos";
        introduceVideosItemData.title = "添加介绍视频";
        sortList.put("3", introduceVideosItemData);
        introduceVideosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(introduceVideosItemData);


        // Hidden until the insurance album (key "4") is shown, because it is that album's
        // preFormItemData and is placed one sort step above it.
        FormItemData insuranceDateItemData = new FormItemData();
        insuranceDateItemData.formType = FormItemTypeEnum.input;
        insuranceDateItemData.neetMarringTop = true;
        insuranceDateItemData.field = "insuranceDate";
        insuranceDateItemData.title = "最新保险日期";
        insuranceDateItemData.hint = "请选择日期";
        // Shown with the insurance album by the add, sort and fullData paths.
        insuranceDateItemData.visible = false;

        insuranceDateItemData.enableInput = false;
        // The stored value is epoch milliseconds in a string, shown through
        // DateUtil.DATE_FORMATER_DAY.
        insuranceDateItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.photoVideo != null && !TextUtils.isEmpty(auntInfo.photoVideo.insuranceDate);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // A non-numeric stored value would throw NumberFormatException here.
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.photoVideo.insuranceDate)));
            }
        };

        // Converts the displayed day back to epoch milliseconds inside photoVideo. A parse failure
        // sends "".
        insuranceDateItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Date date = DateUtil.DATE_FORMATER_DAY.parse(s);
                        s = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        s = "";
                    }
                }
                fullFormItemValueToParentJsonObj(jsonObject, "photoVideo", formItemData, s);
            }
        };

        // Plain date picker without a clear option.
        insuranceDateItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh later) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String selectedTime, String row) {
                        etInput.setText(selectedTime);
                    }
                });
            }
        };

        photoDataForm.mFormItemDataList.add(insuranceDateItemData);


        // Removes a whole optional album. It refuses while the album still holds photos, otherwise
        // re-offers the album name, drops its key from the order and hides the album and its
        // companion item.
        IFormItemDelete photoItemDelete = new IFormItemDelete() {
            @Override
            public void delete(FormItemData formItemData) {

                // Only getFormItemValue's own effect matters here; the returned value is ignored.
                if (formItemData.formItemGetValue != null) {
                    formItemData.formItemGetValue.getFormItemValue();
                }

                if (formItemData.dataObj != null) {
                    List<FormMediaItem> list = (List<FormMediaItem>) formItemData.dataObj;
                    // A list holding only the add-button placeholder counts as empty.
                    if (list != null && !list.isEmpty() && !(list.size() == 1 && list.get(0).isAddBtn)) {
                        UIUtils.showToastShort("删除相册照片后，才能移除相册分组哦");
                        return;
                    }
                }

                // The album name goes back into the add-album offer list.
                List<String> orgData = (List<String>) addPhotoFormItemData.orgData;
                if (orgData != null) {
                    // Titles such as "添加保险照片" carry a "添加" prefix; stripping it gives the name
                    // used in the offer list and the name-to-key mapping.
                    orgData.add(formItemData.title.replace("添加", ""));
                }

                // The key is looked up from the stripped title.
                String key = AuntPhotoVideo.mNameToTypeMapping.get(formItemData.title.replace("添加", ""));
                String albumOrder = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                // Removes "key," for a leading or middle position, then ",key" for a trailing one.
                // For example, "1,2,3,4,5" with key "4" becomes "1,2,3,5".
                albumOrder = albumOrder.replace(key + ",", "");
                albumOrder = albumOrder.replace("," + key, "");
                albumOrderFormItemData.value = albumOrder;
                addPhotoFormItemData.formItemRefreshData.refreshFormData();
                // Hiding is enough; the album's item and data stay in the group.
                formItemData.visible = false;
                if (formItemData.preFormItemData != null) {
                    formItemData.preFormItemData.visible = false;
                }

                // The group re-evaluates which items are shown.
                if (photoDataForm.formGroupRefrshItemShow != null) {
                    photoDataForm.formGroupRefrshItemShow.refreshItemShow();
                }
            }
        };


        // Keys "4" to "10" follow. Only the insurance album gets the date item as companion.
        configPhotoFataFormItem("添加保险照片", "insurancePhotos", "4", sortList, photoDataForm, photoItemDelete, photoValueDelete).preFormItemData = insuranceDateItemData;
        // The title carries the "添加" prefix that the delete handler strips before looking up the
        // key.
        configPhotoFataFormItem("添加体检照片", "bodyInspectionPhotos", "5", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        // Key "6", the same key the value setter appends for non-empty confinementMealPhotos.
        configPhotoFataFormItem("上户照片", "confinementMealPhotos", "6", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("月子餐照片", "workPhotos", "7", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("辅食照片", "foodPhotos", "8", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("做饭厨艺照片", "cookingPhotos", "9", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("客户好评", "customerFeedbackPhotos", "10", sortList, photoDataForm, photoItemDelete, photoValueDelete);

        // The large sort values (99999 to 100002) keep these trailing items below every album,
        // whose sorts are (position + 1) * 10.
        FormItemData bodyInspectionDateItemData = new FormItemData();
        bodyInspectionDateItemData.formType = FormItemTypeEnum.input;
        bodyInspectionDateItemData.neetMarringTop = true;
        bodyInspectionDateItemData.field = "bodyInspectionDate";
        bodyInspectionDateItemData.title = "最新体检日期";
        bodyInspectionDateItemData.hint = "请选择日期";
        bodyInspectionDateItemData.enableInput = false;
        // Stays below all albums whatever order is applied.
        bodyInspectionDateItemData.sort = 99999;
        bodyInspectionDateItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // A missing date gives "" instead of trying to parse.
                if (auntInfo.photoVideo == null || TextUtils.isEmpty(auntInfo.photoVideo.bodyInspectionDate)) {
                    return "";
                }
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.photoVideo.bodyInspectionDate)));
            }
        };

        // Same round trip as the insurance date: day text to milliseconds in photoVideo, "" on a
        // parse failure.
        bodyInspectionDateItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Date date = DateUtil.DATE_FORMATER_DAY.parse(s);
                        s = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        s = "";
                    }
                }
                fullFormItemValueToParentJsonObj(jsonObject, "photoVideo", formItemData, s);
            }
        };


        bodyInspectionDateItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh later) {
                // true enables the picker's clear action, which empties the field.
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", true, new IChooseTimeCallback() {
                    @Override
                    public void selected(String selectedTime, String row) {
                        // A "clear" value passed to selected is ignored; clearing goes through
                        // clear().
                        if (!"clear".equals(selectedTime)) {
                            etInput.setText(selectedTime);
                        }
                    }

                    @Override
                    public void clear() {
                        etInput.setText("");
                    }
                });
            }
        };

        photoDataForm.mFormItemDataList.add(bodyInspectionDateItemData);

        // Unlike the other dates it is sent at the top level, not inside photoVideo.
        FormItemData healthCertDateItemData = new FormItemData();
        healthCertDateItemData.formType = FormItemTypeEnum.input;
        healthCertDateItemData.field = "healthCertificateDate";
        healthCertDateItemData.title = "健康证日期";
        healthCertDateItemData.hint = "请选择日期";
        healthCertDateItemData.enableInput = false;
        // Placed just below the inspection date.
        healthCertDateItemData.sort = 100000;
        healthCertDateItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                if (TextUtils.isEmpty(auntInfo.healthCertificateDate)) {
                    return "";
                }
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.healthCertificateDate)));
            }
        };

        healthCertDateItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Date date = DateUtil.DATE_FORMATER_DAY.parse(s);
                        s = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        s = "";
                    }
                }
                // Written at the top level under healthCertificateDate.
                jsonObject.put(formItemData.field, s);
            }

        };

        healthCertDateItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh later) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", true, new IChooseTimeCallback() {
                    @Override
                    public void selected(String selectedTime, String row) {
                        if (!"clear".equals(selectedTime)) {
                            etInput.setText(selectedTime);
                        }
                    }

                    @Override
                    public void clear() {
                        etInput.setText("");
                    }
                });
            }
        };

        photoDataForm.mFormItemDataList.add(healthCertDateItemData);

        // Health examination report list, placed after the dates.
        final FormItemData bodyInspectionReportItemData = new FormItemData();
        bodyInspectionReportItemData.neetMarringTop = true;
        bodyInspectionReportItemData.formType = FormItemTypeEnum.health_examination;
        bodyInspectionReportItemData.field = "bodyInspectionReportList";
        bodyInspectionReportItemData.sort = 100001;
        bodyInspectionReportItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                // The record is kept on the item, and the list is deep-copied into
                // AuntHealthExaminationData beans through settingListData.
                formItemData.auntInfo = auntInfo;
                settingListData(auntInfo.bodyInspectionReportList, formItemData, AuntHealthExaminationData.class);
            }
        };
        photoDataForm.mFormItemDataList.add(bodyInspectionReportItemData);

        // Internal-only media; registered under key "999" so photos can be moved here.
        FormItemData innerPhotosItemData = new FormItemData();
        innerPhotosItemData.neetMarringTop = true;
        innerPhotosItemData.formType = FormItemTypeEnum.photo_or_video;
        innerPhotosItemData.field = "innerPhotos";
        innerPhotosItemData.title = "添加内部可见照片和视频";
        innerPhotosItemData.formItemValueDelete = photoValueDelete;
        innerPhotosItemData.sort = 100002;
        // This key is a move target only; none of the order logic in this class adds it to
        // albumOrder.
        sortList.put("999", innerPhotosItemData);
        innerPhotosItemData.hint = "(仅对内展示,分享后不会显示在简历)";
        innerPhotosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(innerPhotosItemData);


        // Allows the group to order items by their sort values.
        photoDataForm.enableSort = true;
        // The "auntInfo" tag fills every photo item from the record. Items with a value setter use
        // it; the others read same-named arrays from the photoVideo JSON.
        photoDataForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String field, Object object) {
                if (object == null) {
                    return;
                }
                switch (field) {
                    case "auntInfo":

                        AuntInfo auntInfo = (AuntInfo) object;
                        photoDataForm.orgData = auntInfo;
                        // null when the record has no photoVideo, in which case only items with
                        // value setters get data.
                        JSONObject photoVideoJsonObj = JSON.parseObject(JSON.toJSONString(auntInfo)).getJSONObject("photoVideo");
                        for (FormItemData formItemData : photoDataForm.mFormItemDataList) {
                            // Items without a field are skipped, except the custom add-album item,
                            // whose value setter has no field to key on.
                            if (!(formItemData.formType == FormItemTypeEnum.custom || !TextUtils.isEmpty(formItemData.field))) {
                                continue;
                            }
                            if ("bodyInspectionReportList".equals(formItemData.field)) {
                                formItemData.auntInfo = auntInfo;
                            }

                            // Value setters take priority over the generic JSON array path.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, auntInfo);
                            } else if ("healthCertificateDate".equals(formItemData.field)) {
                                if (!TextUtils.isEmpty(auntInfo.healthCertificateDate)) {
                                    formItemData.orgValue = formItemData.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.healthCertificateDate)));
                                    formItemData.orgValue = new String(formItemData.value);
                                }
                            } else if (photoVideoJsonObj != null) {
                                // Only JSON arrays are turned into media lists; other values are
                                // ignored.
                                Object obj = photoVideoJsonObj.get(formItemData.field);
                                // The array JSON is kept as value and orgValue for change
                                // detection, and the URLs become FormMediaItem objects in dataObj.
                                if (obj instanceof com.alibaba.fastjson.JSONArray) {
                                    JSONArray arry = (com.alibaba.fastjson.JSONArray) obj;
                                    if (arry != null && arry.size() != 0) {
                                        formItemData.orgValue = formItemData.value = arry.toJSONString();
                                        int len = arry.size();
                                        List<FormMediaItem> list = new ArrayList<>(len);
                                        FormMediaItem mItem;
                                        for (int i = 0; i < len; i++) {
                                            mItem = new FormMediaItem();
                                            mItem.url = arry.getString(i);
                                            // Everything in the introduce-video album is treated
                                            // as video.
                                            if ("introduceVideos".equals(formItemData.field)) {
                                                mItem.isVideo = true;
                                            } else {
                                                // Other albums flag an entry as video by an ".mp4"
                                                // suffix, compared case-insensitively.
                                                mItem.isVideo = mItem.url.toLowerCase().endsWith(".mp4");
                                            }
                                            list.add(mItem);
                                        }
                                        formItemData.dataObj = list;
                                    }

                                }
                            }

                        }
                        // A freshly loaded record counts as saved.
                        photoDataForm.saveFlag = true;
                        break;
                }
                if (photoDataForm.formRefreshData != null) {
                    photoDataForm.formRefreshData.refreshFormData();
                }
            }
        };


        photoDataForm.formGroupCheckSave = formGroupCheckSave;
        photoDataForm.formGroupSaveFullData = formGroupSaveFullData;
        // Step five: serialize, log and post.
        photoDataForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData group, IFormGroupSaveCallback callback) {
                JSONObject jsonObject = group.formGroupSaveFullData.saveFullData(null, group);
                Log.i("BM001_LOG", jsonObject.toString());
                // Body goes to the fifth-step endpoint.
                saveAuntInfo("/b/aunt/saveAuntByFifthStep", jsonObject, group, callback);
            }
        };

        return photoDataForm;
    }




    /**
     * 配置照片
     */
    private static FormItemData configPhotoFataFormItem(
            String title,
            String field, String sort,
            Map<String, FormItemData> photoSortList,
            FormGroupItemData photoVideoGroup,
            IFormItemDelete formItemDelete,
            IFormItemValueDelete formItemValueDelete) {

        // Creates a hidden optional album under the given key. The caller sets any companion item
        // on the returned object.
        FormItemData confinementMealPhotos = new FormItemData();
        confinementMealPhotos.formType = FormItemTypeEnum.photo_or_video;
        confinementMealPhotos.field = field;
        confinementMealPhotos.title = title;
        // Hidden until the record has photos for it, or the user adds it.
        confinementMealPhotos.visible = false;

        confinementMealPhotos.formItemDelete = formItemDelete;
        confinementMealPhotos.formItemValueDelete = formItemValueDelete;

        // Registration makes the album reachable by its key for sorting, adding, moving and
        // deleting.
        photoSortList.put(sort, confinementMealPhotos);


        // After writing its URLs, an empty album removes its own key from the albumOrder already
        // placed in the body.
        confinementMealPhotos.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData self, JSONObject jsonObject, String arrayConfigId) {
                settingPhotoData(self, jsonObject);
                // Depends on the albumOrder item's dataFull having run first, which holds because
                // that item comes earlier in the group's list.
                removePhotoSortInfo(self, jsonObject, sort);

            }
        };


        // Appended at the end of the list when it is built; display order comes from the sort
        // values.
        photoVideoGroup.mFormItemDataList.add(confinementMealPhotos);

        return confinementMealPhotos;
    }


    /*修复照片分类排序*/
    private static String checkValid(AuntInfo auntInfo, String setAlbumOrder) {

        // Removes keys "4" to "10" from the order when their albums have no photos; keys "1", "2"
        // and "3" always remain. For example, "1,2,3,4,6" with no insurance or confinement photos
        // becomes "1,2,3".
        AuntPhotoVideo photoVideo = auntInfo.photoVideo;
        String albumOrder = setAlbumOrder;

        // No photo data or an empty order is returned unchanged.
        if (photoVideo != null && !TextUtils.isEmpty(albumOrder)) {
            // Each key is removed with two replaces, one for a leading or middle position and one
            // for a trailing one.
            if (photoVideo.confinementMealPhotos == null || photoVideo.confinementMealPhotos.isEmpty()) {
                //月子餐
                albumOrder = albumOrder.replace("6,", "").replace(",6", "");
            }
            if (photoVideo.bodyInspectionPhotos == null || photoVideo.bodyInspectionPhotos.isEmpty()) {
                //体检报告
                albumOrder = albumOrder.replace("5,", "").replace(",5", "");
            }
            if (photoVideo.insurancePhotos == null || photoVideo.insurancePhotos.isEmpty()) {
                //保险
                albumOrder = albumOrder.replace("4,", "").replace(",4", "");
            }
            if (photoVideo.workPhotos == null || photoVideo.workPhotos.isEmpty()) {
                //工作证明
                albumOrder = albumOrder.replace("7,", "").replace(",7", "");
            }
            if (photoVideo.foodPhotos == null || photoVideo.foodPhotos.isEmpty()) {
                //美味佳肴
                albumOrder = albumOrder.replace("8,", "").replace(",8", "");
            }
            if (photoVideo.cookingPhotos == null || photoVideo.cookingPhotos.isEmpty()) {
                //烹饪作品
                albumOrder = albumOrder.replace("9,", "").replace(",9", "");
            }
            if (photoVideo.customerFeedbackPhotos == null || photoVideo.customerFeedbackPhotos.isEmpty()) {
                //客户反馈
                albumOrder = albumOrder.replace("10,", "").replace(",10", "");
            }
        }

        // null in, null out, when the record has no stored order.
        return albumOrder;
    }

    /**
     * 处理 保存照片排序
     */
    private static void doActionPhotoSort(String sort,
                                          FormItemData self,
                                          List<FormItemData> photoItems,
                                          Map<String, FormItemData> photoSortList,
                                          FormGroupItemData photoVideoGroup) {
        // The order string becomes the albumOrder value that dataFull later sends.
        self.value = sort;
        // Recomputes sorts and visibility before asking the group to re-sort.
        settingPhotoSort(sort, photoItems, photoSortList);

        //刷新原本的排序list
        if (photoVideoGroup.formGroupRefrshItemSort != null) {
            // No-op until the group has registered its re-sort hook.
            photoVideoGroup.formGroupRefrshItemSort.refreshItemSort();
        }
    }

    /**
     * 依據新的排序 設定 sort 和 是否顯示
     */
    private static void settingPhotoSort(String newSort, List<FormItemData> photoItems, Map<String, FormItemData> photoSortList) {

        // Assigns item sorts from an order string: head items get 0 to n-1, the album at position
        // i gets (i + 1) * 10, and its companion gets one less. Albums not listed keep their
        // previous visibility and sort.
        int sort = 0;

        //重置 排序編號
        for (int i = 0; i < photoItems.size(); i++) {
            // Head items end up at 0, 1 and 2, always above the first album at 10.
            FormItemData itemData = photoItems.get(i);
            itemData.sort = i;
        }


        // Keys are split on commas without trimming.
        String[] s = newSort.split(",");

        // Fields of the companion items placed in this pass.
        Set<String> s4 = new HashSet<>(2);

        for (int i = 0; i < s.length; i++) {
            String s1 = s[i];
            // Unknown keys are skipped but still take their position, so later albums keep spacing
            // by index.
            FormItemData formItemData = photoSortList.get(s1);
            // Listed albums are always made visible.
            if (formItemData != null) {
                formItemData.visible = true;
                // For example, "1,2,4" gives certificates 10, life photos 20 and insurance 30.
                formItemData.sort = (i + 1) * 10;
                // The insurance date then takes 29, directly above its album.
                if (formItemData.preFormItemData != null) {
                    formItemData.preFormItemData.sort = formItemData.sort - 1;
                    formItemData.preFormItemData.visible = true;

                    s4.add(formItemData.preFormItemData.field);
                }

            }
        }

        // First sort value past the last listed album, for example 40 for a three-key order.
        sort = (s.length + 1) * 10;


        // Companions of albums left out of the order are moved down to just above that boundary.
        for (FormItemData itemData : photoSortList.values()) {
            if (itemData.preFormItemData != null) {
                if (!s4.contains(itemData.preFormItemData.field)) {

                    // With "1,2,3", for example, an unplaced insurance date with a lower sort
                    // becomes 39, after the listed albums.
                    if (itemData.preFormItemData.sort < sort) {
                        itemData.preFormItemData.sort = sort - 1;
                    }

                }

            }
        }


    }

    /*移除表單已保存的排序信息*/
    private static void removePhotoSortInfo(FormItemData formItemData, JSONObject jsonObject, String sort) {
        // Albums that still hold items keep their key.
        if (formItemData.dataObj instanceof List) {
            List list = (List) formItemData.dataObj;
            if (list != null && !list.isEmpty()) {
                return;
            }
        }
        /*没有照片数据，则从albumOrder移除排序信息*/
        JSONObject photoVideo = jsonObject.getJSONObject("photoVideo");
        // No photoVideo object or no order string means nothing to trim.
        if (photoVideo != null) {
            String albumOrder = photoVideo.getString("albumOrder");
            if (!TextUtils.isEmpty(albumOrder)) {
                // For example, sort "7" turns "1,2,3,7" into "1,2,3".
                albumOrder = albumOrder.replace(sort + ",", "").replace("," + sort, "");
                photoVideo.put("albumOrder", albumOrder);
            }

        }


    }

    /**
     * 填充数值到json
     *
     * @param parentKey 要填充到的父节点
     */
    private static void fullFormItemValueToParentJsonObj(JSONObject jsonObject, String parentKey, FormItemData formItemData, String value) {

        // Gets or creates the parentKey object and stores the string value under the item's field;
        // the same pattern as fullDataToNodeObj.
        JSONObject parentJson;
        if (jsonObject.containsKey(parentKey)) {
            parentJson = jsonObject.getJSONObject(parentKey);
        } else {
            parentJson = new JSONObject();
            jsonObject.put(parentKey, parentJson);
        }
        parentJson.put(formItemData.field, value);
    }

    // Builds the manpower form group: salary level, expected salary, job status,
    // work and training experience, certificates, source type and recommender.
    private static FormGroupItemData initManpowerDataForm() {
        final FormGroupItemData formGroupItemData = new FormGroupItemData();
        formGroupItemData.name = "人力";
        formGroupItemData.pageBtnName = "下一步";
        // Prefetches the levels so the level item can turn a stored level into its "name(salary)"
        // text when the record loads.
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
        // dataObj carries the level value to send, and value carries the display text.
        formItemData.formItemValueSetting = new StringFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.salaryLevel);
            }

            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // Set before the lookup so an unmatched level is still sent unchanged.
                formItemData.dataObj = auntInfo.skills.salaryLevel;
                // When the levels are not loaded yet, the raw salaryLevelValue is shown.
                if (AuntEditFormDataConfigHelper.mSalaryLevel != null) {
                    for (ChooseFilterItemData level : AuntEditFormDataConfigHelper.mSalaryLevel) {
                        if (level.text.startsWith(auntInfo.skills.salaryLevelValue + "(")) {
                            return level.text;
                        }
                    }
                }
                // No level text starts with "value(", so the plain stored value is shown.
                return auntInfo.skills.salaryLevelValue;
            }
        };
        // Sends dataObj into skills.salaryLevel; nothing is sent when no level was loaded or
        // picked.
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                if (formItemData.dataObj != null) {
                    String levelValue = formItemData.dataObj.toString();
                    // Text from the first "(" on is dropped, so "Gold(8000)" would be sent as
                    // "Gold".
                    if (levelValue.contains("(")) {
                        levelValue = levelValue.split("\\(")[0];
                    }
                    AuntEditFormDataConfigHelper.fullDataBySkills(formItemData, saveJson, levelValue);
                }
            }
        };
        formItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            // The picker shows the level texts; the default is the current value or, when empty,
            // the first entry, "不选择级别".
            private void showPicker(final FormItemData formItemData, final TextView textView) {
                ArrayList textList = new ArrayList(AuntEditFormDataConfigHelper.mSalaryLevel.size());
                for (ChooseFilterItemData level : AuntEditFormDataConfigHelper.mSalaryLevel) {
                    textList.add(level.text);
                }
                // textList is built from the shared level list, which click ensures is loaded.
                ChooseSupportHelper.showPickerBySingle(formItemData.title + "选择", !TextUtils.isEmpty(formItemData.value) ? formItemData.value : (String) textList.get(0), (String[]) textList.toArray(new String[textList.size()]), new IChooseSingleDataCallback() {
                    public void selected(String selectedText) {
                        // Looks up the chosen text in the level list; the first exact match wins.
                        ArrayList matchedList = new ArrayList();
                        for (ChooseFilterItemData level : AuntEditFormDataConfigHelper.mSalaryLevel) {
                            if (level.text.equals(selectedText)) {
                                matchedList.add(level);
                            }
                        }
                        // No match means the selection is ignored.
                        if (matchedList.size() != 0) {
                            ChooseFilterItemData matched = (ChooseFilterItemData) matchedList.get(0);
                            formItemData.value = matched.text;
                            String levelValue = matched.value;
                            textView.setText(matched.text);
                            // The level id goes into dataObj, so choosing "不选择级别" sends "-1".
                            formItemData.dataObj = levelValue;
                        }
                    }
                });
            }

            public void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh refresh) {
                // With no cached levels, they are fetched with delivery on the main thread and the
                // picker opens when they arrive.
                if (AuntEditFormDataConfigHelper.mSalaryLevel == null) {
                    AuntEditFormDataConfigHelper.querySalaryLevel(true, new IFormQueryDictionaryCallback() {
                        public void finish(List<ChooseFilterItemData> list) {
                            AuntEditFormDataConfigHelper.mSalaryLevel = list;
                            showPicker(formItemData, textView);
                        }
                    });
                }
                // Cached levels open the picker right away. A pending fetch has not returned yet,
                // so the picker is not opened twice.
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
        // The switch value "true" or "false" becomes 1 or 0 in skills.salaryLevelShowFlag.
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
                // Any value other than "true", including "", sends 0.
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
        // dataObj is a JSONObject holding minExpectSalary, maxExpectSalary, expectSalaryType and
        // expectSalaryUnit, merged as-is into skills.
        formItemData3.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                JSONObject expectSalaryJson = (JSONObject) formItemData.dataObj;
                JSONObject skillsJson;
                if (saveJson.containsKey("skills")) {
                    skillsJson = saveJson.getJSONObject("skills");
                } else {
                    skillsJson = new JSONObject();
                    saveJson.put("skills", skillsJson);
                }
                // No salary picked yet means only an empty skills object is ensured.
                if (expectSalaryJson != null) {
                    skillsJson.putAll(expectSalaryJson);
                }
            }
        };
        formItemData3.formTextInputClickCallback = new IFormTextInputClickCallback() {
            public void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh refresh) {
                // Needs the salaryList from the common options; without it the click does nothing.
                if (AuntEditFormDataConfigHelper.mAuntFormCommonOptionType != null && AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.salaryList != null) {
                    JSONObject currentJson = (JSONObject) formItemData.dataObj;
                    // The item's dataObj is created on the first click and edited in place
                    // afterwards.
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
                    // Rebuilds the picker's preselection text, for example "6000-8000" or
                    // "6000-左右" when the type is "1".
                    String defaultText = "1".equals(salaryType) ? minSalary + "-" + "左右" : minSalary + "-" + (maxSalary == null ? "" : maxSalary);
                    // The stored unit code is mapped back to its label and appended. Unit "1", for
                    // example, gives "6000-8000-每月".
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
                    // Three columns: minimum values, maximum values with "左右" first, and the unit
                    // labels in map order.
                    ArrayList columnList = new ArrayList(2);
                    ArrayList minSalaryList = new ArrayList(2);
                    ArrayList maxSalaryList = new ArrayList(2);
                    // "左右" marks an open-ended maximum and is always the first choice in the
                    // maximum column.
                    maxSalaryList.add("左右");
                    columnList.add(minSalaryList);
                    columnList.add(maxSalaryList);
                    ArrayList unitList = new ArrayList();
                    unitList.addAll(AuntEditFormDataConfigHelper.EXPECT_SALARY_UNIT_MAP.keySet());
                    columnList.add(unitList);
                    // Each "a-b" range adds a to the minimum column and b to the maximum column;
                    // entries without "-" are skipped.
                    for (String salaryRange : AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.salaryList) {
                        if (salaryRange.contains("-")) {
                            String[] rangeParts = salaryRange.split("-");
                            minSalaryList.add(rangeParts[0]);
                            maxSalaryList.add(rangeParts[1]);
                        }
                    }
                    final FormItemData formItemData2 = formItemData;
                    final TextView textView2 = textView;
                    // Column titles are minimum and maximum salary, with an untitled unit column.
                    ChooseSupportHelper.showPickerByArray("", "", 1, new String[]{"最低薪资(元)", "最高薪资(元)", ""}, defaultText, columnList, new IChooseMulitDataCallback() {
                        public void selected(String... selectedValues) {
                            String rangeText;
                            // Fewer than two selected values changes nothing.
                            if (selectedValues.length >= 2) {
                                expectSalaryJson.put("minExpectSalary", selectedValues[0]);
                                // "左右" clears the maximum and sets type 1; any other maximum sets
                                // type 0.
                                if ("左右".equals(selectedValues[1])) {
                                    expectSalaryJson.put("maxExpectSalary", "");
                                    expectSalaryJson.put("expectSalaryType", 1);
                                } else {
                                    expectSalaryJson.put("maxExpectSalary", selectedValues[1]);
                                    expectSalaryJson.put("expectSalaryType", 0);
                                }
                                String min = expectSalaryJson.getString("minExpectSalary");
                                String max = expectSalaryJson.getString("maxExpectSalary");
                                if ("1".equals(expectSalaryJson.getString("expectSalaryType"))) {
                                    rangeText = min + "-" + "左右";
                                } else {
                                    rangeText = min + "-" + max;
                                }
                                // The display text has the form "min-max/unit", for example
                                // "5000-左右/每月".
                                String displayText = rangeText + "/" + selectedValues[2];
                                formItemData2.value = displayText;
                                textView2.setText(displayText);
                                // The chosen label is stored as its code, for example "每月" as "1".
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
        // Single-choice job status options built from jobStatusList. Nothing is delivered when the
        // common options are not loaded.
        formItemData5.formQueryDictionary = new IFormQueryDictionary() {
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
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
        // Sends the edited experience list at the top level; empty or missing lists send nothing.
        formItemData6.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                if (formItemData.dataObj != null) {
                    List experienceList = (List) formItemData.dataObj;
                    if (experienceList != null && experienceList.size() != 0) {
                        JSONArray jsonArray;
                        if (saveJson.containsKey("workingExperiencesList")) {
                            jsonArray = saveJson.getJSONArray("workingExperiencesList");
                        } else {
                            jsonArray = new JSONArray();
                            saveJson.put("workingExperiencesList", jsonArray);
                        }
                        // The list is appended to any array already under this key.
                        jsonArray.addAll(experienceList);
                    }
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData6);
        // Optional items that start hidden are collected here and handed to the tag_flow item at
        // the end of the group.
        List<FormItemData> tagList = new ArrayList<>(6);
        // Month count is sent in skills; hidden unless the record has a value.
        FormItemData formItemData7 = new FormItemData();
        tagList.add(formItemData7);
        formItemData7.formType = FormItemTypeEnum.input;
        formItemData7.visible = false;
        formItemData7.field = "sittingMonthNum";
        formItemData7.title = "月子个数";
        formItemData7.hint = "请输入月子个数";
        // 2 equals InputType.TYPE_CLASS_NUMBER.
        formItemData7.showInputType = 2;
        formItemData7.needRightIcon = false;
        formItemData7.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                AuntEditFormDataConfigHelper.fullDataBySkills(formItemData, saveJson, value);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData7);
        // Prefetches certificates; a non-empty cache only gets its checks cleared.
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
        // Multi-select certificates read from skills.auntCert.
        formItemData8.formItemValueSetting = new StringListFormItemValueSetting() {
            protected List<String> getDataList(AuntInfo auntInfo) {
                return auntInfo.skills != null ? auntInfo.skills.auntCert : null;
            }

            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                List<String> dataList = getDataList(auntInfo);
                // Visible only when the record already has certificates.
                formItemData.visible = dataList != null && !dataList.isEmpty();
            }
        };
        formItemData8.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            // Comma-separated value to a list in skills.auntCert; an empty value removes the key
            // so nothing is sent for it.
            public void dataFull(FormItemData formItemData, JSONObject saveJson, String value) {
                List<String> certList = new ArrayList<>();
                // "a,b" becomes [a, b]; a single value becomes a one-element list.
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
                // Removal also drops a list another item may have put under this key in the same
                // pass.
                if (TextUtils.isEmpty(value)) {
                    skillsJson.remove(formItemData.field);
                } else {
                    skillsJson.put(formItemData.field, certList);
                }
            }
        };
        // Uses the cached certificates, or fetches them with main-thread delivery when missing.
        formItemData8.formQueryDictionary = new IFormQueryDictionary() {
            public void query(final IFormQueryDictionaryCallback queryDictionaryCallback) {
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
        // New certificates are added as dictionary type 4 and inserted into the shared cache.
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
        // Same serialization as the working-experience item, under trainExperiencesList.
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
        // Prefetches the source types used by the source picker.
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
        // Shown only when the record has a source type.
        formItemData10.formItemValueSetting = new TimeFormItemValueSetting() {
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return !TextUtils.isEmpty(auntInfo.sourceType);
            }

            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.sourceType;
            }

            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                // Visibility is recomputed from the record on every load.
                formItemData.visible = ifCanSetting(auntInfo);
            }
        };
        // Single-choice source picker with an input entry for new sources and long-press deletion
        // of custom ones. Nothing happens when the list is not loaded.
        formItemData10.formTextInputClickCallback = new IFormTextInputClickCallback() {
            public void click(final FormItemData formItemData, final TextView textView, IFormTextInputClickLaterRefresh refresh) {
                if (AuntEditFormDataConfigHelper.mSourceTypeList != null) {
                    for (ChooseFilterItemData sourceType : AuntEditFormDataConfigHelper.mSourceTypeList) {
                        // Pre-checks the entry whose text equals the current value and un-checks
                        // the rest.
                        sourceType.checked = sourceType.text.equals(formItemData.value);
                    }
                    // selectType 0 with an OK button and long-press enabled.
                    SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
                    selectBoxConfig.selectType = 0;
                    selectBoxConfig.needOkBtn = true;
                    selectBoxConfig.needSelectedTick = true;
                    selectBoxConfig.needLongPress = true;
                    selectBoxConfig.mCustomDataHandlerConfigs = new ArrayList(1);
                    // Choosing the "-999" entry opens an input of at most 10 characters for a new
                    // source.
                    CustomDataHandlerConfig customDataHandlerConfig = new CustomDataHandlerConfig();
                    customDataHandlerConfig.type = "input";
                    customDataHandlerConfig.matchValue = "-999";
                    customDataHandlerConfig.title = "新建来源";
                    customDataHandlerConfig.desc = "最多10个字哦～";
                    customDataHandlerConfig.placeholder = "请输入内容";
                    customDataHandlerConfig.maxInputLength = 10;
                    selectBoxConfig.mCustomDataHandlerConfigs.add(customDataHandlerConfig);
                    // The shared list is passed by reference, so the check flags set above persist
                    // in the cache.
                    ChooseSupportHelper.showPickerByBox(AuntEditFormDataConfigHelper.mSourceTypeList, selectBoxConfig, new ISelectBoxCallback() {
                        public void cancel() {
                        }

                        public void selectFinish(List<ChooseFilterItemData> selectedList, List<ChooseFilterItemData> pressedList) {
                            // A normal selection takes the first selected item.
                            if (selectedList != null && selectedList.size() != 0) {
                                ChooseFilterItemData selected = selectedList.get(0);
                                final String selectedText = selected.text;
                                // A typed source is saved as a custom type-26 label first; the
                                // field is filled only when the add succeeds.
                                if (selected.inputAddFlag) {
                                    // a newly typed source is saved as a custom label before it is shown
                                    AuntEditFormDataConfigHelper.addCustomDataLabel(26, selected.text, AuntEditFormDataConfigHelper.mSourceTypeList, new IFormAddCustomLabelCallback() {
                                        public void addFinish(ChooseFilterItemData addedData) {
                                            formItemData.value = selectedText;
                                            textView.setText(selectedText);
                                        }
                                    });
                                    // Without this return the field would be filled before the
                                    // server confirms the new label.
                                    return;
                                }
                                formItemData.value = selectedText;
                                textView.setText(selectedText);
                            } else if (pressedList != null && pressedList.size() != 0) {
                                // Long-press path: the pressed entry may be deleted only if it is
                                // a custom entry.
                                ChooseFilterItemData pressed = pressedList.get(0);
                                final String pressedValue = pressed.value;
                                final String pressedText = pressed.text;
                                // only custom sources may be deleted
                                Iterator iterator = AuntEditFormDataConfigHelper.mSourceTypeList.iterator();
                                ChooseFilterItemData candidate;
                                // Walks the list for an entry with the pressed value and
                                // customFlag set; reaching the end returns without a dialog.
                                do {
                                    if (!iterator.hasNext()) {
                                        return;
                                    }
                                    candidate = (ChooseFilterItemData) iterator.next();
                                } while (!candidate.value.equals(pressedValue) || !candidate.customFlag);
                                // Asks for confirmation with the entry's text before deleting.
                                MessageManager.showDialog(0, "提示", String.format("您确定要删除“%s”吗？", pressedText), () -> {
                                    // The deletion runs only on API level 24 or higher, where the
                                    // stream API used below exists.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        AuntEditFormDataConfigHelper.deleteAuntEditDictionary(pressedValue, new Runnable() {
                                            public void run() {
                                                // Drops the deleted value from the current list,
                                                // replacing the static field with a new list.
                                                AuntEditFormDataConfigHelper.mSourceTypeList = (List) AuntEditFormDataConfigHelper.mSourceTypeList.stream().filter(new Predicate<ChooseFilterItemData>() {
                                                    public boolean test(ChooseFilterItemData sourceType) {
                                                        return !sourceType.value.equals(pressedValue);
                                                    }
                                                }).collect(Collectors.toList());
                                                // Clears the field if it showed the deleted source.
                                                if (pressedText.equals(formItemData.value)) {
                                                    formItemData.value = null;
                                                    textView.setText("");
                                                }
                                                // Nulled so queryAuntEditDictionary2 skips its cache
                                                // branch and reloads from the server.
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
        // At most 5 characters.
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
                formItemData.visible = ifCanSetting(auntInfo);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData11);
        FormItemData formItemData12 = new FormItemData();
        // Displays the hidden optional items collected in tagList.
        formItemData12.formType = FormItemTypeEnum.tag_flow;
        formItemData12.tagList = tagList;
        formGroupItemData.mFormItemDataList.add(formItemData12);
        // The "auntInfo" tag fills the group. Value setters go first, a few fields are handled by
        // name, and the rest read same-named keys from the skills JSON.
        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            public void fullData(String groupKey, Object source) {
                if (source == null) {
                    return;
                }
                if (groupKey.equals("auntInfo")) {
                    AuntInfo auntInfo = (AuntInfo) source;
                    formGroupItemData.orgData = auntInfo;
                    // The bean is converted to JSON so the default branch can read skills fields
                    // by name.
                    JSONObject auntJson = JSON.parseObject(JSON.toJSONString(auntInfo));
                    auntJson.getJSONObject("detail");
                    JSONObject skillsJson = auntJson.getJSONObject("skills");
                    for (FormItemData itemData : formGroupItemData.mFormItemDataList) {
                        if (TextUtils.isEmpty(itemData.field)) {
                            continue;
                        }
                        // Items with a value setter skip the field-name switch.
                        if (itemData.formItemValueSetting != null) {
                            itemData.formItemValueSetting.valueSetting(itemData, auntInfo);
                            continue;
                        }
                        switch (itemData.field) {
                            case "expectSalary":
                                // Filled only when the record has a minimum salary.
                                if (auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.minExpectSalary)) {
                                    // The display text has the form "min-max/unitText", with "左右"
                                    // in place of the maximum when the type is "1".
                                    String salaryText = auntInfo.skills.minExpectSalary + "-" + ("1".equals(auntInfo.skills.expectSalaryType) ? "左右" : auntInfo.skills.maxExpectSalary);
                                    if (!TextUtils.isEmpty(auntInfo.skills.getExpectSalaryUnitText())) {
                                        salaryText = salaryText + "/" + auntInfo.skills.getExpectSalaryUnitText();
                                    }
                                    itemData.value = salaryText;
                                    itemData.orgValue = salaryText;
                                    JSONObject expectSalaryJson = new JSONObject();
                                    expectSalaryJson.put("minExpectSalary", auntInfo.skills.minExpectSalary);
                                    expectSalaryJson.put("maxExpectSalary", auntInfo.skills.maxExpectSalary);
                                    expectSalaryJson.put("expectSalaryType", auntInfo.skills.expectSalaryType);
                                    expectSalaryJson.put("expectSalaryUnit", auntInfo.skills.expectSalaryUnit);
                                    // The picker later edits this object in place, and dataFull
                                    // merges it into skills.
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
                                    String trainJson = JSON.toJSONString(auntInfo.trainExperiencesList);
                                    // A JSON round trip gives an independent list of
                                    // AuntWorkingExperiences, so edits do not touch the record's
                                    // own list.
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
                                // Reads the value from the skills JSON and reveals tag items that
                                // have one.
                                if (skillsJson != null) {
                                    itemData.value = skillsJson.getString(itemData.field);
                                    itemData.orgValue = skillsJson.getString(itemData.field);
                                    // Items never become hidden again here; only items with a
                                    // value are revealed.
                                    if (!TextUtils.isEmpty(itemData.value)) {
                                        itemData.visible = true;
                                    }
                                }
                                break;
                        }
                    }
                    // A freshly loaded record counts as saved.
                    formGroupItemData.saveFlag = true;
                }
                if (formGroupItemData.formRefreshData != null) {
                    formGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };
        formGroupItemData.formGroupCheckSave = formGroupCheckSave;
        formGroupItemData.formGroupSaveFullData = formGroupSaveFullData;
        formGroupItemData.formSave = new IFormSave() {
            public void save(FormGroupItemData groupData, IFormGroupSaveCallback saveCallback) {
                JSONObject saveJson = groupData.formGroupSaveFullData.saveFullData(null, groupData);
                Log.i("BM001_LOG", saveJson.toString());
                // Step four goes to the fourth-step endpoint.
                AuntEditFormDataConfigHelper.saveAuntInfo("/b/aunt/saveAuntByFourthStep", saveJson, groupData, saveCallback);
            }
        };
        return formGroupItemData;
    }

    /**
     * Builds the personal-data step: dictionary choices, address, language, labels, descriptions
     * and hidden optional fields. It saves to the third-step endpoint.
     */
    private static FormGroupItemData initPersonalDataForm() {
        FormGroupItemData personalDataForm = new FormGroupItemData();
        personalDataForm.name = "个人资料";
        personalDataForm.pageBtnName = "下一步";
        {
            // Single-choice education, sent inside detail.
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

            // Options come from the common options. Nothing is delivered while they are missing,
            // so the grid stays empty.
            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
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
            // Single-choice marital status, sent inside detail.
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
            // Religion is stored as its text, sent inside detail.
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

                    // No picker opens until the common options are loaded.
                    if (mAuntFormCommonOptionType != null) {
                        ChooseSupportHelper.showPickerBySingle(data.title + "选择",
                                data.value,
                                mAuntFormCommonOptionType.religionTextList.toArray(new String[mAuntFormCommonOptionType.religionTextList.size()]),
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

        // Current address: the value is the address's display text and dataObj holds the
        // AuntInfoAddress that is sent.
        FormItemData nowAddressFormItemData = new FormItemData();
        {
            FormItemData formInput = nowAddressFormItemData;
            formInput.formType = FormItemTypeEnum.input;
            formInput.field = "nowAddress";
            formInput.require = true;
            formInput.title = "现住地址";
            formInput.hint = "请选择";
            formInput.enableInput = false;
            // Opens the map location page, seeded with the previous address when there is one, and
            // fills the field from the returned location.
            formInput.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData itemData, TextView inputView, IFormTextInputClickLaterRefresh refrshLater) {

                    final FormItemData data = itemData;
                    final TextView etInput = inputView;

                    // orgData is set only for a loaded record, so a new form starts the map with
                    // no location.
                    AuntInfoAddress addressBean = null;
                    if (itemData.orgData != null) {
                        addressBean = (AuntInfoAddress) itemData.orgData;
                    }

                    double defaultLongitude = 0;
                    double defaultLatitude = 0;
                    String defaultAddress = "";
                    String defaultCity = "";
                    if (addressBean != null) {
                        defaultCity = addressBean.city;
                        defaultAddress = addressBean.address;
                        // location is [longitude, latitude] as strings; malformed numbers leave
                        // both at 0.
                        if (addressBean.location != null && addressBean.location.length == 2) {
                            try {
                                defaultLongitude = Double.parseDouble(addressBean.location[0]);
                                defaultLatitude = Double.parseDouble(addressBean.location[1]);
                            } catch (NumberFormatException e) {

                            }
                        }
                    }

                    // The result listener is registered on the foreground activity before
                    // navigation.
                    ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                    activity.setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent intent) {

                            if (resultCode == Activity.RESULT_OK) {
                                ResponseBeanGetLocation result = (ResponseBeanGetLocation) intent.getSerializableExtra("mapViewSearchResult");
                                if (result != null) {
                                    // Builds a new address from the picked location instead of
                                    // editing the old one.
                                    AuntInfoAddress addr = new AuntInfoAddress();
                                    addr.province = result.getProvince();
                                    addr.city = result.getCity();
                                    addr.district = result.getDistrict();
                                    // The place title, when present, is appended in parentheses
                                    // after the street address.
                                    addr.address = result.getAddress() + (StrUtils.isNotNull(result.getTitle()) ? " (" + result.getTitle() + ")" : "");
                                    // Coordinates are stored only when both are non-zero.
                                    if (result.getLongitude() != 0 && result.getLatitude() != 0) {
                                        addr.location = new String[]{String.valueOf(result.getLongitude()), String.valueOf(result.getLatitude())};
                                    }

                                    // The field shows AuntInfoAddress.toString.
                                    etInput.setText(addr.toString());
                                    data.dataObj = addr;

                                    // Reveals the detail-address item and prefills it with the
                                    // picked street address.
                                    FormItemData relationData = nowAddressFormItemData.relativeFormItem;
                                    if (relationData != null) {
                                        relationData.visible = true;

                                        relationData.value = addr.address;
                                        relationData.formItemRefreshData.refreshFormData();
                                    }
                                    // Lets the group re-check which items are shown.
                                    if (personalDataForm.formGroupRefrshItemShow != null) {
                                        personalDataForm.formGroupRefrshItemShow.refreshItemShow();
                                    }
                                }
                            }
                        }
                    });
                    // Request code 1006 identifies the map result.
                    ARouter.getInstance().build("/basis/mapSelectLocation")
                            .withDouble("latitude", defaultLatitude)
                            .withDouble("longitude", defaultLongitude)
                            .withString("address", defaultAddress)
                            .withString("city", defaultCity)
                            .navigation(activity, 1006);
                }
            };
            // Copies every field of the picked or loaded address into the top-level "address"
            // object.
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    // A new form with no picked address sends no address object from this item.
                    if (itemData.dataObj != null) {
                        JSONObject addressNode;
                        if (node.containsKey("address")) {
                            addressNode = node.getJSONObject("address");
                        } else {
                            addressNode = new JSONObject();
                            node.put("address", addressNode);
                        }
                        // A JSON round trip turns the bean into key-value pairs.
                        addressNode.putAll(JSON.parseObject(JSON.toJSONString(itemData.dataObj)));
                    }
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            // Detail-address text; hidden until an address is picked or the record has one.
            FormItemData formInput = new FormItemData();
            // Linked so a map pick can reveal and prefill this item.
            nowAddressFormItemData.relativeFormItem = formInput;
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "address";
            formInput.title = "";
            formInput.hint = "请输入详细地址";
            formInput.needRightIcon = false;
            formInput.enableInput = true;
            // Filled from address.address and visible only when that is non-empty.
            formInput.formItemValueSetting = new StringFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo userInfo) {

                    return userInfo.address != null && !TextUtils.isEmpty(userInfo.address.address);
                }

                @Override
                protected String getValue(FormItemData formItemData, AuntInfo userInfo) {

                    return userInfo.address.address;
                }

                @Override
                public void valueSetting(FormItemData formItemData, AuntInfo userInfo) {

                    super.valueSetting(formItemData, userInfo);
                    // Visibility follows the record on every load.
                    formItemData.visible = ifCanSetting(userInfo);
                }
            };
            // Writes into the same "address" object. It runs after the current-address item, so
            // typed text replaces the picked street address.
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

                    // An empty value still writes "" over the picked address text.
                    addressNode.put(itemData.field, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.input;
            // Languages are kept as comma-separated texts and sent as a list in skills.language.
            formInput.field = "language";
            formInput.title = "语言";
            formInput.enableInput = false;
            // The stored list is loaded by StringListFormItemValueSetting.
            formInput.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo data) {
                    return data.skills != null ? data.skills.language : null;
                }
            };
            // Comma-separated text becomes a list; "" becomes an empty list, which is still sent.
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    List<String> objList = new ArrayList<>();
                    // For example, "a,b" becomes [a, b].
                    if (key.contains(",")) {
                        String[] keys = key.split(",");
                        objList = Arrays.asList(keys);
                    } else if (!TextUtils.isEmpty(key)) {
                        objList.add(key);
                    }

                    // Goes into the skills object.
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
                        // The current texts mark which picker entries start checked.
                        if (!TextUtils.isEmpty(data.value)) {
                            if (data.value.contains(",")) {
                                checkedLangs = data.value.split(",");
                            } else {
                                checkedLangs = new String[]{data.value};
                            }
                        }

                        List<ChooseFilterItemData> languageItemList = new ArrayList<>();
                        // Built fresh on each click from languageList, so no check flags carry
                        // over.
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

                        // Multi-select box with an OK button and ticks.
                        SelectBoxConfig config = new SelectBoxConfig();
                        // multiple choice
                        config.selectType = 1;
                        config.needOkBtn = true;
                        config.needSelectedTick = true;

                        ChooseSupportHelper.showPickerByBox(languageItemList, config, new ISelectBoxCallback() {
                            @Override
                            public void selectFinish(List<ChooseFilterItemData> resultSelectList,
                                                     List<ChooseFilterItemData> resultNoSelectList) {
                                // An empty selection leaves the value unchanged instead of
                                // clearing it.
                                if (resultSelectList == null || resultSelectList.size() == 0) {
                                    return;
                                }

                                List<String> langTextList = new ArrayList<>(resultSelectList.size());
                                for (ChooseFilterItemData selectData : resultSelectList) {
                                    langTextList.add(selectData.text);
                                }
                                // Selected texts joined with ",".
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
            // Multi-select labels, sent at the top level as markList.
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
            // Comma-separated value to a list; "" is sent as an empty list.
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    List<String> objList = new ArrayList<>();
                    if (key.contains(",")) {
                        String[] keys = key.split(",");
                        objList = Arrays.asList(keys);
                    } else if (!TextUtils.isEmpty(key)) {
                        objList.add(key);
                    }

                    // Written at the top level, not inside detail or skills.
                    node.put(itemData.field, objList);
                }
            };

            // Prefetches labels; a non-empty cache only gets its checks cleared.
            queryLabelList(false, dictionary -> mAuntLabelList = dictionary);

            // Uses the cached labels, or fetches them with main-thread delivery.
            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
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

            // New labels are dictionary type 25 and are inserted into the shared label cache.
            formInput.formAddCustomLabel = (addLabel, callback) -> addCustomDataLabel(25, addLabel, mAuntLabelList, callback);
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            // One-line introduction, stored in the description object.
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.input_desc;
            formInput.field = "description";
            formInput.title = "一句话简介";
            // Minimum input height of three getDip10 units.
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
            // Shares the description object with the internal remark below.
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataToNodeObj("description", itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        {
            // Internal remark, up to 200 characters, in the same description object.
            FormItemData formInput = new FormItemData();
            formInput.formType = FormItemTypeEnum.input_desc;
            formInput.field = "innerRemark";
            formInput.title = "内部备注";
            formInput.inputMinHeight = UIUtils.getDip10() * 8;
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
            // Both description fields end up in one object.
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataToNodeObj("description", itemData, node, key);
                }
            };
            personalDataForm.mFormItemDataList.add(formInput);
        }

        // Optional fields that start hidden and appear when the record has a value. The tag_flow
        // item at the end of the group receives this list.
        List<FormItemData> tagFormList = new ArrayList<>(6);
        {
            FormItemData formInput = new FormItemData();
            tagFormList.add(formInput);
            formInput.formType = FormItemTypeEnum.input;
            formInput.visible = false;
            formInput.field = "height";
            formInput.title = "身高";
            // Input limited to a quarter of the screen width.
            formInput.inputMaxWeidth = UIUtils.getScreenWidth() / 4;
            formInput.needRightIcon = false;
            formInput.unit = "cm";
            // At most 3 characters for the height in cm.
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
            // Blood type has both a grid dictionary and a click picker, both built from
            // bloodTypeList.
            formInput.field = "bloodType";
            formInput.title = "血型";
            formInput.needMulitChoose = false;
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {

                    fullDataByDetail(itemData, node, key);
                }
            };

            // Nothing is delivered when the common options are missing.
            formInput.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback callback) {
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

            // Single picker over blood type texts; the chosen text becomes the value.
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
            // Sent inside detail.
            formInput.field = "emergencyPhone";
            formInput.title = "紧急电话";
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
            // Family members are edited as a list and sent as a top-level familyMemberList array.
            formInput.formType = FormItemTypeEnum.family_member;
            formInput.visible = false;
            formInput.field = "familyMemberList";
            formInput.title = "家庭成员";
            formInput.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData itemData, JSONObject node, String key) {
                    // Nothing is sent until the list exists.
                    if (itemData.dataObj != null) {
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
            // Sent inside detail.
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
            FormItemData formInput = new FormItemData();
            // Shows the hidden optional items of this step.
            formInput.formType = FormItemTypeEnum.tag_flow;
            formInput.tagList = tagFormList;
            personalDataForm.mFormItemDataList.add(formInput);
        }

        // The "auntInfo" tag fills the group. Value setters go first, then address and family
        // members, and the rest read detail fields by name.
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
                        // The bean is converted to JSON so detail fields can be read by item field
                        // name.
                        JSONObject orgNode = JSON.parseObject(JSON.toJSONString(userInfo));
                        JSONObject detailNode = orgNode.getJSONObject("detail");
                        JSONObject skillNode = orgNode.getJSONObject("skills");

                        for (FormItemData formItemData : personalDataForm.mFormItemDataList) {
                            if (TextUtils.isEmpty(formItemData.field)) {
                                continue;
                            }

                            // Items without a field were skipped above, so the switch always has a
                            // key.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, userInfo);
                            } else {
                                switch (formItemData.field) {
                                    // Both orgData and dataObj reference the record's address. The
                                    // map picker reads orgData to seed its start position.
                                    case "nowAddress": {
                                        if (userInfo.address != null) {
                                            formItemData.orgData = userInfo.address;
                                            formItemData.dataObj = userInfo.address;
                                            formItemData.value = userInfo.address.toString();
                                            formItemData.orgValue = formItemData.value;
                                        }
                                    }
                                    break;
                                    case "familyMemberList": {
                                        // Deep-copies the list and reveals the item when it is
                                        // non-empty.
                                        settingListData(userInfo.familyMemberList, formItemData, AuntInfoFamilyMember.class);
                                    }
                                    break;
                                    default: {
                                        // Detail values are read as strings; items with a value
                                        // are revealed.
                                        if (detailNode != null) {
                                            formItemData.value = detailNode.getString(formItemData.field);
                                            formItemData.orgValue = detailNode.getString(formItemData.field);
                                            // Hidden items stay hidden when the record has no
                                            // value.
                                            if (!TextUtils.isEmpty(formItemData.value)) {
                                                formItemData.visible = true;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // A freshly loaded record counts as saved.
                        personalDataForm.saveFlag = true;
                    }
                    break;
                }

                if (personalDataForm.formRefreshData != null) {
                    personalDataForm.formRefreshData.refreshFormData();
                }
            }
        };

        personalDataForm.formGroupCheckSave = formGroupCheckSave;
        personalDataForm.formGroupSaveFullData = formGroupSaveFullData;

        personalDataForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData itemData, IFormGroupSaveCallback saveFinishCallback) {
                JSONObject saveNode = itemData.formGroupSaveFullData.saveFullData(null, itemData);
                Log.i("BM001_LOG", saveNode.toString());

                // Step three goes to the third-step endpoint.
                saveAuntInfo("/b/aunt/saveAuntByThirdStep", saveNode, itemData, saveFinishCallback);
            }
        };

        return personalDataForm;
    }

    /**
     * Null or empty lists leave the item untouched. Otherwise the item is shown, keeps the
     * original list in orgData and a typed deep copy in dataObj, and uses the list's JSON as value
     * and orgValue for change detection.
     */
    private static void settingListData(List orgValue, FormItemData formItemData, Class itemClass) {
        if (orgValue == null || orgValue.size() == 0) {
            return;
        }
        // Lists with data are always revealed.
        formItemData.visible = true;
        formItemData.orgData = orgValue;
        String valStr = JSON.toJSONString(orgValue);
        // The copy is parsed into itemClass, so edits do not touch the record's list.
        formItemData.dataObj = JSON.parseArray(valStr, itemClass);
        formItemData.value = valStr;
        formItemData.orgValue = valStr;
    }

    /**
     * Turns a year count such as "5年" into the year-month that many years before now, formatted
     * "yyyy-MM".
     */
    private static String convertYearToDate(String yearStr) {
        Date nowDate = DateUtil.setMinute(new Date(), 0);
        // Strips the "年" suffix; text that is not a number after that throws
        // NumberFormatException.
        int year = Integer.parseInt(yearStr.replace("年", ""));
        // "0年" gives the current month.
        if (year == 0) {
            return simpleDateFormat.format(nowDate);
        } else {
            Date oldDate = DateUtil.addYear(nowDate, -year);
            return simpleDateFormat.format(oldDate);
        }
    }

    /**
     * 求职信息表单
     */
    private static FormGroupItemData initJobInfoForm() {
        // Builds the job-info step: job types, schedule text and link, services, living
        // arrangement, experience and start month, visit count, skills and cuisines. It saves to
        // the second-step endpoint.
        final FormGroupItemData jobInfoForm = new FormGroupItemData();
        jobInfoForm.name = "求职信息";
        jobInfoForm.pageBtnName = "下一步";

        //类型
        FormItemData jobIntensionsFormItemData = new FormItemData();
        // Multi-select job types, sent at the top level as jobIntensionsList.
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
        jobIntensionsFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                // Comma-separated value to a list. An empty value still sends an empty list.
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
        // Prefetch with main-thread delivery; the result replaces the shared job category list.
        queryJobCategory(true, new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> dataList) {
                mJobCategoryDataList = dataList;
            }
        });
        // Uses the cached categories, or fetches them when missing.
        jobIntensionsFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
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
        // Free-text schedule note, limited to 50 characters.
        scheduleContentFormItemData.formType = FormItemTypeEnum.input_desc;
        scheduleContentFormItemData.field = "scheduleContent";
        scheduleContentFormItemData.title = "档期描述";
        scheduleContentFormItemData.hint = "输入如：9月以外都可接(最多只能输入50个字符)";
        scheduleContentFormItemData.needRightIcon = false;
        scheduleContentFormItemData.maxLength = 50;
        // Empty text passes; over 50 characters shows a toast and fails the check.
        scheduleContentFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
            @Override
            public boolean checkDataValid(String value) {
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
        // Shows "已设置" or "未设置" and opens the schedule page. Its text is never sent as data.
        existScheduleFormItemData.formType = FormItemTypeEnum.input;
        existScheduleFormItemData.field = "existSchedule";
        existScheduleFormItemData.title = "档期设置";
        // Initial display text before any record is loaded.
        existScheduleFormItemData.value = "未设置";
        //不要检测保存
        existScheduleFormItemData.needCheckSave = false;
        existScheduleFormItemData.enableInput = false;
        // Opens the React Native "schedulingList" page for the current record.
        existScheduleFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh callback) {
                // The anonymous Runnable is run right away on the click thread.
                new Runnable() {
                    @Override
                    public void run() {
                        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (null != rnService) {
                            Map<String, Object> param = new HashMap<>(1);
                            // A new form has no orgData, so no readAuntId is passed.
                            AuntInfo auntInfo = (AuntInfo)formItemData.formGroupItemData.orgData;
                            if(auntInfo!=null){
                                param.put("readAuntId",auntInfo.id);
                            }
                            // Flags the schedule list as modified through BusDataOperationHandler.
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
        // Multi-select auxiliary services from platformServiceList, sent as a top-level list.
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
        // Text is also used as value; nothing is delivered when the common options are missing.
        platformServiceListFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                if (null != mAuntFormCommonOptionType && mAuntFormCommonOptionType.platformServiceList != null) {
                    List<ChooseFilterItemData> itemDataList = new ArrayList<>(mAuntFormCommonOptionType.platformServiceList.size());
                    for (String s : mAuntFormCommonOptionType.platformServiceList) {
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
        // Switch sent at the top level as integer 1 or 0.
        scheduleShowFlagFormItemData.formType = FormItemTypeEnum.switch_btn;
        scheduleShowFlagFormItemData.field = "scheduleShowFlag";
        scheduleShowFlagFormItemData.title = "档期展示到简历";
        scheduleShowFlagFormItemData.desc = "展示";
        scheduleShowFlagFormItemData.enableInput = false;
        scheduleShowFlagFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.scheduleShowFlag != null;
            }

            @Override
            protected boolean compare(FormItemData formItemData, AuntInfo originData) {
                // A stored flag of exactly 1 turns the switch on.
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
                // Sent as a number, unlike the skills switches, which send "1" or "0" as strings.
                targetData.put(formItemData.field, "true".equals(orginValue) ? 1 : 0);
            }
        };

        jobInfoForm.mFormItemDataList.add(scheduleShowFlagFormItemData);

        //工作时间
        FormItemData workTimeFormItemData = new FormItemData();
        // Living arrangement picked from workTimeList; the item's title is the same text as its
        // default.
        workTimeFormItemData.formType = FormItemTypeEnum.input;
        workTimeFormItemData.field = "workTime";
        workTimeFormItemData.require = true;
        workTimeFormItemData.title = "住家";
        // The default lets a new record skip the change prompt for this preset value.
        workTimeFormItemData.defaultValue = "住家";
        workTimeFormItemData.enableInput = false;
        workTimeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData mFormItemData, TextView etInput, IFormTextInputClickLaterRefresh mFormItemRefreshData) {
                // No picker opens until the common options are loaded.
                if (null != mAuntFormCommonOptionType) {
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

        // Experience years and start month update each other: picking years sets the month, and
        // picking a month sets the years.
        final FormItemData workingLifeFormItemData = new FormItemData();

        //入行时间
        final FormItemData intoBusinessTimeFormItemData = new FormItemData();

        //经验
        workingLifeFormItemData.formType = FormItemTypeEnum.input;
        workingLifeFormItemData.field = "workingLife";
        workingLifeFormItemData.require = true;
        workingLifeFormItemData.title = "经验";
        // A new record showing "3" does not count as changed.
        workingLifeFormItemData.defaultValue = "3";
        workingLifeFormItemData.enableInput = false;
        // Shown only when the record has workingLife.
        workingLifeFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.workingLife);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // Displays with the "年" suffix, which dataFull strips again.
                return auntInfo.skills.workingLife + "年";
            }
        };
        workingLifeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData mFormItemData, TextView etInput, IFormTextInputClickLaterRefresh mFormItemRefreshData) {
                if (null != mAuntFormCommonOptionType) {
                    // 51 choices, "0年" to "50年".
                    List<String> itemDataList = new ArrayList<>(41);
                    for (int i = 0; i < 51; i++) {
                        itemDataList.add(i + "年");
                    }
                    ChooseSupportHelper.showPickerBySingle("经验选择", mFormItemData.value, itemDataList.toArray(new String[itemDataList.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String value) {
                            mFormItemData.value = value;
                            etInput.setText(value);
                            // Picking years recomputes the start month through convertYearToDate
                            // and refreshes that item.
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

                // "8年" is sent as "8" in skills.workingLife.
                fullDataBySkills(formItemData, jsonObject, orginValue.replace("年", ""));
            }
        };

        jobInfoForm.mFormItemDataList.add(workingLifeFormItemData);

        //入行年月
        intoBusinessTimeFormItemData.formType = FormItemTypeEnum.input;
        // Entry month, sent in skills.enterProfessionTime.
        intoBusinessTimeFormItemData.field = "enterProfessionTime";
        intoBusinessTimeFormItemData.title = "入行年月";
        intoBusinessTimeFormItemData.enableInput = false;
        // Prefers the stored month and otherwise derives one from workingLife.
        intoBusinessTimeFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // Settable when either enterProfessionTime or workingLife is present.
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
                    // Derived from the year count, for example "5" gives the month five years
                    // before now.
                    return convertYearToDate(auntInfo.skills.workingLife);
                }
            }
        };
        intoBusinessTimeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh mFormItemRefreshData) {
                // Year-month picker preset to the shown text. The lower bound is 49 years before
                // DateUtil.setMonth(now, 0) and the upper bound is today.
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.year_month, "YYYY-MM", "请选择入行年月", etInput.getText().toString(), DateUtil.DATE_FORMATER_DAY.format(DateUtil.addYear(DateUtil.setMonth(new Date(), 0), -49)),
                        DateUtil.DATE_FORMATER_DAY.format(new Date()), false, new IChooseTimeCallback() {
                            @Override
                            public void selected(String time, String timeStamp) {
                                etInput.setText(time);

                                // Years are the absolute difference between the picked year and
                                // the current year; month is ignored.
                                int year1 = DateUtil.getYear(time);
                                int year2 = DateUtil.getYear(new Date());
                                // For example, a month eight years back sets "8年" and refreshes
                                // the experience item.
                                workingLifeFormItemData.value = Math.abs(year1 - year2) + "年";
                                if (null != workingLifeFormItemData.formItemRefreshData) {
                                    workingLifeFormItemData.formItemRefreshData.refreshFormData();
                                }
                            }
                        });
            }
        };
        intoBusinessTimeFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String orginValue) {
                fullDataBySkills(formItemData, jsonObject, orginValue);
            }
        };

        jobInfoForm.mFormItemDataList.add(intoBusinessTimeFormItemData);

        //上户个数
        FormItemData upHouseCountFormItemData = new FormItemData();
        // Count of completed jobs, numeric keyboard, at most 6 characters.
        upHouseCountFormItemData.formType = FormItemTypeEnum.input;
        upHouseCountFormItemData.field = "visitCount";
        upHouseCountFormItemData.title = "上户个数";
        upHouseCountFormItemData.hint = "请输入";
        upHouseCountFormItemData.needRightIcon = false;
        upHouseCountFormItemData.unit = "个";
        // A new record showing "0" does not count as changed.
        upHouseCountFormItemData.defaultValue = "0";
        upHouseCountFormItemData.maxLength = 6;
        upHouseCountFormItemData.showInputType = InputType.TYPE_CLASS_NUMBER;
        upHouseCountFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
            @Override
            public boolean checkDataValid(String value) {
                if (TextUtils.isEmpty(value)) {
                    return true;
                } else {
                    // Non-empty input must pass NumberUtil.checkPositiveNumer, otherwise a toast
                    // is shown and the check fails.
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
            // Callback of the skill prefetch, storing the result in the shared skill list.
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
        // Multi-select skills read from skills.composite.
        compositeFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo mAuntInfo) {
                return mAuntInfo.skills != null ? mAuntInfo.skills.composite : null;
            }
        };
        // Comma-separated value to a list in skills.composite; "" sends an empty list.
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
                fullDataBySkills(formItemData, jsonObject, dataList);
            }
        };
        // Uses the cached skills, or fetches them with main-thread delivery.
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
        // New skills are dictionary type 3 and are inserted into the shared skill list.
        compositeFormItemData.formAddCustomLabel = new IFormAddCustomLabel() {
            @Override
            public void addCustomLabel(String labelName, IFormAddCustomLabelCallback callback) {
                addCustomDataLabel(3, labelName, mCompositeList, callback);
            }
        };
        jobInfoForm.mFormItemDataList.add(compositeFormItemData);

        //擅长菜系
        FormItemData cuisineFormItemData = new FormItemData();
        // Multi-select cuisines read from skills.cuisine.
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
        // Builds fresh copies on each query, so check flags never carry over. Nothing is delivered
        // while the cuisine list is not loaded.
        cuisineFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                if (null != mCuisineTypeList) {
                    List<ChooseFilterItemData> dataList = new ArrayList<>(mCuisineTypeList.size());
                    for (ChooseFilterItemData chooseFilterItemData : mCuisineTypeList) {
                        // Copies keep only text and value; customFlag is not carried.
                        ChooseFilterItemData mChooseFilterItemData = new ChooseFilterItemData(chooseFilterItemData.text, chooseFilterItemData.value);
                        mChooseFilterItemData.needCheckedTick = true;
                        dataList.add(mChooseFilterItemData);
                    }
                    queryDictionaryCallback.finish(dataList);
                }
            }
        };
        // New cuisines are dictionary type 36 and are inserted into the shared cuisine list.
        cuisineFormItemData.formAddCustomLabel = (labelName, callback) -> {
            addCustomDataLabel(36, labelName, mCuisineTypeList, callback);
        };
        jobInfoForm.mFormItemDataList.add(cuisineFormItemData);

        // Prefetched after the item is built; the dictionary query only fetches when the list is
        // empty.
        queryCuisineTypeList(false, mCuisineTypeList -> {
            AuntEditFormDataConfigHelper.mCuisineTypeList = mCuisineTypeList;
        });

        // The "auntInfo" tag fills the group. Value setters go first, existSchedule gets its
        // display text, and the rest read same-named top-level keys.
        jobInfoForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String tag, Object data) {
                if (data == null) {
                    return;
                }
                switch (tag) {
                    case "auntInfo": {
                        AuntInfo originData = (AuntInfo) data;
                        jobInfoForm.orgData = originData;

                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(originData));
                        for (FormItemData formItemData : jobInfoForm.mFormItemDataList) {
                            // Every item in this group has a field, so the switch below is never
                            // given null.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, originData);
                            } else {
                                switch (formItemData.field) {
                                    case "existSchedule": {
                                        // Only value is set, and the item opts out of change
                                        // detection anyway.
                                        formItemData.value = originData.existSchedule ? "已设置" : "未设置";
                                        break;
                                    }
                                    default: {
                                        // Top-level values read by field name, for example
                                        // scheduleContent and visitCount.
                                        formItemData.value = jsonObject.getString(formItemData.field);
                                        formItemData.orgValue = jsonObject.getString(formItemData.field);
                                        break;
                                    }
                                }
                            }
                        }
                        // A freshly loaded record counts as saved.
                        jobInfoForm.saveFlag = true;
                        break;
                    }
                }
                if (jobInfoForm.formRefreshData != null) {
                    jobInfoForm.formRefreshData.refreshFormData();
                }
            }
        };

        jobInfoForm.formGroupCheckSave = formGroupCheckSave;

        jobInfoForm.formGroupSaveFullData = formGroupSaveFullData;

        jobInfoForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData formGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
                JSONObject saveData = formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);
                Log.i("BM001_LOG", saveData.toString());
                // Step two goes to the second-step endpoint.
                saveAuntInfo("/b/aunt/saveAuntBySecondStep", saveData, formGroupItemData, saveFinishCallback);
            }
        };

        return jobInfoForm;
    }


    /**
     * 身份group
     */
    private static FormGroupItemData initIdentityForm() {
        // Builds the identity step. Items with groupId 0 are shared, groupId 1 items belong to the
        // ID card, and groupId 2 items to the passport. usedGroupId decides which set is shown,
        // filled and sent.
        final FormGroupItemData identityForm = new FormGroupItemData();
        identityForm.name = "身份";
        identityForm.pageBtnName = "保存";
        // Starts in ID card mode; 1 and 2 match IDENTITY_GROUP_IDCARD and IDENTITY_GROUP_PASSPORT.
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
        // Phone is sent at the top level, not inside identity.
        phoneFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject targetData, String value) {
                targetData.put("phone", value);
            }
        };
        // The right icon opens the contact picker, which fills phone and, when given, the name.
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
                        activity.setCustomActivityResult(new CustomActivityResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // -1 is Activity.RESULT_OK.
                                if (resultCode == -1) {
                                    String phone = data.getStringExtra("phone");
                                    String name = data.getStringExtra("name");
                                    if (!TextUtils.isEmpty(phone)) {
                                        etInput.setText(phone);
                                    }
                                    // The name is written straight into the name item's input
                                    // view.
                                    if (nameFormItemData != null && nameFormItemData.inputTextView != null && !TextUtils.isEmpty(name)) {
                                        nameFormItemData.inputTextView.setText(name);
                                    }
                                }
                            }
                        });
                        // Request code 9998 identifies the contact result.
                        ARouter.getInstance().build("/nativeAction/SelectPhone")
                                .navigation(activity, 9998);

                    }
                });
            }
        };
        // Phone is listed before name.
        identityForm.mFormItemDataList.add(phoneFormItemData);
        identityForm.mFormItemDataList.add(nameFormItemData);
        //phone-name
        FormItemData idcardFormItemData = new FormItemData();
        // ID card number with automatic lookup of the card's details once a valid-looking number
        // is typed.
        idcardFormItemData.formType = FormItemTypeEnum.input;
        idcardFormItemData.require = false;
        idcardFormItemData.field = "idcard";
        idcardFormItemData.title = "身份证";
        idcardFormItemData.hint = "请输入正确的身份证号码";
        idcardFormItemData.needRightIcon = false;
        // ID card only; hidden in passport mode.
        idcardFormItemData.groupId = 1;
        // Watches typing and, for a 15- or 18-digit number matching the pattern, asks the server
        // for the card's details and refills the group.
        idcardFormItemData.formTextInputTextChangeCallback = new IFormTextInputTextChangeCallback() {

            // Last handled text, so repeated events for the same text are ignored.
            private String value;
            // True while a lookup is running, which blocks further lookups.
            private boolean discerning = false;
            // Eighteen digits: a six-digit area code not starting with 0, a year starting 18, 19
            // or 20, month 01 to 12, a day field, three digits, and a final digit or X.
            private String id_18 = "^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))";
            // Fifteen digits: the same area code, a two-digit year, month, day and three final
            // digits.
            private String id_15 = "^[1-9][0-9]{5}[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{2}[0-9]";
            // Either form matches.
            private String id_valid = "(" + id_18 + ")|(" + id_15 + ")";
            private Pattern pattern = Pattern.compile(id_valid);
            // Lookups by card number, so a number already looked up is not sent again.
            private Map<String, IdcardInfo> idcardCache = new HashMap<>(2);

            @Override
            public void onTextChanged(FormItemData data, EditText etInput, String text) {
                // The same text as last time changes nothing.
                if (value != null && value.equals(text))
                    return;
                // Text equal to the loaded value does not trigger a lookup.
                if (!TextUtils.isEmpty(data.orgValue) && data.orgValue.equals(text))
                    return;
                value = text;
                //比对正则
                if (!TextUtils.isEmpty(text)) {
                    // Skipped while a lookup runs, or once otherValues holds an imgUrl.
                    if (!discerning && TextUtils.isEmpty(identityForm.otherValues.getString("imgUrl"))) {
                        // Only complete lengths trigger a lookup.
                        if (text.length() == 15 || text.length() == 18) {
                            // A cached number returns without a new request.
                            if (idcardCache.containsKey(text))
                                return;
                            // Only text matching the pattern is sent.
                            if (pattern.matcher(text).matches()) {
                                Runnable postRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set before the request and cleared in both callbacks.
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
                                                    // Cached under the cardNo the server returns.
                                                    idcardCache.put(simpleResponseData.data.cardNo, simpleResponseData.data);
                                                    UIUtils.runInMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Refills the group on the main thread through the
                                                            // "IdCardInfo" branch of fullData.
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
                                // A 15-digit text may be the start of an 18-digit number, so its
                                // lookup waits.
                                if (text.length() == 15) {//说明是15位的
                                    // After one second the lookup runs only if the latest text is
                                    // still 15 characters and no lookup is running.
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

        // Passport-only fields follow (groupId 2).
        FormItemData passportTypeFormItemData = new FormItemData();
        passportTypeFormItemData.formType = FormItemTypeEnum.input;
        passportTypeFormItemData.field = "passportType";
        passportTypeFormItemData.title = "护照类型";
        passportTypeFormItemData.hint = "请输入护照类型";
        passportTypeFormItemData.needRightIcon = false;
        // Shown and sent only in passport mode.
        passportTypeFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportTypeFormItemData);

        FormItemData passportNationalityFormItemData = new FormItemData();
        passportNationalityFormItemData.formType = FormItemTypeEnum.input;
        passportNationalityFormItemData.require = true;
        passportNationalityFormItemData.field = "passportNationality";
        passportNationalityFormItemData.title = "国家/地区";
        passportNationalityFormItemData.enableInput = false;
        passportNationalityFormItemData.groupId = 2;
        // Opens the country index page, request 1010, and fills the field from the returned item's
        // name.
        passportNationalityFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView v, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                activity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data1) {
                        // Both the result code and the request code are checked.
                        if (resultCode == -1 && requestCode == 1010) {
                            String dataItem = data1.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(dataItem)) {
                                IndexDataItem indexDataItem = JSON.parseObject(dataItem, IndexDataItem.class);
                                data.value = indexDataItem.name;
                                v.setText(indexDataItem.name);
                            }
                        }
                    }
                });
                // dataType 1 selects the country list on the index page.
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

        // Shared birthday date picker; the value is the picked date text.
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


        // The shown text is province plus city. The values sent come from otherValues, which the
        // picker and fullData keep.
        FormItemData nativePlaceFormItemData = new FormItemData();
        nativePlaceFormItemData.formType = FormItemTypeEnum.input;
        nativePlaceFormItemData.field = "nativePlace";
        nativePlaceFormItemData.title = "籍贯";
        nativePlaceFormItemData.enableInput = false;
        // Writes the province and city from otherValues into the identity object; the display text
        // itself is never sent.
        nativePlaceFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject targetData, String value) {
                // The identity object already exists because the identity saver creates it before
                // running any dataFull.
                String nativePlaceProvince = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(nativePlaceProvince))
                    targetData.getJSONObject("identity").put("nativePlaceProvince", nativePlaceProvince);
                String nativePlaceCity = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(nativePlaceCity))
                    targetData.getJSONObject("identity").put("nativePlaceCity", nativePlaceCity);

            }
        };
        // Province and city picker; the address manager is created on the first click and reused.
        nativePlaceFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {

            private AddressDataManager mAddressDataManager;


            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                if (mAddressDataManager == null) {
                    mAddressDataManager = new AddressDataManager();
                }
                // Preselects the stored province and city.
                org.json.JSONArray array = new org.json.JSONArray();
                String nativePlaceProvince = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(nativePlaceProvince))
                    array.put(nativePlaceProvince);
                String nativePlaceCity = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(nativePlaceCity))
                    array.put(nativePlaceCity);
                // false is passed for the chooser's boolean option.
                mAddressDataManager.chooseAddress("籍贯选择", array, false, new AddressDataManager.IChooseAddressCallback() {
                    @Override
                    public void finish(List<AddressDataItem> items) {
                        // The result is expected to hold the province at index 0 and the city at
                        // index 1.
                        String province = items.get(0).name;
                        String city = items.get(1).name;
                        etInput.setText(province + city);

                        // Kept in otherValues so dataFull can send them.
                        identityForm.otherValues.put("nativePlaceProvince", province);
                        identityForm.otherValues.put("nativePlaceCity", city);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(nativePlaceFormItemData);


        // Ethnicity, ID card only, with "汉族" preset as both value and default.
        FormItemData nationFormItemData = new FormItemData();
        nationFormItemData.formType = FormItemTypeEnum.input;
        nationFormItemData.field = "nation";
        nationFormItemData.title = "民族";
        nationFormItemData.value = "汉族";
        // The default keeps a new record from counting the preset as a change.
        nationFormItemData.defaultValue = nationFormItemData.value;
        nationFormItemData.enableInput = false;
        nationFormItemData.mode = FormItemModeEnum.input_single_check_box;
        // Hidden and not sent in passport mode.
        nationFormItemData.groupId = 1;
        nationFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView v, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                activity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data1) {
                        // Both the result code and the request code are checked.
                        if (resultCode == -1 && requestCode == 1011) {
                            String dataItem = data1.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(dataItem)) {
                                IndexDataItem indexDataItem = JSON.parseObject(dataItem, IndexDataItem.class);
                                data.value = indexDataItem.name;
                                // Refreshes the item through its own hook instead of writing to
                                // the view.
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


        // Sex is shared by both modes; "1" and "2" are the two options, preset to "2".
        FormItemData sexFormItemData = new FormItemData();
        sexFormItemData.formType = FormItemTypeEnum.input;
        sexFormItemData.require = true;
        sexFormItemData.field = "sex";
        sexFormItemData.title = "性别";
        sexFormItemData.value = "2";
        // A new record showing the preset does not count as changed.
        sexFormItemData.defaultValue = sexFormItemData.value;
        sexFormItemData.needRightIcon = false;
        // Radio-style options for the single-check-box mode.
        sexFormItemData.checkItems = new ArrayList<>();
        sexFormItemData.checkItems.add(new ChooseFilterItemData("男", "1"));
        sexFormItemData.checkItems.add(new ChooseFilterItemData("女", "2"));
        sexFormItemData.enableInput = false;
        sexFormItemData.mode = FormItemModeEnum.input_single_check_box;
        identityForm.mFormItemDataList.add(sexFormItemData);

        // Passport issuing authority.
        FormItemData passportSignUnitFormItemData = new FormItemData();
        passportSignUnitFormItemData.formType = FormItemTypeEnum.input;
        passportSignUnitFormItemData.field = "passportSignUnit";
        passportSignUnitFormItemData.title = "签发机构";
        passportSignUnitFormItemData.hint = "请输入签发机构";
        passportSignUnitFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportSignUnitFormItemData);


        // Passport issue date, picked as text.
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

        // Zodiac sign picked from chineseZodiac in the common options.
        FormItemData chineseZodiacFormItemData = new FormItemData();
        chineseZodiacFormItemData.formType = FormItemTypeEnum.input;
        chineseZodiacFormItemData.field = "chineseZodiac";
        chineseZodiacFormItemData.title = "生肖";
        chineseZodiacFormItemData.enableInput = false;
        chineseZodiacFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, TextView etInput, IFormTextInputClickLaterRefresh iFormTextInputClickLaterRefresh) {
                // No picker opens until the common options are loaded.
                if (mAuntFormCommonOptionType != null) {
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

        // Constellation picked from the common options.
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

        // Switch sent into identity as 1 or 0.
        FormItemData constellationShowFlagFormItemData = new FormItemData();
        constellationShowFlagFormItemData.formType = FormItemTypeEnum.switch_btn;
        constellationShowFlagFormItemData.field = "constellationShowFlag";
        constellationShowFlagFormItemData.title = "星座属相展示到简历";
        constellationShowFlagFormItemData.desc = "展示";
        constellationShowFlagFormItemData.enableInput = false;
        constellationShowFlagFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo data) {
                // Settable only when identity exists with a stored flag.
                if (data.identity != null && data.identity.constellationShowFlag != null) {
                    return true;
                }
                return false;
            }

            @Override
            protected boolean compare(FormItemData data, AuntInfo auntInfo) {
                if (auntInfo.identity.constellationShowFlag != null && auntInfo.identity.constellationShowFlag == 1)
                    return true;
                return false;
            }
        };
        // Goes into the identity object that the group saver builds.
        constellationShowFlagFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject targetData, String value) {
                // "true" sends 1; anything else sends 0.
                fullDataByIdentity(data, targetData, "true".equals(value) ? 1 : 0);
            }
        };
        identityForm.mFormItemDataList.add(constellationShowFlagFormItemData);

        // Fills the group from three sources: an ID card lookup ("IdCardInfo"), passport data
        // ("passportInfo") or a full record ("auntInfo"). It then refreshes the form, and rebuilds
        // the view when the mode changed or images are present.
        identityForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String type, Object infoData) {
                if (infoData == null)
                    return;
                // Set when the record carries card or passport images, so the view is rebuilt as
                // well as refreshed.
                boolean needChangeFlag = false;
                // Mode before the update, compared after the switch.
                int usedGroupId = identityForm.usedGroupId;
                switch (type) {
                    // Card lookup result: resets otherValues except imgBackUrl, then overwrites
                    // the matching identity fields.
                    case "IdCardInfo":
                        // The built JSON is discarded; the call exists for what each item's
                        // getFormItemValue does.
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);
                        if (infoData instanceof IdcardInfo) {
                            JSONObject otherValues = identityForm.otherValues;
                            // The back image survives the reset of otherValues; every other key is
                            // cleared.
                            String imgBackUrl = otherValues.getString("imgBackUrl");
                            otherValues.clear();
                            if(!TextUtils.isEmpty(imgBackUrl)){
                                otherValues.put("imgBackUrl",imgBackUrl);
                            }
                            // Only the fields listed below are overwritten; the rest keep what the
                            // user typed.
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
                                        // An empty nation becomes "汉族"; otherwise "族" is appended
                                        // to the returned name.
                                        data.value = TextUtils.isEmpty(idcardInfo.nation)?"汉族":idcardInfo.nation+"族";
                                        break;
                                    case "sex":
                                        // "男" maps to "1"; anything else maps to "2".
                                        data.value = String.valueOf("男".equals(idcardInfo.sex) ? 1 : 2);
                                        break;
                                    case "nativePlace":
                                        // The display joins province and city; both values also go
                                        // to otherValues for saving.
                                        data.value = (TextUtils.isEmpty(idcardInfo.province)?"":idcardInfo.province)+(TextUtils.isEmpty(idcardInfo.city)?"":idcardInfo.city);
                                        otherValues.put("nativePlaceProvince",idcardInfo.province);
                                        otherValues.put("nativePlaceCity",idcardInfo.city);
                                        break;
                                    // This group defines no "age" item, so this case matches
                                    // nothing here.
                                    case "age":
                                        data.value = String.valueOf(idcardInfo.age);
                                        break;
                                }
                            }
                        }
                        break;
                    // Passport data switches the group to passport mode and clears otherValues
                    // entirely.
                    case "passportInfo":
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);
                        // Set before filling, so the comparison after the switch sees the mode
                        // change.
                        identityForm.usedGroupId = 2;
                        if (infoData instanceof PassportInfo) {
                            // Only the passport image URL is kept.
                            JSONObject orgData = identityForm.otherValues;
                            orgData.clear();
                            PassportInfo passportInfo = (PassportInfo) infoData;
                            if (!TextUtils.isEmpty(passportInfo.imgUrl)) {
                                orgData.put("passportImgUrl", passportInfo.imgUrl);
                            }
                            for (FormItemData data : identityForm.mFormItemDataList) {
                                switch (data.field) {
                                    case "passportExpireDate":
                                        // Dates arrive as epoch milliseconds; malformed values
                                        // leave the field unchanged.
                                        if (!TextUtils.isEmpty(passportInfo.expireDate)) {
                                            try {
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
                        // Full record: chooses the mode, restores the image URLs and fills shared
                        // and current-mode items.
                        AuntInfo orgData = (AuntInfo) infoData;
                        identityForm.orgData = orgData;
                        // Passport mode when the record has a passport number, otherwise ID card
                        // mode.
                        identityForm.usedGroupId = orgData.identity == null || TextUtils.isEmpty(orgData.identity.passportNo) ? 1 : 2;
                        // Cleared first, so image URLs and birthplace parts from a previous record
                        // do not leak in.
                        identityForm.otherValues.clear();
                        // Each stored image URL is kept for saving and forces a view rebuild.
                        if (orgData.identity != null && !TextUtils.isEmpty(orgData.identity.imgUrl)) {
                            identityForm.otherValues.put("imgUrl", orgData.identity.imgUrl);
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

                        // An empty object when identity is missing, so the default branch reads
                        // nulls.
                        JSONObject identityData = orgData.identity == null ? new JSONObject() : JSON.parseObject(JSON.toJSONString(orgData.identity));
                        for (FormItemData data : identityForm.mFormItemDataList) {
                            // Items belonging to the other mode are left unfilled.
                            if (data.groupId == 0 || data.groupId == identityForm.usedGroupId) {
                                if(data.formItemValueSetting!=null){
                                    data.formItemValueSetting.valueSetting(data,orgData);
                                }else {
                                    switch (data.field) {
                                        case "phone":
                                            data.value = orgData.phone;
                                            data.orgValue = orgData.phone;
                                            break;
                                        case "birthday":
                                            if (orgData.identity != null && !TextUtils.isEmpty(orgData.identity.birthday)) {
                                                // The stored birthday is epoch milliseconds; the
                                                // value becomes the formatted day text.
                                                data.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(orgData.identity.birthday)));
                                                data.orgValue = new String(data.value);
                                            }
                                            break;
                                        case "nativePlace":
                                            if (orgData.identity == null) break;
                                            // Province and city are joined for display and also
                                            // stored in otherValues for saving.
                                            data.value = (!TextUtils.isEmpty(orgData.identity.nativePlaceProvince) ? orgData.identity.nativePlaceProvince : "")
                                                    + (!TextUtils.isEmpty(orgData.identity.nativePlaceCity) ? orgData.identity.nativePlaceCity : "");
                                            data.orgValue = data.value;
                                            identityForm.otherValues.put("nativePlaceProvince", orgData.identity.nativePlaceProvince);
                                            identityForm.otherValues.put("nativePlaceCity", orgData.identity.nativePlaceCity);
                                            break;
                                        case "nation":
                                            data.value = identityData.getString(data.field);
                                            // An empty nation shows "汉族".
                                            if (TextUtils.isEmpty(data.value))
                                                data.value = "汉族";
                                            data.orgValue = data.value;
                                            break;
                                        default:
                                            // Copied as-is from the identity JSON, possibly null.
                                            data.value = identityData.getString(data.field);//直接复制，可能为空
                                            data.orgValue = identityData.getString(data.field);
                                    }
                                }
                            }
                        }
                        // A freshly loaded record counts as saved.
                        identityForm.saveFlag = true;
                        break;
                }
                // The holder rebuilds its view when the mode switched, so the other set of fields
                // appears, or when images were loaded.
                if (identityForm.usedGroupId != usedGroupId || needChangeFlag) {
                    if (identityForm.auntEditFormHolder != null) {
                        identityForm.auntEditFormHolder.refreshView();
                    }
                }
                // Values are always pushed to the views afterwards.
                if (identityForm.formRefreshData != null) {
                    identityForm.formRefreshData.refreshFormData();
                }
            }
        };
        identityForm.formGroupCheckSave = formGroupCheckSave;
        // Identity saver: builds a new identity object with the image URLs, then writes each
        // non-empty shared or current-mode value, either through its dataFull or into identity
        // under its field.
        identityForm.formGroupSaveFullData = new IFormGroupSaveFullData() {

            @Override
            public JSONObject saveFullData(JSONObject baseObject, FormGroupItemData data) {
                if (baseObject == null)
                    baseObject = new JSONObject();
                // A fresh object, so a reused base object loses any earlier identity content.
                JSONObject identityObject = new JSONObject();
                String imgUrl = data.otherValues.getString("imgUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    identityObject.put("imgUrl", imgUrl);
                }
                String imgBackUrl = data.otherValues.getString("imgBackUrl");
                if (!TextUtils.isEmpty(imgBackUrl)) {
                    identityObject.put("imgBackUrl", imgBackUrl);
                }
                String passportImgUrl = data.otherValues.getString("passportImgUrl");
                if (!TextUtils.isEmpty(passportImgUrl)) {
                    identityObject.put("passportImgUrl", passportImgUrl);
                }
                // Placed before the loop so dataFull bodies can reach the identity object.
                baseObject.put("identity", identityObject);
                int usedGroupId = data.usedGroupId;
                for (FormItemData formItem : data.mFormItemDataList) {
                    // Only shared items and those of the current mode are sent.
                    if (formItem.groupId == 0 || formItem.groupId == usedGroupId) {
                        String value = formItem.formItemGetValue == null ? null : (String) formItem.formItemGetValue.getFormItemValue();
                        // Empty values are skipped before dataFull runs, unlike the default saver,
                        // which passes "".
                        if (!TextUtils.isEmpty(value)) {
                            if (formItem.formItemDataFull != null) {
                                // Phone goes to the top level, birthplace and the constellation
                                // flag into identity.
                                formItem.formItemDataFull.dataFull(formItem, baseObject, value);
                            } else {
                                // Everything else goes into identity under its field name.
                                identityObject.put(formItem.field, value);
                            }
                        }
                    }
                }
                return baseObject;
            }
        };
        // Chooses the endpoint by mode and adds the record id when the group is already saved.
        identityForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData data, IFormGroupSaveCallback saveFinishCallback) {
                JSONObject jsonObject = data.formGroupSaveFullData.saveFullData(null, data);
                Log.i("BM001_LOG", jsonObject.toString());
                // ID card mode and passport mode use separate first-step endpoints.
                String url = data.usedGroupId == 1 ? "/b/aunt/saveAuntByFirstStep" : "/b/aunt/saveAuntPassportByFirstStep";
                // A group that is already saved, such as a loaded record, sends its id so the save
                // updates that record.
                if (data.saveFlag) {
                    AuntInfo auntInfo = (AuntInfo) data.orgData;
                    if (auntInfo != null) {
                        jsonObject.put("id", auntInfo.id);
                    }
                }
                // saveAuntInfo also adds the id when the group is in edit mode.
                saveAuntInfo(url, jsonObject, data, saveFinishCallback);
            }
        };
        return identityForm;
    }

    /**
     * Nulls five caches; source types, cuisines and the common options are kept.
     */
    public static void clear() {
        mJobCategoryDataList = null;
        mCompositeList = null;
        mSalaryLevel = null;
        mAuntCertList = null;
        mAuntLabelList = null;
    }

}
