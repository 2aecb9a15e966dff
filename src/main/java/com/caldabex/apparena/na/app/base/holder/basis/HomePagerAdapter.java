/*
 * Feeds a ViewPager from a list of list holders, using each holder's root view as the page. Pages
 * are added to the container on instantiateItem and removed on destroyItem. The returned view
 * itself is the page key checked by isViewFromObject.
 */
package com.caldabex.apparena.na.app.base.holder.basis;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.caldabex.apparena.basis.pullrefresh.BaseListHolder;

import java.util.List;

/**
 * 首页 Pager适配器。
 */
public class HomePagerAdapter extends PagerAdapter {
    // region 数据
    public List<BaseListHolder> mListPages;
    // endregion

    // region 构造
    public HomePagerAdapter(List listViews) {
        // Keeps the caller's list itself. The raw List is unchecked, so a non-BaseListHolder
        // element fails only when its page is instantiated.
        mListPages = listViews;
    }
    // endregion

    // region 业务实现
    @Override
    public int getCount() {
       // A null list shows zero pages instead of failing.
       return mListPages == null ? 0 : mListPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view as the key, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListPages.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    // endregion
}
