/* Stand-in for the FlycoTabLayout library (not served by the registry): only the members this app calls. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/** A scrollable row of text tabs that follows a ViewPager and moves it when a tab is tapped. */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub accepts any titles and pager without checks, unlike FlycoTabLayout, which throws
     * IllegalStateException for a null pager or adapter, empty titles, or a title count that
     * differs from the page count.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        mTabsContainer.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = TabStrip.newTab(getContext(), titles[i]);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TabStrip.styleTab((TextView) mTabsContainer.getChildAt(i), i == position);
        }
        if (position >= 0 && position < mTabsContainer.getChildCount()) {
            smoothScrollTo(mTabsContainer.getChildAt(position).getLeft(), 0);
        }
    }
}
