/* Stand-in for the BGABanner library (not served by the registry): only the members this app calls. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of page views in a ViewPager. As a guide page it can show an "enter" view (only on
 * the last page) and a "skip" view (on the other pages), both found in the banner's parent layout.
 */
public class BGABanner extends RelativeLayout {
    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    /** Called when the enter or the skip view is clicked. */
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public View mEnterView;
    public List<View> mViews = new ArrayList<>();

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mSkipView;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private boolean mAutoPlayAble;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
            }
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    /**
     * This stub reads none of the banner's own XML attributes and draws no page indicator, unlike
     * BGABanner, which shows indicator points styled from those attributes.
     */
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateGuideViews(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Replaces all pages and goes back to the first one. */
    public void setData(List<View> views) {
        final List<View> pages = views == null ? new ArrayList<>() : views;
        mViews = pages;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        updateGuideViews(mViewPager.getCurrentItem());
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** Turns page auto-play on or off (off by default). */
    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        mHandler.removeCallbacks(mAutoPlayTask);
        if (autoPlayAble && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    /** Looks the two views up in the banner's parent layout and wires their clicks to the delegate. */
    public void setEnterSkipViewIdAndDelegate(int enterViewId, int skipViewId, GuideDelegate delegate) {
        View root = getParent() instanceof View ? (View) getParent() : getRootView();
        mEnterView = enterViewId == 0 ? null : root.findViewById(enterViewId);
        mSkipView = skipViewId == 0 ? null : root.findViewById(skipViewId);
        OnClickListener click = v -> {
            if (delegate != null) {
                delegate.onClickEnterOrSkip();
            }
        };
        if (mEnterView != null) {
            mEnterView.setOnClickListener(click);
        }
        if (mSkipView != null) {
            mSkipView.setOnClickListener(click);
        }
        updateGuideViews(mViewPager.getCurrentItem());
    }

    private void updateGuideViews(int position) {
        boolean last = position >= mViews.size() - 1;
        if (mEnterView != null) {
            mEnterView.setVisibility(last ? VISIBLE : GONE);
        }
        if (mSkipView != null) {
            mSkipView.setVisibility(last ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlayAble(mAutoPlayAble);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }
}
