/*
 * Keeps the aunt resume template as JSON in the FastKV cache under "aunt_resume_theme" and
 * refreshes it from the server. quernAuntResumeTheme returns the cached template at once, or a
 * default one, while it starts a fetch. The fetch's result reaches the optional callback on the
 * main thread and then overwrites the cache. The value returned is therefore always from an
 * earlier fetch. init registers clear as a logout hook and primes the cache, and refresh only
 * repeats the fetch. A single eagerly built instance is shared through getInstance.
 */
package com.caldabex.apparena.na.app.jlxt.manage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.jlxt.bean.AuntResumeTemplate;
import com.caldabex.apparena.na.app.jlxt.http.api.IAppConfigApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class APPConfigManage {

    private static final APPConfigManage mAPPConfigManage = new APPConfigManage();

    private APPConfigManage() {
    }

    public void init() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.registerLogoutCallback(new Runnable() {
                @Override
                public void run() {
                    // On logout the cached JSON is blanked, so the next read falls back to a
                    // default template.
                    clear();
                }
            });
        }
        quernAuntResumeTheme(null);
    }

    public void refresh() {
        quernAuntResumeTheme(null);
    }

    public void clear() {
        CacheApplication.getInstance().refreshFastKVCache("aunt_resume_theme", String.class, "");
    }

    /**
     * Mutates and returns the same object: when getType() reports T_4 the themeColor is
     * overwritten; any other type keeps its themeColor.
     */
    private AuntResumeTemplate changeAuntTemplateColor(AuntResumeTemplate auntResumeTemplate) {
        if (auntResumeTemplate.getType() == AuntTemplateTypeEnum.T_4) {
            auntResumeTemplate.themeColor = "#FF8498";
        }
        return auntResumeTemplate;
    }

    /**
     * 查询阿姨简历模板
     */
    public AuntResumeTemplate quernAuntResumeTheme(IQueryAuntResumeTemplateCallback queryAuntResumeTemplateCallback) {
        // The default template is used when the cache is empty or its JSON fails to parse; the
        // parse error is swallowed.
        AuntResumeTemplate model = new AuntResumeTemplate();
        String jsonString = CacheApplication.getInstance().readFastKVCache("aunt_resume_theme", String.class, "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                model = JSON.parseObject(jsonString, AuntResumeTemplate.class);
            } catch (Exception e) {
            }
        }
        try {
            // Exceptions thrown while building or subscribing to the request are swallowed, so the
            // cached value is still returned.
            RetrofitServiceManager.getInstance().create(IAppConfigApiService.class)
                    .quernAuntResumeTheme()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<AuntResumeTemplate>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<AuntResumeTemplate> response) {
                            if (response != null && response.data != null) {
                                // Ids above MAX's id are replaced by T_1's id, so the callback and
                                // the cache both see the clamped id. Ids at or below MAX, zero and
                                // negatives included, pass unchanged.
                                response.data.id = (response.data.id > AuntTemplateTypeEnum.MAX.getId()) ? AuntTemplateTypeEnum.T_1.getId() : response.data.id;
                                if (queryAuntResumeTemplateCallback != null) {
                                    // changeAuntTemplateColor mutates response.data in place, so
                                    // the JSON cached next also carries the overridden themeColor
                                    // for T_4.
                                    queryAuntResumeTemplateCallback.callback(changeAuntTemplateColor(response.data));
                                }
                                // The cache is written only when data is non-null, and after the
                                // callback has run.
                                CacheApplication.getInstance().refreshFastKVCache("aunt_resume_theme", String.class, JSON.toJSONString(response.data));
                            }
                        }
                    });
        } catch (Exception e) {

        }
        // Returns before the request completes; with an empty cache the first call yields a
        // default template.
        return changeAuntTemplateColor(model);
    }

    public static APPConfigManage getInstance() {
        return mAPPConfigManage;
    }

}
