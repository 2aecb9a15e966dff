package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.na.app.jlxt.bean.AuntSalaryLevel;
import com.caldabex.apparena.na.app.jlxt.bean.CompositeInfo;
import com.caldabex.apparena.na.app.jlxt.bean.JobType;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupCheckSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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


    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * LinkedHashMap keeps insertion order, so iteration lists units as codes "1" to "5".
     */
    public static final Map<String, String> EXPECT_SALARY_UNIT_MAP = new LinkedHashMap<>();

    static {
        EXPECT_SALARY_UNIT_MAP.put("每月", "1");
        EXPECT_SALARY_UNIT_MAP.put("每日", "2");
        EXPECT_SALARY_UNIT_MAP.put("每小时", "3");
        EXPECT_SALARY_UNIT_MAP.put("每次", "4");
        EXPECT_SALARY_UNIT_MAP.put("每个服务期", "5");
    }

    private boolean mRetryFlag;

    /**
     * 重置岗位分类
     */
    public static void resetJobCategory() {
        if (mJobCategoryDataList != null) {
            // Nulling first is required because queryJobCategory returns the cached list while it
            // is non-empty. Nothing is refetched if it was never loaded.
            mJobCategoryDataList = null;
            queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        }
    }

    public static void resetValueState() {
        clear();

        //获取到的数据是id、内容对
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        // Each query fills its static list through its callback only when the request succeeds.
        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);

        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);
        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);
    }


    /**
     * 重置面板数据状态
     */
    private static void doResetValueState(List<ChooseFilterItemData> list) {
        if (list != null) {
            for (ChooseFilterItemData itemData : list) {
                // Clears earlier selections so a reused list opens with nothing checked.
                itemData.checked = false;
            }
        }
    }

    /**
     * 刷新阿姨级别数据
     */
    public static void refreshSalaryLevel() {
        // Cleared first so querySalaryLevel does not return early on the old list.
        mSalaryLevel = null;
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
    }

    /**
     * 确保表单配置数据已加载后执行回调
     */
    public static void checkFormData(final Runnable runnable) {
        // With options already loaded, the callback runs synchronously on the caller's thread.
        // Otherwise it runs on the main thread after preCache finishes on a pool thread.
        if (mAuntFormCommonOptionType != null) {
            readAuntEditConfigData(false);

            if (runnable != null) {
                runnable.run();
            }
        } else {
            ThreadManager.getShortPool().execute(() -> {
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

    @Override
    public void preCache() {
        //如果缓存为空或没有教育程度则需要重新缓存阿姨表单通用数据
        AuntFormCommonOptionType auntFormCommonOptionType = CacheApplication.getInstance().loadSingleDBCache("auntFormContract", AuntFormCommonOptionType.class, 7L * 24 * 60 * 60 * 1000);
        // An entry with no education list is treated as missing and refetched.
        if (auntFormCommonOptionType == null || auntFormCommonOptionType.education == null || auntFormCommonOptionType.education.size() == 0) {
            refreshAuntCommonOptionCache();
        }
        readAuntEditConfigData(false);
    }

    /**
     * 刷新阿姨表单中的通用数据
     */
    private void refreshAuntCommonOptionCache() {
        // Blocking request, so this method must run off the main thread, as checkFormData does
        // through the short pool.
        SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().getHttp("/core/auntcommonoption/getCommonOption", null, null, true);
        if (simpleResponseData == null || simpleResponseData.data == null) {
            try {
                String jsonString = "";
                // The timestamp query parameter makes each download a distinct URL, so an
                // intermediate cache cannot answer it.
                InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp("https://oss.example/ehomeresource/data/aunt_form_common_option.json?t=" + new Date().getTime());
                if (inputStream != null) {
                    jsonString = BasisToolFile.readFileText(inputStream);
                }
                // A failed or empty download falls back to the copy bundled in assets.
                if (TextUtils.isEmpty(jsonString)) {
                    inputStream = UIUtils.getContext().getAssets().open("aunt_form_common_option.json");
                    jsonString = BasisToolFile.readFileText(inputStream);
                }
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
            Object object = simpleResponseData.data;
            final String dataJson = (String) object;
            // Payloads of 100 characters or fewer are ignored and leave the cache and field
            // unchanged.
            if (!TextUtils.isEmpty(dataJson) && dataJson.length() > 100) {
                try {
                    mAuntFormCommonOptionType = JSON.parseObject(dataJson, AuntFormCommonOptionType.class);
                    // Stored under two keys. "auntFormContract" is the key preCache reads back.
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
        // An empty list counts as not loaded and triggers a new query.
        if (mJobCategoryDataList != null && mJobCategoryDataList.size() != 0) {
            doResetValueState(mJobCategoryDataList);
            if (queryDictionaryCallback != null) {
                queryDictionaryCallback.finish(mJobCategoryDataList);
            }
            return;
        }

        Map<String, Object> map = new HashMap<>(3);
        map.put("cateId", 11);
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/product/queryDictionary", map, JobType.class, true, new BizNetworkHelp.HttpCallBack<JobType>() {

            @Override
            public void onSuccess(SimpleResponseData<JobType> simpleResponseData) {
                if (simpleResponseData != null && simpleResponseData.dataList != null) {

                    // needCheckedTick is set on every job category item.
                    final List<ChooseFilterItemData> syncData = new ArrayList<>(simpleResponseData.dataList.size());
                    for (final JobType jobType : simpleResponseData.dataList) {
                        ChooseFilterItemData itemData = new ChooseFilterItemData(jobType.name, jobType.id);
                        itemData.needCheckedTick = true;
                        syncData.add(itemData);
                    }
                    // With showUI the callback is posted to the main thread. Without it, the
                    // callback runs on whatever thread the HTTP callback uses.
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

            // Failures are ignored, so the callback is never called and the static list stays
            // null.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 查询阿姨服务级别
     */
    public static void querySalaryLevel(boolean showUI, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // Unlike queryJobCategory, a loaded list only has its checks cleared, and the callback is
        // not called.
        if (mSalaryLevel != null && mSalaryLevel.size() != 0) {
            doResetValueState(mSalaryLevel);
            return;
        }

        Map<String, Object> map = new HashMap<>(3);
        map.put("pageSize", 100);
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/auntlevel/queryPageList", map, AuntSalaryLevel.class, true, new BizNetworkHelp.HttpCallBack<AuntSalaryLevel>() {
            @Override
            public void onSuccess(SimpleResponseData<AuntSalaryLevel> simpleResponseData) {
                if (simpleResponseData != null && simpleResponseData.dataList != null) {
                    final List<ChooseFilterItemData> syncData = new ArrayList<>(simpleResponseData.dataList.size());
                    // The "-1" entry is always first and stands for no level.
                    syncData.add(new ChooseFilterItemData("不选择级别", "-1"));
                    for (final AuntSalaryLevel auntSalaryLevel : simpleResponseData.dataList) {
                        // Label is name followed by salary in parentheses, e.g. name "A" with
                        // salary 5000 gives "A(5000)".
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
        // Same early return as querySalaryLevel: a non-empty list passed in is only reset, and the
        // callback is not called.
        if (chooseFilterDataList != null && chooseFilterDataList.size() != 0) {
            doResetValueState(chooseFilterDataList);
            return;
        }

        Map<String, Object> map = new HashMap<>(3);
        map.put("type", type);
        // Up to 1000 entries, sorted by addTime ascending, so the oldest entries come first.
        map.put("pageSize", 1000);

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("field", "addTime");
        jsonObject.put("sort", "asc");
        jsonArray.add(jsonObject);
        map.put("sortInfos", jsonArray);

        try {
            // observeOn delivers onSuccess on the main thread regardless of showUI.
            RetrofitServiceManager.getInstance().create(IAuntApiService.class).queryAuntEditDictionary2(RetrofitServiceManager.getInstance().getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<CompositeInfo>>>() {
                @Override
                public void onSuccess(NetBaseResponse<NetBaseResponseData<CompositeInfo>> response) {
                    MessageManager.closeProgressDialog();
                    if (response != null && response.data != null) {
                        final List<ChooseFilterItemData> list = new ArrayList<>(response.data.dataList.size());
                        for (CompositeInfo compositeInfo : response.data.dataList) {
                            ChooseFilterItemData chooseFilterData = new ChooseFilterItemData(compositeInfo.content, compositeInfo.id);
                            //自定义的标签
                            chooseFilterData.customFlag = "1".equals(compositeInfo.customFlag);
                            chooseFilterData.needCheckedTick = true;
                            list.add(chooseFilterData);
                        }
                        // The "-999" entry is always appended last and acts as the add action.
                        list.add(new ChooseFilterItemData("添加", "-999"));
                        queryDictionaryCallback.finish(list);
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    private static void deleteAuntEditDictionary(String id, final Runnable callback) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("id", id);

        try {
            RetrofitServiceManager.getInstance().create(IAuntApiService.class).deleteAuntEditDictionary(RetrofitServiceManager.getInstance().getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<CompositeInfo>>>() {
                @Override
                public void onSuccess(NetBaseResponse<NetBaseResponseData<CompositeInfo>> response) {
                    MessageManager.closeProgressDialog();
                    // callback runs only on a successful response, on the main thread.
                    if (response != null && response.isSuccess()) {
                        callback.run();
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Decides whether a group may be left. It returns saveFlag at the moment of return, so it
     * returns false while the save dialog is still open, and the dialog's buttons call
     * saveFinishCallback later.
     */
    private static IFormGroupCheckSave formGroupCheckSave = new IFormGroupCheckSave() {
        @Override
        public boolean checkSave(final FormGroupItemData formGroupItemData, boolean hideUI, final IFormGroupSaveCallback saveFinishCallback) {
            // 是否发现了被修改的表单项
            boolean hasChanged = false;
            if (!formGroupItemData.isSave || hideUI) {
                // Runs the group's full-data pass with a fresh JSON object before comparing, so
                // the items reflect the current input. The JSON itself is discarded.
                formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);

                for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                    if (!formItemData.needCheckSave) {
                        continue;
                    }

                    if (formGroupItemData.isSave) {
                        // For an isSave group, an item counts as changed when value is non-empty
                        // and differs from defaultValue.
                        if (!TextUtils.isEmpty(formItemData.value) && !formItemData.value.equals(formItemData.defaultValue)) {
                            formGroupItemData.saveFlag = false;
                            hasChanged = true;
                            break;
                        }

                    } else {
                        // For a group that is not isSave, an item counts as changed when orgValue
                        // is non-empty and differs from value, or when orgValue is empty and value
                        // is not.
                        if ((!TextUtils.isEmpty(formItemData.orgValue) && !formItemData.orgValue.equals(formItemData.value)) || (TextUtils.isEmpty(formItemData.orgValue) && !TextUtils.isEmpty(formItemData.value))) {
                            formGroupItemData.saveFlag = false;
                            hasChanged = true;
                            break;
                        }
                    }
                }

                // Nothing changed and the flag is still set, so the callback fires at once and the
                // dialog branch below is skipped.
                if (formGroupItemData.saveFlag) {
                    saveFinishCallback.saveFinish(null);
                }
            }

            if (!formGroupItemData.saveFlag) {
                if (formGroupItemData.isSave && !hideUI) {
                    UIUtils.showToastLong("请先填写并保存身份信息");
                } else {
                    // With hideUI and no detected change, the callback finishes without asking the
                    // user.
                    if (hideUI && !hasChanged) {
                        if (saveFinishCallback != null) {
                            saveFinishCallback.saveFinish(null);
                        }
                        return formGroupItemData.saveFlag;
                    }
                    MessageManager.showDialog(0, "提示", "当前家政员信息已经修改, 是否保存?", new MyRunnable() {
                        @Override
                        public void run() {
                            formGroupItemData.formSave.save(formGroupItemData, saveFinishCallback);
                        }
                    }, "保存", true, new MyRunnable() {
                        @Override
                        public void run() {
                            // Cancel marks a non-isSave group as saved, so later checks pass until
                            // something changes it again.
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
            // Callers must not treat false as a final refusal when the dialog was shown.
            return formGroupItemData.saveFlag;
        }

    };

    /**
     * Builds the save JSON from items that have a value getter. Items without one are skipped.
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

                // The getter must return a String or null, or the cast throws.
                String value = (String) formItemData.formItemGetValue.getFormItemValue();
                if (formItemData.formItemDataFull != null) {
                    // A custom filler receives "" in place of null.
                    formItemData.formItemDataFull.dataFull(formItemData, jsonObject, value == null ? "" : value);
                } else {
                    // Without a custom filler, empty values are left out of the JSON rather than
                    // written as "".
                    if(!TextUtils.isEmpty(value)){
                        jsonObject.put(formItemData.field, value);
                    }
                }
            }
            return jsonObject;
        }
    };
}
