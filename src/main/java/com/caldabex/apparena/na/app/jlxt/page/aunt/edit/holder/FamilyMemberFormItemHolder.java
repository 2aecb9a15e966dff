/*
 * Form item that keeps a list of family member records in data.dataObj and shows it in a
 * RecyclerView. The add button and each row open a separate edit screen through ARouter, passing
 * the record as JSON, or an empty string for a new one. The returned JSON is parsed and merged
 * back into the same list through AuntEditHelper.editListData, which also receives the adapter.
 * The value of this item is the list itself, so getFormItemValue returns null and validation
 * always passes.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoFamilyMember;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭表单
 */
public class FamilyMemberFormItemHolder extends FormItemHolder {

    private RecyclerViewAdapter mViewAdapter;
    private View mMoreHint;

    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public void refreshFormData() {
        // Without a list in dataObj, the adapter keeps whatever rows it already shows.
        if (data.dataObj == null) {
            return;
        }

        List<AuntInfoFamilyMember> mDataList = (List<AuntInfoFamilyMember>) data.dataObj;
        mViewAdapter.updateData(mDataList);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_family_member;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();

        $(R.id.tv_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toEdit(null);
            }
        });

        RecyclerView mRvDataList = (RecyclerView) $(R.id.rv_data_list);
        mRvDataList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));

        mViewAdapter = new RecyclerViewAdapter(new ArrayList<>(0), false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                final FamilyMemberListItemHolder familyMemberListItemHolder = new FamilyMemberListItemHolder(parent);
                familyMemberListItemHolder.getRootView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads data at click time, so the row's current record is edited even
                        // after the holder has been rebound.
                        toEdit(familyMemberListItemHolder.data);
                    }
                });

                return familyMemberListItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                return null;
            }
        };

        mRvDataList.setAdapter(mViewAdapter);

        mMoreHint = findViewById(R.id.ll_more_hint);
    }

    private void toEdit(AuntInfoFamilyMember member) {
        // Assumes the foreground activity is an ArenaBaseActivity. The result handler is set on
        // that activity before navigating, and the same activity starts the edit screen with
        // request code 1012.
        final ArenaBaseActivity mArenaBaseActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        mArenaBaseActivity.setCustomActivityResult(new CustomActivityResult() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results that are not OK, other request codes, and an empty or null-parsing
                // familyData are all ignored.
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {

                        case 1012:
                            final String familyData = data.getStringExtra("familyData");
                            if (!TextUtils.isEmpty(familyData)) {
                                AuntInfoFamilyMember auntInfoFamilyMember = JSON.parseObject(familyData, AuntInfoFamilyMember.class);
                                if (auntInfoFamilyMember != null) {
                                    // An edited member replaces the entry it was opened from.
                                    if (member != null && !auntInfoFamilyMember.isDelete()) ((List) FamilyMemberFormItemHolder.this.data.dataObj).remove(member);
                                    // For a new member, or for one returned marked as deleted, the
                                    // original entry stays in the list, and editListData receives
                                    // the parsed record as it is.
                                    AuntEditHelper.editListData(FamilyMemberFormItemHolder.this.data, auntInfoFamilyMember, false, mViewAdapter);
                                }
                            }
                            break;
                    }
                }
            }
        });

        // A new member sends an empty string instead of JSON. Request code 1012 must match the
        // case handled in the result handler.
        ARouter.getInstance().build("/jzj/AuntFamilyMemberEdit")
                .withString("familyData", member == null ? "" : JSON.toJSONString(member))  // 是否有默认值
                .navigation(mArenaBaseActivity,1012);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        refreshFormData();

        // The extra hint is made visible only when the title is "工作经历".
        if("工作经历".equals(data.title)){
            mMoreHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getFormItemValue() {
        // Returns null because the value is the list held in dataObj.
        return null;
    }
}
