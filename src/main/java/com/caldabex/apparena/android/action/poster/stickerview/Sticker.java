package com.caldabex.apparena.android.action.poster.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 图片贴纸
 * A picture placed on StickerLayout. Its matrix holds where it is, how big and how far turned.
 */
public class Sticker {
    private final Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int mMaxSize;
    boolean mEdit;// 是否编辑状态

    public Sticker(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        // A new sticker is at most half the screen width on its longer side.
        mMaxSize = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    Bitmap getBitmap() {
        return mBitmap;
    }

    Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * Puts the sticker at the centre of a layout of the given size.
     */
    void initPosition(int layoutWidth, int layoutHeight) {
        mMatrix.reset();
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scale = Math.min(1f, mMaxSize * 1f / Math.max(width, height));
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((layoutWidth - width * scale) / 2, (layoutHeight - height * scale) / 2);
    }

    /**
     * Corners in layout coordinates: left-top, right-top, right-bottom, left-bottom.
     */
    float[] getMappedPoints() {
        float[] points = new float[]{0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        mMatrix.mapPoints(points);
        return points;
    }

    float[] getMappedCenter() {
        float[] center = new float[]{mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(center);
        return center;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0 && point[1] <= mBitmap.getHeight();
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    void release() {
        if (!mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
