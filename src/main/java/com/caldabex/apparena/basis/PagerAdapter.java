/*
 * Adapts a list of view holders to a ViewPager, where each page is the holder's root view.
 */
package com.caldabex.apparena.basis;

import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.basis.holder.IViewHolder;

import java.util.List;

public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public List<IViewHolder> mListPages;

    /**
     * The raw list is stored without copying, so later changes to it change the pages. A null list
     * yields a count of zero.
     */
    public PagerAdapter(List listPages) {
        mListPages = listPages;
    }

    @Override
    public int getCount() {
        return mListPages == null ? 0 : mListPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the root view that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the holder's root view to the pager. A view that is already attached to another
        // parent makes addView throw.
        View view = mListPages.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
