/*
 * Builds the aunt resume page from a stack of section holders plus a bottom button bar, and fills
 * them all from one AuntInfo. onCreate picks the template type and theme colour, creates the head,
 * the qualification section (templates 1 to 3 only) and the basis-info section, and adds them to
 * the container in that order. It then shows any AuntInfo found in the session cache before
 * requesting the detail. loadAuntDetail also runs on resume when a health-examination change flag
 * exists, and after an edit through the bottom holder. Each successful response goes through
 * showAuntInfo, which feeds every section and then the button bar.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntResumeTemplate;
import com.caldabex.apparena.na.app.jlxt.http.api.IJZJBizService;
import com.caldabex.apparena.na.app.jlxt.manage.APPConfigManage;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntBasisInfoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntDetailBottomBtnHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntDetailHeadHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntDetailItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntWorkAuthHolder;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家政员详情(简历)页: 头部、资质(模板1-3)、基本信息三个section和底部按钮。
 * The sections follow the resume template: templateId from the caller, otherwise the shop's
 * template from APPConfigManage.
 */
@Route(path = "/jzj/AuntDetail")
public class AuntDetailActivity extends ArenaBaseActivity {

    /**
     * Injected by the router. It is the suffix of the session cache key and the "id" field of the
     * detail request; when it is empty, loadAuntDetail only shows a toast.
     */
    @Autowired(name = "auntId")
    public String auntId;

    /**
     * 简历模板id, 0 uses the shop's template
     */
    @Autowired(name = "templateId")
    public int templateId;

    /**
     * 1 本店家政员, 2 来自其他门店(合作)的家政员
     */
    @Autowired(name = "dataSource")
    public int dataSource;

    /**
     * Handed to the bottom holder, which copies its entries into both feedback requests; it may be
     * null.
     */
    @Autowired(name = "pageParam")
    public Map<String, Object> pageParam;

    @Autowired(name = "requestPageRoute")
    public String requestPageRoute;

    /**
     * Sections in display order; showAuntInfo walks the same list, so setData runs in the order
     * the sections appear.
     */
    private final List<AuntDetailItemHolder> mSectionHolderList = new ArrayList<>(3);
    private AuntDetailHeadHolder mAuntDetailHeadHolder;
    /**
     * Stays null unless the template is 1, 2 or 3; showAuntInfo uses this to decide which holder
     * shows the id-card state.
     */
    private AuntWorkAuthHolder mAuntWorkAuthHolder;
    private AuntDetailBottomBtnHolder mAuntDetailBottomBtnHolder;

    /**
     * 分享弹窗中的"编辑快照": opens the aunt editor in snapshot mode for this aunt.
     */
    public static void handleAuntSnapshot(String auntId) {
        ARouter.getInstance().build("/jzj/AuntEdit")
                .withString("auntId", auntId)
                .withInt("operationType", AuntEditActivity.OPERATION_TYPE_SNAPSHOT)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_aunt_detail);
        configTitleAndBackBtn(UserInfoServiceProxyImpl.getAuntCallName() + "详情");

        // The shop template gives the theme colour; a templateId from the caller only replaces the
        // layout type.
        AuntResumeTemplate resumeTemplate = APPConfigManage.getInstance().quernAuntResumeTheme(null);
        // Example: templateId 0 with a shop template of type T_4 gives T_4, so no qualification
        // section is added; templateId 2 gives T_2 whatever the shop uses.
        AuntTemplateTypeEnum templateType = templateId > 0 ? AuntTemplateTypeEnum.valueOfId(templateId) : resumeTemplate.getType();
        String themeColor = resumeTemplate.themeColor;

