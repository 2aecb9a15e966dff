/*
 * Shows the "basic information" section as a two-column grid of title and value rows taken from an
 * AuntInfo. initViewConfig sets up the grid and an adapter that starts with an empty list.
 * refreshView rebuilds the whole row list from data in a fixed order, dropping every row whose
 * value is empty, and passes it to the adapter. joinList flattens list fields into a single value,
 * and other classes can call it as well.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 基本信息section
 *              模块title
 *              两列的 标题:值 列表, 只列出有内容的项
 * </pre>
 */
public class AuntBasisInfoHolder extends AuntDetailItemHolder {

    private TextView mTvModuleTitle;
    private RecyclerViewAdapter mAdapter;

    public AuntBasisInfoHolder(AuntTemplateTypeEnum templateId, String shopThemeColor, int dataSource) {
        super(templateId, shopThemeColor, dataSource);
    }

    /**
     * 拼接字符串列表, e.g. ["a","b"] with "," gives "a,b". A null list gives "".
     */
    public static String joinList(List<String> list, String sep) {
        // A null or empty list gives "", which addItem then drops, so the row disappears instead
        // of showing an empty value.
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The separator goes before every element except the first, e.g. ["a","b","c"] with "、"
        // gives "a、b、c". A null element is appended as the text "null".
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                builder.append(sep);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    @Override
    public void refreshThemeColor() {
        // Uses the colour value parsed once in the base constructor.
        mTvModuleTitle.setTextColor(mShopThemeColorValue);
    }

    @Override
    protected Map<AuntTemplateTypeEnum, Integer> getTemplateLayoutMapping() {
        // Every template uses the same layout; only the title colour follows the theme.
        Map<AuntTemplateTypeEnum, Integer> mapping = new HashMap<>(8);
        // The map is filled from values(), so any template type, including one added later,
        // resolves to this layout.
        for (AuntTemplateTypeEnum type : AuntTemplateTypeEnum.values()) {
            mapping.put(type, R.layout.holder_aunt_basis_info);
        }
        return mapping;
    }

    @Override
    protected void initViewConfig() {
        mTvModuleTitle = (TextView) $(R.id.tv_module_title);
        RecyclerView rvItemList = (RecyclerView) findViewById(R.id.rv_item_list);
        // The grid has two columns, so the rows from refreshView are laid out two per line.
        rvItemList.setLayoutManager(new ExpandListGridLayoutManager(UIUtils.getContext(), 2));
        // The adapter starts empty and is refilled by refreshView. Every row is built by
        // AuntHeadBasisInfoItemHolder, and the custom-holder hook returns null.
        mAdapter = new RecyclerViewAdapter(new ArrayList<ChooseFilterItemData>(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                return new AuntHeadBasisInfoItemHolder(parent).getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        rvItemList.setAdapter(mAdapter);
    }

    @Override
    public void refreshView() {
        // With no data, the rows already shown stay as they are.
        if (data == null) {
            return;
        }
        // Rows are added in this fixed order, and the grid shows them in the same order.
        List<ChooseFilterItemData> items = new ArrayList<>(16);
        if (data.identity != null) {
            //性别 1 男
            if (!TextUtils.isEmpty(data.identity.sex)) {
                // "1" shows 男 and any other non-empty value shows 女, e.g. "2" or "0".
                addItem(items, "性别:", "1".equals(data.identity.sex) ? "男" : "女");
            }
            // An age of "0" is treated as unknown, as in the head.
            if (!TextUtils.isEmpty(data.identity.age) && !"0".equals(data.identity.age)) {
                // Example: "28" shows as "28岁".
                addItem(items, "年龄:", data.identity.age + "岁");
            }
            // A null or empty nation is dropped by addItem.
            addItem(items, "民族:", data.identity.nation);
            // Zodiac and constellation only when the aunt allows them to be shown.
            if (data.identity.constellationShowFlag != null && data.identity.constellationShowFlag == 1) {
                addItem(items, "属相:", data.identity.chineseZodiac);
                addItem(items, "星座:", data.identity.constellation);
            }
        }
        if (data.detail != null) {
            addItem(items, "籍贯:", data.detail.nativePlace);
            addItem(items, "学历:", data.detail.education);
            addItem(items, "婚姻:", data.detail.married);
            addItem(items, "宗教:", data.detail.religion);
            // Values with a unit suffix are checked first, because the suffix alone would make the
            // text non-empty and addItem would keep the row; e.g. "165" becomes "165cm".
            if (!TextUtils.isEmpty(data.detail.height)) {
                addItem(items, "身高:", data.detail.height + "cm");
            }
            if (!TextUtils.isEmpty(data.detail.weight)) {
                addItem(items, "体重:", data.detail.weight + "kg");
            }
        }
        if (data.skills != null) {
            // Same check as above; e.g. "5" becomes "5年".
            if (!TextUtils.isEmpty(data.skills.workingLife)) {
                addItem(items, "经验:", data.skills.workingLife + "年");
            }
            // Null or empty lists give "" through joinList, so these rows are dropped.
            addItem(items, "语言:", joinList(data.skills.language, "、"));
            addItem(items, "技能:", joinList(data.skills.composite, "、"));
            addItem(items, "菜系:", joinList(data.skills.cuisine, "、"));
            //期望薪资, e.g. "5000-6000每月"
            if ("1".equals(data.skills.expectSalaryShowFlag) && !TextUtils.isEmpty(data.skills.minExpectSalary)) {
                // Example: min "5000" and max "6000" give "5000-6000" followed by the unit text
                // from getExpectSalaryUnitText; with an empty max the value is just "5000" plus
                // the unit.
                String salary = data.skills.minExpectSalary;
                if (!TextUtils.isEmpty(data.skills.maxExpectSalary)) {
                    salary += "-" + data.skills.maxExpectSalary;
                }
                addItem(items, "期望薪资:", salary + data.skills.getExpectSalaryUnitText());
            }
        }
        addItem(items, "求职意向:", joinList(data.jobIntensionsList, "、"));
        if (data.description != null) {
            addItem(items, "简介:", data.description.description);
        }
        // The whole list is replaced on every refresh, so rows from earlier data do not stay
        // behind.
        mAdapter.updateData(items);
    }

    /**
     * Skips null and empty values, which keeps empty titles out of the grid.
     */
    private static void addItem(List<ChooseFilterItemData> items, String title, String value) {
        if (!TextUtils.isEmpty(value)) {
            items.add(new ChooseFilterItemData(title, value));
        }
    }
}
