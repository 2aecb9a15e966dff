/*
 * Abstract guide screen: subclasses supply pages through getGuideViews, which onCreate passes to a
 * banner after inflating the layout and wiring listeners. Enter or skip stores the GUIDE_ONE flag
 * and switches page; a hint appears on all but the last page.
 */
package com.caldabex.apparena.na.app.base.page;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

/**
 * 启动引导页
 */
public abstract class BasisGuideActivity extends ArenaBaseActivity {

    private BGABanner mForegroundBanner;
    private TextView mTvNextHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        // Must run after initView, which assigns mForegroundBanner that setData is called on.
        List<View> views = getGuideViews();
        mForegroundBanner.setData(views);
    }

    private void initView() {
        setContentView(R.layout.activity_guide);
        mForegroundBanner = findViewById(R.id.banner_guide_foreground);
        mTvNextHint = findViewById(R.id.tv_next_hint);
    }

    private void setListener() {
        //启动按钮监听
        mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                // Both enter and skip clicks record GUIDE_ONE as true before switching pages.
                CacheApplication.getInstance().refreshSpCache("GUIDE_ONE", boolean.class, true, true);
                PageSwtichControl.getInstance().switchPage(BasisGuideActivity.this, 3, 1);
            }
        });
        //根据屏幕高度调整按钮位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mForegroundBanner.mEnterView.getLayoutParams();
        // Places the enter button at 630/734 of screen height, for example 1260 on a 1468-pixel
        // screen; the hint reuses this margin so both sit level.
        int topMargin = layoutParams.topMargin = (int) (UIUtils.getScreenHeight() * 630f / 734f);
        mForegroundBanner.mEnterView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mTvNextHint.getLayoutParams();
        params1.topMargin = topMargin;
        mTvNextHint.setLayoutParams(params1);

        //欢迎页卡片监听
        mForegroundBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three views, positions 0 and 1 show the hint and 2 hides it; INVISIBLE
                // keeps its layout space.
                if (position < mForegroundBanner.mViews.size() - 1) {
                    mTvNextHint.setVisibility(View.VISIBLE);
                } else {
                    mTvNextHint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 返回指引图页面List
     */
    protected abstract List<View> getGuideViews();

    @Override
    protected void onResume() {
        // The white background is reapplied on every resume, not only after creation.
        super.onResume();
        //这里设置白色背景
        mForegroundBanner.setBackgroundResource(android.R.color.white);
    }
}
