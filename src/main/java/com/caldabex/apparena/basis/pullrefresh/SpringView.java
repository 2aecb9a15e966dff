/*
 * Hosts one content view with a header laid out above it and a footer below, and reveals them by
 * scrolling this container itself: negative scrollY shows the header, positive shows the footer. A
 * vertical move past the touch slop is intercepted only when the content can't scroll further that
 * way. onTouchEvent then scrolls at half the finger speed, clamped to the handler's maximum, and
 * reports progress to the DragHander. Released past the limit height, the view animates to the
 * spring height, enters refreshing or loading and calls the listener; otherwise it springs back.
 * onFinishFreshAndLoad ends that state, and callFresh starts a refresh from code.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新/上拉加载容器：包含 header、内容 View、footer 三个子 View。
 * 内容到顶后继续下拉露出 header，超过 header 的刷新高度松手即刷新；到底后继续上拉同理加载更多。
 */
public class SpringView extends ViewGroup {

    /**
     * A 10 px finger move scrolls 5 px.
     */
    private static final float DRAG_RATE = 0.5f; // 拖动阻尼
    private static final int ANIM_DURATION = 250;

    /**
     * New drags start only from IDLE. Only the two DRAG states are handled in onTouchEvent.
     * REFRESHING and LOADING last until onFinishFreshAndLoad, or callFresh for loading.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG_HEADER = 1;
    private static final int STATE_DRAG_FOOTER = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private View mContentView;
    private DragHander mHeader;
    private View mHeaderView;
    private DragHander mFooter;
    private View mFooterView;
    private OnFreshListener mListener;
    private boolean mEnableHeader = true;
    private boolean mEnableFooter = true;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private int mState = STATE_IDLE;
    /**
     * Remembers which side of the limit was last reported, so onLimitDes fires only when the limit
     * is crossed.
     */
    private boolean mOverLimit; // 当前拖动是否超过了刷新高度
    /**
     * The running spring animation; cleared when it ends, which makes isAnimating false.
     */
    private ValueAnimator mAnimator;

