/*
 * Guide screen that hands BasisGuideActivity three intro pages and a white status bar color. Each
 * page is the root view of a GuideViewHolder, built from a background drawable, a title and a
 * subtitle.
 */
package com.caldabex.apparena.na.app.jlxt.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.caldabex.apparena.na.app.base.page.BasisGuideActivity;
import com.caldabex.apparena.na.app.base.page.PageSwtichControl;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.guide.GuideViewData;
import com.caldabex.apparena.na.app.jlxt.page.guide.GuideViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * des:Guide Activity
 */
public class GuideActivity extends BasisGuideActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class is registered with PageSwtichControl as the guide page before the base
        // class's onCreate runs.
        PageSwtichControl.getInstance().mGuideClass = GuideActivity.class;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<View> getGuideViews() {
        GuideViewHolder mGuideViewHolder = new GuideViewHolder();
        mGuideViewHolder.setData(new GuideViewData(R.drawable.guide_bg_1, "信用查询", "问题阿姨一键曝光，规避企业用人风险"));
        GuideViewHolder mGuideViewHolder2 = new GuideViewHolder();
        mGuideViewHolder2.setData(new GuideViewData(R.drawable.guide_bg_2, "家政保险", "保额高、保费低，降低企业意外风险"));
        GuideViewHolder mGuideViewHolder3 = new GuideViewHolder();
        mGuideViewHolder3.setData(new GuideViewData(R.drawable.guide_bg_3,  "更好用的家政系统", "无忧经营，轻松管理"));

        // Pages appear in the order they are added, and the initial capacity matches the three
        // pages.
        List<View> guideViewList = new ArrayList<>(3);
        guideViewList.add(mGuideViewHolder.getRootView());
        guideViewList.add(mGuideViewHolder2.getRootView());
        guideViewList.add(mGuideViewHolder3.getRootView());
        return guideViewList;
    }

    @Override
    protected int getStateBarColor() {
        return Color.WHITE;
    }

}
