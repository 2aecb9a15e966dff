/* Stand-in for the FlycoTabLayout library (not served by the registry): only the members this app calls. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectCheckListener;

import java.util.ArrayList;
import java.util.List;

/** Tabs with a title and, when given, an icon above it that follows the selection. */
public class CommonTabLayout extends TabStrip {
    private final List<CustomTabEntity> mEntities = new ArrayList<>();
    private OnTabSelectCheckListener mCheckListener;
    private boolean mNeedSelectedIconColor = true;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mEntities.clear();
        mEntities.addAll(tabEntities);
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntities) {
            titles.add(entity.getTabTitle());
        }
        setTabTitles(titles);
        // Callers find a tab's title inside getTabView() by the id tv_tab_title, when the app has one.
        int titleId = getResources().getIdentifier("tv_tab_title", "id", getContext().getPackageName());
        if (titleId != 0) {
            for (TextView tab : mTabs) {
                tab.setId(titleId);
            }
        }
    }

    public void setCheckListener(OnTabSelectCheckListener checkListener) {
        mCheckListener = checkListener;
    }

    /** Whether the selected icon is tinted with the selected text colour. */
    public void setNeedSelectedIconColor(boolean needSelectedIconColor) {
        mNeedSelectedIconColor = needSelectedIconColor;
        for (int i = 0; i < mTabs.size(); i++) {
            onTabStyled(mTabs.get(i), i, mTabs.get(i).isSelected());
        }
    }

    /** The tab's container (holding its title, or a view the caller put in its place). */
    public View getTabView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    @Override
    View newTabView(TextView title) {
        FrameLayout container = new FrameLayout(getContext());
        container.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    boolean canSelect(int position) {
        return mCheckListener == null || mCheckListener.onTabSelect(position);
    }

    @Override
    void onTabStyled(TextView tab, int position, boolean selected) {
        if (position >= mEntities.size()) {
            return;
        }
        CustomTabEntity entity = mEntities.get(position);
        int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        Drawable icon = iconRes == 0 ? null : ContextCompat.getDrawable(getContext(), iconRes);
        if (icon != null && selected && mNeedSelectedIconColor) {
            icon = icon.mutate();
            icon.setTint(SELECTED_COLOR);
        }
        if (icon != null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
            icon.setBounds(0, 0, size, size);
        }
        tab.setCompoundDrawables(null, icon, null, null);
        tab.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }
}
