/*
 * Hosts the identity pages in a BGABanner. Each refresh builds two fresh
 * AuntEditIdentityItemHolder instances, one in ID-card mode and one in passport mode, both bound
 * to the same data and linked back to this holder. When data.isSave is false, only one page is
 * shown, chosen by usedGroupId; otherwise both are shown. Page selections are forwarded to the
 * listener given at construction. An item holder calls fixed after a successful recognition or
 * upload to reduce the banner to its own page.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemRefreshData;

import java.util.ArrayList;
import java.util.List;

public class AuntEditIdentitySwitchHolder extends BaseHolder<FormGroupItemData> implements IFormItemRefreshData {
    private BGABanner mBackgroundBanner;
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener;

    public AuntEditIdentitySwitchHolder(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_identity_switch;
    }

    @Override
    protected void initViewConfig() {
        mBackgroundBanner = (BGABanner) findViewById(R.id.banner_guide_background);
    }

    /**
     * data must be bound before this runs, because data.isSave is read without a null check. Both
     * item holders are created on every call, even when only one is shown.
     */
    @Override
    public void refreshView() {
        List<View> adViews = new ArrayList<>(1);

        AuntEditIdentityItemHolder h1 = new AuntEditIdentityItemHolder();
        h1.mAuntEditIdentitySwitchHolder = this;
        h1.setIdCard(true,data);

        AuntEditIdentityItemHolder h2 = new AuntEditIdentityItemHolder();
        h2.mAuntEditIdentitySwitchHolder = this;
        h2.setIdCard(false,data);

        if(!data.isSave){
            // A usedGroupId of 1 selects the ID-card page (h1); any other value selects the
            // passport page (h2).
            if(data.usedGroupId == 1) {
                adViews.add(h1.getRootView());
            }else{
                adViews.add(h2.getRootView());
            }
            // The offscreen page limit matches the number of pages added: 1 here and 2 below.
            mBackgroundBanner.setOffscreenPageLimit(1);
        }else{
            adViews.add(h1.getRootView());
            adViews.add(h2.getRootView());
            mBackgroundBanner.setOffscreenPageLimit(2);
        }
        mBackgroundBanner.setData(adViews);
        // A new wrapper listener is set on each refresh. It forwards selections only when a
        // listener was supplied.
        mBackgroundBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if(mOnPageChangeListener != null){
                    mOnPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    /**
     * Replaces the banner content with just the given view, leaving a single page. Calling
     * refreshView, or refreshFormData, rebuilds the full set.
     */
    public void fixed(View view) {
        List<View> adViews = new ArrayList<>(1);
        adViews.add(view);
        mBackgroundBanner.setData(adViews);
    }

    /**
     * A form-wide refresh simply rebuilds the pages from the current data.
     */
    @Override
    public void refreshFormData() {
        refreshView();
    }
}
