/*
 * Row holder that shows one family member on a single line: the name, followed by each non-empty
 * detail, separated by " | ".
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoFamilyMember;

public class FamilyMemberListItemHolder extends RecyclerBaseViewHolder<AuntInfoFamilyMember> {

    private TextView mTvInfo;

    public FamilyMemberListItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_family_member_list_item;
    }

    @Override
    protected void initViewConfig() {
        mTvInfo = (TextView) $(R.id.tv_info);
    }

    @Override
    protected void showView() {
        // Details are appended in a fixed order: relation, age with a "岁" suffix, company, job,
        // then phone.
        String info = data.name;

        if(!TextUtils.isEmpty(data.relation)){
            info = info + " | " + data.relation;
        }

        // Example: name N, age "50", phone "123" and the other details empty give "N | 50岁 | 123".
        if(!TextUtils.isEmpty(data.age)){
            info = info + " | " + data.age+"岁";
        }

        if(!TextUtils.isEmpty(data.company)){
            info = info + " | " + data.company;
        }

        if(!TextUtils.isEmpty(data.job)){
            info = info + " | " + data.job;
        }

        if(!TextUtils.isEmpty(data.phone)){
            info = info + " | " + data.phone;
        }

        mTvInfo.setText(info);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
