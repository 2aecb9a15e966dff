/*
 * Shows a full-screen preview that pages between a video tab and a photo tab, each backed by a
 * holder in a ViewPager kept in step with a CommonTabLayout. The video holder gets its list at
 * start. The image holder receives images only the first time its page is selected, whether by a
 * tab tap or a swipe. The activity's pause and stop are forwarded to the video holder.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.PagerAdapter;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntPreviewImageHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.detail.AuntPreviewVideoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： 阿姨预览高清照片视频
 */
@Route(path = "/jzj/AuntPhotoPreview")
public class AuntPhotoPreviewActivity extends ArenaBaseActivity {
    @Autowired
    public ArrayList<String> videos; //视频地址
    @Autowired
    public ArrayList<String> images; //图片地址

    private ViewPager mVpPageContainer;
    private AuntPreviewVideoHolder mPreviewVideoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_photo_preview);

        configTitleAndBackBtn("个人展示");
        initView();
    }

    private void initView() {
        // Page order matters: index 0 must be the video holder and index 1 the image holder,
        // matching the tab titles and the position == 0 test that picks videos over images.
        List<BaseHolder> mListPages = new ArrayList<>(2);
        String[] sTitle = {"视频", "头像"};
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        CommonTabLayout mCommonTabLayout = findViewById(R.id.ctl_nav);
        int length = sTitle.length;
        for (int i = 0; i < length; i++) {
            mTabEntities.add(new TabEntity(sTitle[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the scroll animation. The listener reads
                // mVpPageContainer and mListPages, which are filled later in this method but
                // before any tap can arrive.
                mVpPageContainer.setCurrentItem(position, false);
                BaseHolder baseHolder = mListPages.get(position);
                // A null data field marks a holder not yet bound, so a page that is already bound
                // is not given its list again.
                if (baseHolder.data == null)
                    baseHolder.setData(position == 0 ? videos : images);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mVpPageContainer = findViewById(R.id.vp_page_container);
        mPreviewVideoHolder = new AuntPreviewVideoHolder();
        mListPages.add(mPreviewVideoHolder);
        mListPages.add(new AuntPreviewImageHolder());

        PagerAdapter mPagerAdapter = new PagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mPagerAdapter);
        // A swipe moves the tab indicator and, as a tab tap does, binds the page's data lazily.
        mVpPageContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                if (mListPages.get(position).data == null) {
                    mListPages.get(position).setData(position == 0 ? videos : images);
                }
            }
        });
        // Only the first page is bound up front because a ViewPager opens on page 0;
        // onPageSelected then skips rebinding it.
        mPreviewVideoHolder.setData(videos);

        findViewById(R.id.ll_close).setOnClickListener(view -> finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the video holder can react when the activity leaves the foreground.
        if (mPreviewVideoHolder != null)
            mPreviewVideoHolder.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPreviewVideoHolder != null)
            mPreviewVideoHolder.onStop();
    }
}
