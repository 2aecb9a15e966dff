/* Stand-in for the FlycoTabLayout library (not served by the registry): only the members this app calls. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/** Shared base: a row of equal-width clickable TextView tabs, one of them selected. */
abstract class TabStrip extends LinearLayout {
    static final int SELECTED_COLOR = Color.parseColor("#222222");
    static final int UNSELECTED_COLOR = Color.parseColor("#999999");

    final List<TextView> mTabs = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Selects a tab without telling the listener. */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabs.size(); i++) {
            styleTab(mTabs.get(i), i == position);
            onTabStyled(mTabs.get(i), i, i == position);
        }
    }

    /** Replaces the tabs with one per title and keeps the current tab where possible. */
    void setTabTitles(List<String> titles) {
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = newTab(getContext(), titles.get(i));
            View tabView = newTabView(tab);
            tabView.setOnClickListener(v -> onTabClick(position));
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        setCurrentTab(titles.isEmpty() ? 0 : Math.min(Math.max(mCurrentTab, 0), titles.size() - 1));
    }

    /** The view a tab takes in the row: its title itself, unless a subclass holds it in a container. */
    View newTabView(TextView title) {
        return title;
    }

    /** Whether a tapped tab may become the current one. */
    boolean canSelect(int position) {
        return true;
    }

    /** Lets a subclass add to a tab's look after it is (un)selected. */
    void onTabStyled(TextView tab, int position, boolean selected) {
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        if (!canSelect(position)) {
            return;
        }
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    static TextView newTab(Context context, String title) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setSingleLine(true);
        tab.setText(title);
        return tab;
    }

    static void styleTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        tab.getPaint().setFakeBoldText(selected);
        tab.invalidate();
    }
}
