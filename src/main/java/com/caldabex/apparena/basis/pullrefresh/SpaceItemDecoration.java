/*
 * Computes per-item insets that give equal gaps between list or grid items, and can paint those
 * insets with a solid color. In grid mode the gap is split between neighbouring columns by column
 * index, so every column gets the same total inset. In linear mode each item gets the gap after
 * it, plus edge gaps when requested. onDraw fills the decoration insets the layout manager reports
 * around each visible child.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/网格的间隔，可给间隔填充颜色。
 * spanCount 大于 0 时按网格处理（orientation 不起作用），否则按 orientation 在相邻 item 之间留出间隔。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSpace; // 间隔大小 px
    private final int mSpanCount; // 网格列数，0 为线性列表
    private final boolean mIncludeEdge; // 是否在列表边缘也留出间隔
    /**
     * Only created when a color other than -1 is passed.
     */
    private Paint mPaint; // 为 null 时不绘制颜色

    /**
     * @param context     上下文
     * @param orientation 线性列表方向，LinearLayoutManager.VERTICAL / HORIZONTAL
     * @param color       间隔颜色，-1 不绘制
     * @param space       间隔大小 px
     * @param spanCount   网格列数，0 为线性列表
     * @param includeEdge 是否在列表边缘也留出间隔
     */
    public SpaceItemDecoration(Context context, int orientation, int color, int space, int spanCount, boolean includeEdge) {
        mOrientation = orientation;
        mSpace = space;
        mSpanCount = spanCount;
        mIncludeEdge = includeEdge;
        if (color != -1) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, keep zero insets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        if (mSpanCount > 0) {
            // Deriving the column from position assumes every item takes exactly one span.
            int column = position % mSpanCount;
            if (mIncludeEdge) {
                // Each column gets left + right = space + space / spanCount, and neighbouring
                // right + left pairs add up to space. With spanCount 3 and space 30 the columns
                // get (30,10), (20,20), (10,30).
                outRect.left = mSpace - column * mSpace / mSpanCount;
                outRect.right = (column + 1) * mSpace / mSpanCount;
                // Only the first row gets a top gap; every row gets a bottom gap.
                outRect.top = position < mSpanCount ? mSpace : 0;
                outRect.bottom = mSpace;
            } else {
                // Outer edges get 0 and inner gaps still add up to space; with spanCount 3 and
                // space 30 the columns get (0,20), (10,10), (20,0).
                outRect.left = column * mSpace / mSpanCount;
                outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
                // The gap goes above every row except the first.
                outRect.top = position >= mSpanCount ? mSpace : 0;
            }
            return;
        }
        boolean first = position == 0;
        // itemCount comes from State, so it counts adapter items rather than visible children.
        boolean last = position == itemCount - 1;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Vertical lists get a gap below each item except the last; with includeEdge they also
            // get one above the first item and below the last.
            outRect.top = first && mIncludeEdge ? mSpace : 0;
            outRect.bottom = !last || mIncludeEdge ? mSpace : 0;
        } else {
            // Any orientation other than vertical is handled as horizontal, using left and right
            // the same way.
            outRect.left = first && mIncludeEdge ? mSpace : 0;
            outRect.right = !last || mIncludeEdge ? mSpace : 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mPaint == null || parent.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Translation is added so the painted gap follows items during move animations.
            int childLeft = child.getLeft() + Math.round(child.getTranslationX());
            int childTop = child.getTop() + Math.round(child.getTranslationY());
            int childRight = child.getRight() + Math.round(child.getTranslationX());
            int childBottom = child.getBottom() + Math.round(child.getTranslationY());
            // The layout manager's decoration sizes cover the full insets of this child.
            int left = childLeft - layoutManager.getLeftDecorationWidth(child);
            int top = childTop - layoutManager.getTopDecorationHeight(child);
            int right = childRight + layoutManager.getRightDecorationWidth(child);
            int bottom = childBottom + layoutManager.getBottomDecorationHeight(child);
            //四周的间隔区域
            c.drawRect(left, top, childLeft, bottom, mPaint);
            c.drawRect(childRight, top, right, bottom, mPaint);
            // Top and bottom strips cover only the child's width, since the side strips already
            // fill the corners.
            c.drawRect(childLeft, top, childRight, childTop, mPaint);
            c.drawRect(childLeft, childBottom, childRight, bottom, mPaint);
        }
    }
}
