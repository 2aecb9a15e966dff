/*
 * Builds the qualifications section of an aunt's detail page: a module title and a three-column
 * grid. The grid's first entry is the ID-card status, followed by one entry per certificate in the
 * aunt's skills. refreshView rebuilds the list from AuntInfo data, and setAuntIdCardVerified
 * replaces the first entry once the verification state is known. refreshThemeColor re-tints the
 * title, item icons and dot with the shop theme color. The layout is picked per template from T_1
 * to T_3, and each item holder receives the template so it can choose its icon set.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 员工资质section
 *              模块title
 *              资质list
 * </pre>
 */
public class AuntWorkAuthHolder extends AuntDetailItemHolder {

    /**
     * Backed by mAuthList, so list edits appear only after notifyDataSetChanged.
     */
    private RecyclerViewAdapter mAdapter;
    /**
     * After refreshView, index 0 holds the ID-card entry and the certificates follow in their
     * source order.
     */
    private List<AuntWorkAuthInfo> mAuthList;
    private TextView mTvModuleTitle;
    private ImageView mIvPoint1;

    public AuntWorkAuthHolder(AuntTemplateTypeEnum templateId, String shopThemeColor, int position) {
        super(templateId, shopThemeColor, position);
    }

    @Override
    public void refreshThemeColor() {
        // Only T_2 colors the module title; T_3 colors the dot image instead.
        if (mTemplateId == AuntTemplateTypeEnum.T_2) {
            if (mTvModuleTitle != null) {
                mTvModuleTitle.setTextColor(mShopThemeColorValue);
            }
        }
        if (mAuthList != null) {
            // Overwrites the color parsed from mShopThemeColor in refreshView and
            // setAuntIdCardVerified with mShopThemeColorValue.
            for (AuntWorkAuthInfo itemData : mAuthList) {
                itemData.iconColor = mShopThemeColorValue;
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mTemplateId == AuntTemplateTypeEnum.T_3) {
            // Expects the T_3 layout to contain iv_point_1, because no null check is made here.
            mIvPoint1.setBackgroundColor(mShopThemeColorValue);
        }
    }

    @Override
    protected Map<AuntTemplateTypeEnum, Integer> getTemplateLayoutMapping() {
        // Only T_1, T_2 and T_3 get a layout here; the capacity of 6 only presizes the map.
        Map<AuntTemplateTypeEnum, Integer> mapping = new HashMap<>(6);
        mapping.put(AuntTemplateTypeEnum.T_1, R.layout.holder_aunt_work_auth_1);
        mapping.put(AuntTemplateTypeEnum.T_2, R.layout.holder_aunt_work_auth_2);
        mapping.put(AuntTemplateTypeEnum.T_3, R.layout.holder_aunt_work_auth_3);
        return mapping;
    }

    @Override
    protected void initViewConfig() {
        mTvModuleTitle = (TextView) $(R.id.tv_module_title);
        mIvPoint1 = (ImageView) $(R.id.iv_point_1);
        RecyclerView rvAuthList = (RecyclerView) findViewById(R.id.rv_auth_list);
        rvAuthList.setLayoutManager(new ExpandListGridLayoutManager(UIUtils.getContext(), 3) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                return lp;
            }
        });

        // The adapter keeps this same list instance, which is later cleared and refilled in place.
        mAuthList = new ArrayList<>(0);

        mAdapter = new RecyclerViewAdapter(mAuthList, false,
                null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                AuntWorkAuthItemHolder itemHolder = new AuntWorkAuthItemHolder(parent);
                // Each item holder is given the section's template before it binds, so T_3 items
                // pick their own icon set.
                itemHolder.mTemplateId = AuntWorkAuthHolder.this.mTemplateId;
                return itemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };

        // Spacing uses the page background color for T_2 and white for the other templates. The
        // gap width is 0.8 of getDip10() truncated to int; for example, 30 pixels gives 24.
        rvAuthList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 0,
                mTemplateId == AuntTemplateTypeEnum.T_2 ? UIUtils.getColor(com.caldabex.apparena.basis.R.color.page_bg) : Color.WHITE,
                (int) (UIUtils.getDip10() * 0.8), 3, false));
        rvAuthList.setAdapter(mAdapter);

    }

    @Override
    public void refreshView() {
        // With null data the previous list and display are left untouched.
        if (data == null) {
            return;
        }

        mAuthList.clear();
        // A state-0 ID-card placeholder is put first so that setAuntIdCardVerified has a slot to
        // replace.
        AuntWorkAuthInfo authInfo = new AuntWorkAuthInfo();
        authInfo.name = "身份证未认证";
        authInfo.state = 0;
        // Color.parseColor throws IllegalArgumentException if mShopThemeColor is not a valid color
        // string.
        authInfo.iconColor = Color.parseColor(mShopThemeColor);
        mAuthList.add(authInfo);

        // The cast expects data to be an AuntInfo.
        AuntInfo auntInfo = (AuntInfo) data;
        if (auntInfo.skills != null && auntInfo.skills.auntCert != null) {
            for (String cert : auntInfo.skills.auntCert) {
                AuntWorkAuthInfo item = new AuntWorkAuthInfo();
                item.name = cert;
                item.state = 1;
                item.iconColor = Color.parseColor(mShopThemeColor);
                mAuthList.add(item);
            }
        }

        // refreshThemeColor also notifies the adapter, so the rebuilt list is redrawn.
        refreshThemeColor();
    }

    /**
     * 0 未核实
     * 1 已核实
     * 2 核实失败
     */
    public void setAuntIdCardVerified(int state) {
        AuntWorkAuthInfo item = new AuntWorkAuthInfo();
        // Any state other than 0 or 1, such as 2 or -1, gets the failure label.
        item.name = state == 0 ? "身份证未核实" : state == 1 ? "身份证已核实" : "身份验证失败";
        item.state = state;
        item.iconColor = Color.parseColor(mShopThemeColor);
        // Index 0 is replaced, so [placeholder, cert A] becomes [verified, cert A]. If the list is
        // still empty, nothing is removed and the new entry becomes the only one.
        if (mAuthList.size() != 0) {
            mAuthList.remove(0);
        }
        mAuthList.add(0, item);
        mAdapter.notifyDataSetChanged();
    }

}
