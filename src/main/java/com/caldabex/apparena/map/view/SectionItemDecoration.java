/*
 * Draws section headers for a vertical RecyclerView list of City items, with one pinned header at
 * the top that is pushed up as the next section scrolls in. getItemOffsets reserves mSectionHeight
 * pixels above the first item and above each item whose section differs from the item before it.
 * onDraw paints a band and the section text into each of those gaps, and onDrawOver paints the
 * pinned header for the first visible item over the children. All three methods index the shared
 * mData list by layout position, so it must stay aligned with the adapter; onDrawOver also casts
 * the layout manager to LinearLayoutManager.
 */
package com.caldabex.apparena.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.map.item.City;

import java.util.List;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private int mBgColor;
    private int mTextColor;
    private int mSectionHeight;//高
    private int mTextSize;//字大小

    private Paint mBgPaint;//背景颜色画笔
    private TextPaint mTextPaint;//文字画笔
    /**
     * Read by every drawing and offset pass by layout position; setData swaps it but starts no
     * relayout or redraw itself.
     */
    private List<City> mData;
    /**
     * Filled by getTextBounds on each header draw, so one Rect is reused and none is allocated per
     * item.
     */
    private Rect mBounds;//用于存放测量文字Rect


    public SectionItemDecoration( Context context,List<City> data) {
        mData = data;
        TypedValue typedValue = new TypedValue();
        // One TypedValue is reused for all four lookups; each resolveAttribute overwrites it, so
        // every value is read right after its own resolve. Each attribute must resolve to a
        // resource id, because only resourceId is read.
        context.getTheme().resolveAttribute(R.attr.citySectionBackground, typedValue, true);
        mBgColor = context.getResources().getColor(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.citySectionHeight, typedValue, true);
        mSectionHeight = context.getResources().getDimensionPixelSize(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.citySectionTextSize, typedValue, true);
        mTextSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.citySectionTextColor, typedValue, true);
        mTextColor = context.getResources().getColor(typedValue.resourceId);


        //背景色
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);
        //悬浮字体画笔
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        // Both paints and the bounds Rect are built once here and reused on every frame.
        mBounds = new Rect();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();//左边padding值
        final int right = parent.getWidth() - parent.getPaddingRight();//右边padding值
        final int childCount = parent.getChildCount();//parent子view数
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            // Skips views whose layout position falls outside mData, such as -1 or one past the
            // end, so mData.get never goes out of range.
            if (mData == null || mData.isEmpty() || position > (mData.size() - 1) || position < 0) {
                continue;
            }
            // A header is drawn at position 0 and wherever the section changes. For sections A, A,
            // B the headers go above positions 0 and 2. An item with a null section gets none,
            // matching the zero offset from getItemOffsets.
            if (position == 0) drawSection(c, left, right, view, params, position);
            else {
                String currentTag = mData.get(position).getSection();//当前tag
                String preTag = mData.get(position - 1).getSection();//前一个tag
                if (null != currentTag && !currentTag.equals(preTag)) {
                    drawSection(c, left, right, view, params, position);
                }
            }
        }
    }

    //绘制背景及文字
    private void drawSection(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position) {
        //绘制背景
        c.drawRect(left, view.getTop() - params.topMargin - mSectionHeight, right, view.getTop() - params.topMargin, mBgPaint);
        //测量要绘制文本的矩形范围，方便计算baseLine
        mTextPaint.getTextBounds(mData.get(position).getSection(), 0, mData.get(position).getSection().length(), mBounds);
        //绘制文本,baseline为背景的中间线加上文本高度的一半，Y轴需要考虑ItemView的margin值
        c.drawText(mData.get(position).getSection(), view.getPaddingLeft(), view.getTop() - params.topMargin - (mSectionHeight / 2 - mBounds.height() / 2), mTextPaint);
    }


    //onDrawOver在onDraw之后会被执行,重点方法
    @Override
    public void onDrawOver(Canvas c,  @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Only the first visible item decides which section text is pinned.
        int position = linearLayoutManager.findFirstVisibleItemPosition();//获取当前页面可见的position
        if (position < 0) {
            return;
        }
        if (mData == null || mData.isEmpty()) {
            return;
        }
        String currentTag = mData.get(position).getSection();//根据当前可见position获取tag
        // The holder is null when that position has no laid-out view, and then nothing is pinned.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        View childView = holder.itemView;//根据当前可见position获取ItemView
        boolean transformed = false;
        // The pinned header is pushed up only when the next item starts a new section and the
        // bottom of the first visible view is above mSectionHeight. With mSectionHeight 40, top
        // -30 and height 50, the bottom is 20, so the canvas shifts by 20 - 40 = -20 and the
        // header slides up with the outgoing item.
        if ((position + 1) < mData.size() && null != currentTag && !currentTag.equals(mData.get(position + 1).getSection()) && (childView.getHeight() + childView.getTop()) < mSectionHeight) {
            // c.save()保存最初的状态
            // c.translate移动画布Y轴位置（或者视觉上是移动Canvas的上下背景颜色和头部文字）来达到 --Header切顶效果
            c.save();
            transformed = true;
            c.translate(0, (childView.getHeight() + childView.getTop()) - mSectionHeight);
        }
        // The pinned band is anchored to the list's top padding, not to the child's position, so
        // it stays fixed unless the canvas was translated above.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + mSectionHeight, mBgPaint);
        mTextPaint.getTextBounds(currentTag, 0, currentTag.length(), mBounds);
        // The baseline sits at the band bottom less half the band height plus half the text
        // height. With height 40 and text height 14, that is top + 40 - (20 - 7) = top + 27, using
        // integer division.
        c.drawText(currentTag, childView.getPaddingLeft(), parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2), mTextPaint);
        // restore runs only when save ran, which keeps the canvas save count balanced.
        if (transformed) {
            //完成Header切顶效果后，restore()恢复到之前的状态
            c.restore();
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        // Positions outside mData keep the default offsets from super.
        if (mData == null || mData.isEmpty() || position > (mData.size() - 1) || position < 0) {
            return;
        }
        // The top inset equals mSectionHeight, which is exactly the gap that drawSection fills
        // above the view.
        if (position == 0) {
            //设置第一个Item的偏移量(第一个Item不需要范围内偏移)
            outRect.set(0, mSectionHeight, 0, 0);
        } else if (null != mData.get(position).getSection() && !mData.get(position).getSection().equals(mData.get(position - 1).getSection())) {
            //设置其他Item的偏移量(需要判断范围，避免不是同一标签的item也被偏移)
            outRect.set(0, mSectionHeight, 0, 0);
        }
    }

    public void setData(List<City> mData) {
        this.mData = mData;
    }
}
