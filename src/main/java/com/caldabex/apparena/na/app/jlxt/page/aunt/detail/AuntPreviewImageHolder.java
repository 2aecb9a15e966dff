/*
 * Shows a list of image URLs as a swipeable pager and relays every page event to the image preview
 * library's shared big-image listener. refreshView builds the adapter and listener once, on the
 * first call that has a non-empty list, so later data changes do not rebuild the pages.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImageInfo;
import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.HackyViewPager;
import cc.shinichi.library.view.ImagePreviewAdapter;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;

import java.util.ArrayList;
import java.util.List;

public class AuntPreviewImageHolder extends BaseHolder<List<String>> {

    /**
     * Set in initViewConfig; refreshView relies on that having run first.
     */
    private HackyViewPager viewPager;
    private ImagePreviewAdapter imagePreviewAdapter;

    public AuntPreviewImageHolder() {
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_preview_image;
    }

    @Override
    protected void initViewConfig() {
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void refreshView() {
        // The adapter null check makes this setup run only once. A null or empty list leaves the
        // pager without an adapter until a later refresh brings data.
        if (imagePreviewAdapter == null && data != null && !data.isEmpty()) {
            List<ImageInfo> imageInfos = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ImageInfo imageInfo = new ImageInfo();
                // The same URL is used as both the thumbnail and the origin image.
                imageInfo.setThumbnailUrl(data.get(i));
                imageInfo.setOriginUrl(data.get(i));
                imageInfos.add(imageInfo);
            }

            // The adapter gets the current foreground activity as its context rather than a
            // context held by this holder.
            imagePreviewAdapter = new ImagePreviewAdapter(ArenaBaseActivity.getForegroundActivity(), imageInfos);
            viewPager.setAdapter(imagePreviewAdapter);
            viewPager.setCurrentItem(0);

            // The listener is added only together with the adapter, so repeated refreshes do not
            // stack listeners.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The listener is fetched from the ImagePreview singleton on each event, so
                    // one set or cleared after setup still takes effect; while it is null, events
                    // are dropped.
                    if (ImagePreview.getInstance().getBigImagePageChangeListener() != null) {
                        ImagePreview.getInstance().getBigImagePageChangeListener().onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    if (ImagePreview.getInstance().getBigImagePageChangeListener() != null) {
                        ImagePreview.getInstance().getBigImagePageChangeListener().onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    if (ImagePreview.getInstance().getBigImagePageChangeListener() != null) {
                        ImagePreview.getInstance().getBigImagePageChangeListener().onPageScrollStateChanged(state);
                    }
                }
            });
        }
    }
}