        LinearLayout llSectionContainer = findViewById(R.id.ll_section_container);
        mAuntDetailHeadHolder = new AuntDetailHeadHolder(templateType, themeColor, dataSource);
        mSectionHolderList.add(mAuntDetailHeadHolder);
        // AuntWorkAuthHolder has layouts for templates 1 to 3 only.
        if (templateType == AuntTemplateTypeEnum.T_1 || templateType == AuntTemplateTypeEnum.T_2 || templateType == AuntTemplateTypeEnum.T_3) {
            mAuntWorkAuthHolder = new AuntWorkAuthHolder(templateType, themeColor, dataSource);
            mSectionHolderList.add(mAuntWorkAuthHolder);
        }
        mSectionHolderList.add(new AuntBasisInfoHolder(templateType, themeColor, dataSource));
        // Adding the views in list order makes the page read head, qualification if present, then
        // basic information.
        for (AuntDetailItemHolder holder : mSectionHolderList) {
            llSectionContainer.addView(holder.getRootView());
        }

        FrameLayout flBottomContainer = findViewById(R.id.fl_bottom_container);
        // Kept outside the section list because it has its own base class and gets its data
        // separately at the end of showAuntInfo.
        mAuntDetailBottomBtnHolder = new AuntDetailBottomBtnHolder(this, dataSource, pageParam);
        flBottomContainer.addView(mAuntDetailBottomBtnHolder.getRootView());

        // The list row stored itself in the session cache before opening this page, so the page
        // shows it while the detail loads.
        String cacheJson = ServiceLayerManager.getInstance().mCacheService.read(CacheTypeEnum.session,
                CacheModuleEnum.rn, "AuntDetail" + auntId, String.class, null);
        // The key is "AuntDetail" plus auntId. A missing entry or a parse failure leaves the
        // sections empty, and the page still goes on to the network load below.
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                showAuntInfo(JSON.parseObject(cacheJson, AuntInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the response arrives, showAuntInfo overwrites every section, so cached content is
        // shown only until then.
        loadAuntDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Health reports changed in the editor are shown after a reload.
        BusDataOperationHandler.getInstance().existDataModifgFlag(this::loadAuntDetail, "HealthExamination");
    }

    /**
     * 查询家政员详情
     */
    public void loadAuntDetail() {
        if (TextUtils.isEmpty(auntId)) {
            UIUtils.showToastShort("家政员不存在");
            return;
        }
        Map<String, Object> map = new HashMap<>(2);
        map.put("id", auntId);
        try {
            // The request runs on the IO scheduler and the result is delivered on the main thread,
            // so the holders can update views in onSuccess. The catch covers only errors thrown
            // while the request is built and subscribed.
            RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                    .queryAuntDetail(RetrofitServiceManager.getInstance().getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<AuntInfo>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<AuntInfo> response) {
                            // A response can arrive after the page has started finishing; its
                            // views are then left alone.
                            if (isFinishing()) {
                                return;
                            }
                            // Data takes precedence; the server message is shown only when there
                            // is no data, and nothing happens when both are missing.
                            if (response != null && response.data != null) {
                                showAuntInfo(response.data);
                            } else if (response != null && !TextUtils.isEmpty(response.msg)) {
                                UIUtils.showToastShort(response.msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the sections get their data first, then the id-card state, then the
     * buttons.
     */
    private void showAuntInfo(AuntInfo auntInfo) {
        for (AuntDetailItemHolder holder : mSectionHolderList) {
            holder.setData(auntInfo);
        }
        // The id-card state is set after refreshView, which resets it (see the section holders).
        // Templates 1 to 3 show it in the qualification section, the others in the head's tags.
        int verifiedState = "1".equals(auntInfo.idCardVerify) ? 1 : "2".equals(auntInfo.idCardVerify) ? 2 : 0;
        // idCardVerify "1" gives 1, "2" gives 2, and any other value, null included, gives 0.
        if (mAuntWorkAuthHolder != null) {
            mAuntWorkAuthHolder.setAuntIdCardVerified(verifiedState);
        } else {
            mAuntDetailHeadHolder.setAuntIdCardVerified(verifiedState);
        }
        // The buttons' visibility depends only on dataSource, but their click handlers need this
        // data and ignore clicks until it is set.
        mAuntDetailBottomBtnHolder.setData(auntInfo);
    }
}
