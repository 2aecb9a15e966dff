/* Stand-in for the FlycoTabLayout library (not served by the registry): only the members this app calls. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

/** A segmented control: one text tab per title. */
public class SegmentTabLayout extends TabStrip {
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        setTabTitles(Arrays.asList(titles));
    }
}