    public SpringView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置内容 View（需能判断是否可滚动，如 RecyclerView）
     */
    public void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView);
    }

    public void setHeader(DragHander header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeader = header;
        // The handler builds its view with this as parent; the result is added as a child and
        // positioned in onLayout.
        mHeaderView = header.getView(LayoutInflater.from(getContext()), this);
        addView(mHeaderView);
    }

    public void setFooter(DragHander footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooter = footer;
        mFooterView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(mFooterView);
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    /**
     * @param enableHeader 是否可下拉刷新
     * @param enableFooter 是否可上拉加载
     */
    public void setEnable(boolean enableHeader, boolean enableFooter) {
        mEnableHeader = enableHeader;
        mEnableFooter = enableFooter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContentView != null) {
            // The first pass with the parent's specs gives the content's wanted size, which
            // resolveSize then fits to those specs.
            measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
            width = mContentView.getMeasuredWidth();
            height = mContentView.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mContentView != null) {
            // The second pass makes the content exactly this view's size.
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int handlerWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Header and footer get full width and their natural height, which is also the default
        // limit height.
        int handlerHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeaderView != null) {
            mHeaderView.measure(handlerWidthSpec, handlerHeightSpec);
        }
        if (mFooterView != null) {
            mFooterView.measure(handlerWidthSpec, handlerHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContentView != null) {
            mContentView.layout(0, 0, width, height);
        }
        // header 在内容上方，footer 在内容下方，靠滚动露出
        if (mHeaderView != null) {
            // Placed outside the visible bounds, at negative y for the header and below the bottom
            // for the footer, so only scrolling shows them.
            mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), width, 0);
        }
        if (mFooterView != null) {
            mFooterView.layout(0, height, width, height + mFooterView.getMeasuredHeight());
        }
    }

    private boolean canHeaderDrag() {
        // canScrollVertically(-1) being false means the content is at its top; the footer check
        // uses 1 for the bottom.
        return mEnableHeader && mHeader != null && mContentView != null && !mContentView.canScrollVertically(-1);
    }

    private boolean canFooterDrag() {
        return mEnableFooter && mFooter != null && mContentView != null && !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is recorded but not intercepted, so the content still receives the gesture.
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                // No new drag starts while refreshing, loading, dragging or springing.
                if (mState != STATE_IDLE || isAnimating()) {
                    break;
                }
                // Measured from the down point, so small moves add up until they pass the slop.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canHeaderDrag()) {
                    startDrag(STATE_DRAG_HEADER, ev.getY());
                    return true;
                }
                if (dy < -mTouchSlop && canFooterDrag()) {
                    startDrag(STATE_DRAG_FOOTER, ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag(int state, float y) {
        mState = state;
        // Starting from the current y keeps the slop distance out of the first scroll step.
        mLastY = y;
        mOverLimit = false;
        // Stops ancestor views from intercepting the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState != STATE_DRAG_HEADER && mState != STATE_DRAG_FOOTER) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Truncation: a 5 px move gives delta 2, and mLastY advances by 4, so the
                // remaining 1 px counts toward the next move.
                int delta = (int) ((y - mLastY) * DRAG_RATE);
                int scrollY = getScrollY() - delta;
                mLastY += delta / DRAG_RATE;
                if (mState == STATE_DRAG_HEADER) {
                    // A header drag stays within [-max, 0] and a footer drag within [0, max], so
                    // dragging back past the start never reveals the other side.
                    scrollY = Math.max(-getMaxHeight(mHeader, mHeaderView), Math.min(0, scrollY));
                } else {
                    scrollY = Math.min(getMaxHeight(mFooter, mFooterView), Math.max(0, scrollY));
                }
                scrollTo(0, scrollY);
                onDragChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDragChanged() {
        boolean header = mState == STATE_DRAG_HEADER;
        DragHander hander = header ? mHeader : mFooter;
        View view = header ? mHeaderView : mFooterView;
        int distance = Math.abs(getScrollY());
        // The header reports a positive distance, the footer a negative one.
        hander.onDropAnim(view, header ? distance : -distance);
        boolean overLimit = distance >= getLimitHeight(hander, view);
        if (overLimit != mOverLimit) {
            mOverLimit = overLimit;
            // upORdown: true 超过刷新高度，false 回到刷新高度以内
            hander.onLimitDes(view, overLimit);
        }
    }

    private void release() {
        if (mState == STATE_DRAG_HEADER) {
            // The header side has negative scrollY, so it is negated before comparing with the
            // limit.
            if (-getScrollY() >= getLimitHeight(mHeader, mHeaderView)) {
                startRefresh();
            } else {
                mState = STATE_IDLE;
                animateTo(0);
            }
        } else if (mState == STATE_DRAG_FOOTER) {
            if (getScrollY() >= getLimitHeight(mFooter, mFooterView)) {
                // The state is set before the listener runs, so a listener that finishes at once
                // still closes the footer.
                mState = STATE_LOADING;
                mFooter.onStartAnim();
                animateTo(getSpringHeight(mFooter, mFooterView));
                if (mListener != null) {
                    mListener.onLoadmore();
                }
            } else {
                mState = STATE_IDLE;
                animateTo(0);
            }
        }
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeader.onStartAnim();
        // Rests at the header's spring height while refreshing; a 120 px header whose handler
        // returns 0 heights rests at scrollY -120.
        animateTo(-getSpringHeight(mHeader, mHeaderView));
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 代码触发刷新：露出 header 并回调 onRefresh（正在刷新时也会回调，由调用方决定是否重新加载）；
     * 还未布局或不可下拉时只回调
     */
    public void callFresh() {
        // A running load is ended by the refresh: its footer animation finishes and the state is
        // replaced below.
        if (mState == STATE_LOADING && mFooter != null) {
            mFooter.onFinishAnim();
        }
        // The header is only revealed once this view has a height and the header has been
        // measured.
        if (mEnableHeader && mHeader != null && getHeight() > 0 && mHeaderView.getMeasuredHeight() > 0) {
            if (mState != STATE_REFRESHING) {
                mState = STATE_REFRESHING;
                mHeader.onStartAnim();
                animateTo(-getSpringHeight(mHeader, mHeaderView));
            }
        } else {
            // Without a visible header the state still becomes refreshing, so a later
            // onFinishFreshAndLoad ends it.
            mState = STATE_REFRESHING;
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 刷新或加载结束，收起 header/footer
     */
    public void onFinishFreshAndLoad() {
        // Idle and drag states return without touching the scroll or the handlers.
        if (mState == STATE_REFRESHING) {
            if (mHeader != null) {
                mHeader.onFinishAnim();
            }
        } else if (mState == STATE_LOADING) {
            if (mFooter != null) {
                mFooter.onFinishAnim();
            }
        } else {
            return;
        }
        mState = STATE_IDLE;
        // 露出 header 的动画可能还没开始（数据先到），同样收起
        if (getScrollY() != 0 || isAnimating()) {
            animateTo(0);
        }
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void animateTo(int scrollY) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current scroll, so an interrupted spring continues from where it
        // stopped.
        mAnimator = ValueAnimator.ofInt(getScrollY(), scrollY);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so isAnimating reports false and a new drag can start.
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private static int getLimitHeight(DragHander hander, View view) {
        int height = hander.getDragLimitHeight(view);
        // Zero or negative falls back to the view's measured height.
        return height > 0 ? height : view.getMeasuredHeight();
    }

    private static int getMaxHeight(DragHander hander, View view) {
        int height = hander.getDragMaxHeight(view);
        // The default maximum is twice the limit; a 120 px header allows 240 px of drag.
        return height > 0 ? height : getLimitHeight(hander, view) * 2;
    }

    private static int getSpringHeight(DragHander hander, View view) {
        int height = hander.getDragSpringHeight(view);
        // Defaults to resting at the limit height.
        return height > 0 ? height : getLimitHeight(hander, view);
    }

    /**
     * 刷新回调
     */
    public interface OnFreshListener {
        /**
         * Called when the header is released past its limit, and on every callFresh call.
         */
        void onRefresh();

        /**
         * Called when the footer is released past its limit.
         */
        void onLoadmore();
    }

    /**
     * header/footer 的视图与拖动回调，高度返回 0 时使用视图自身的高度
     */
    public interface DragHander {
        /**
         * The returned view is added as a child of the given view group.
         */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /**
         * 拖过该高度松手即刷新/加载
         */
        int getDragLimitHeight(View rootView);

        /**
         * 最大拖动高度
         */
        int getDragMaxHeight(View rootView);

        /**
         * 刷新/加载时停留的高度
         */
        int getDragSpringHeight(View rootView);

        /**
         * 拖动中，dy 为露出的距离（header 为正，footer 为负）
         */
        void onDropAnim(View rootView, int dy);

        /**
         * 越过刷新高度时 upORdown 为 true，退回时为 false
         */
        void onLimitDes(View rootView, boolean upORdown);

        /**
         * Called when refreshing or loading begins.
         */
        void onStartAnim();

        /**
         * Called from onFinishFreshAndLoad, and for the footer also when callFresh interrupts
         * loading.
         */
        void onFinishAnim();
    }
}
