/*
 * Adds an identity switcher above the edit form and uses the page it selects to choose which group
 * of form items is shown. The switcher's root view goes into the head container once, in
 * initViewConfig. The same data object is then handed to the switcher on each showView and
 * refreshView, so both share its usedGroupId.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormHolder;

public class AuntIdentityEditFormHolder extends AuntEditFormHolder {

    /**
     * Created in initViewConfig and stays null until then.
     */
    private AuntEditIdentitySwitchHolder mAuntEditIdentitySwitchHolder;

    public AuntIdentityEditFormHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_identity;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();

        LinearLayout mHeadContainer = (LinearLayout) $(R.id.ll_head_container);

        mAuntEditIdentitySwitchHolder = new AuntEditIdentitySwitchHolder(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based and group ids are one-based. Page 0 stores 1, page 2 stores
                // 3, and showFormItem receives that id.
                data.usedGroupId = position + 1;

                showFormItem(data.usedGroupId);
            }
        });
        mHeadContainer.addView(mAuntEditIdentitySwitchHolder.getRootView());
    }

    @Override
    protected void showView() {
        mAuntEditIdentitySwitchHolder.setData(data);

        super.showView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Skips the update when initViewConfig has not yet created the switcher.
        if(mAuntEditIdentitySwitchHolder != null){
            mAuntEditIdentitySwitchHolder.setData(data);
        }
    }
}
