/*
 * Base class for the detail page sections. It stores the template, the colour string, the parsed
 * colour value and the data source, then builds the view and calls configTemplateUI. Subclasses
 * supply the template-to-layout map and refreshThemeColor.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.graphics.Color;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;

import java.util.Map;

/**
 * 家政员详情页的section基类: 按简历模板选择布局, 持有店铺主题色。
 * The view is built in the constructor only after the template and colour are set, because
 * getViewLayout reads the template.
 */
public abstract class AuntDetailItemHolder extends BaseHolder<AuntInfo> {

    protected AuntTemplateTypeEnum mTemplateId;
    /**
     * "#RRGGBB"
     */
    protected String mShopThemeColor;
    protected int mShopThemeColorValue;
    /**
     * 1 本店家政员, 2 来自其他门店(合作)的家政员
     */
    protected int mDataSource;

    public AuntDetailItemHolder(AuntTemplateTypeEnum templateId, String shopThemeColor, int dataSource) {
        super();
        mTemplateId = templateId;
        mShopThemeColor = shopThemeColor;
        // Example: "#FF6600" parses to the colour 0xFFFF6600 with full alpha.
        mShopThemeColorValue = Color.parseColor(shopThemeColor);
        mDataSource = dataSource;
        // Runs after all fields are set, and configTemplateUI runs after it, so subclasses can
        // adjust views that already exist.
        initHolder(null);
        configTemplateUI();
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        // A template without a layout gets 0, so BaseHolder falls back to an empty view.
        Integer layout = getTemplateLayoutMapping().get(mTemplateId);
        return layout == null ? 0 : layout;
    }

    /**
     * 主题色变化后刷新
     */
    public abstract void refreshThemeColor();

    /**
     * 模板与布局的对应关系
     */
    protected abstract Map<AuntTemplateTypeEnum, Integer> getTemplateLayoutMapping();

    /**
     * 布局创建后按模板调整UI
     */
    protected void configTemplateUI() {
    }

    /**
     * These compare the stored template with a constant, so a null template makes every one of
     * them return false.
     */
    public boolean isTemplate_1() {
        return mTemplateId == AuntTemplateTypeEnum.T_1;
    }

    public boolean isTemplate_2() {
        return mTemplateId == AuntTemplateTypeEnum.T_2;
    }

    public boolean isTemplate_3() {
        return mTemplateId == AuntTemplateTypeEnum.T_3;
    }

    public boolean isTemplate_4() {
        return mTemplateId == AuntTemplateTypeEnum.T_4;
    }

    public boolean isTemplate_5() {
        return mTemplateId == AuntTemplateTypeEnum.T_5;
    }

    public boolean isTemplate_6() {
        return mTemplateId == AuntTemplateTypeEnum.T_6;
    }

    public boolean isTemplate_7() {
        return mTemplateId == AuntTemplateTypeEnum.T_7;
    }

    public boolean isTemplate_8() {
        return mTemplateId == AuntTemplateTypeEnum.T_8;
    }
}
