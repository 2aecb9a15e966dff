/*
 * A custom view that holds Sticker objects in a list whose order is the draw order: the last
 * sticker is drawn on top and hit-tested first. onTouchEvent is a small state machine. ACTION_DOWN
 * chooses the delete button, the rotate handle or a sticker body and sets mMode, ACTION_MOVE
 * applies that mode to mCurrentSticker's matrix, and release reports the drop to IEditTrash.
 * addSticker, the touch handling and clearEditStatus set the mEdit flags and mCurrentSticker
 * together, so that at most one sticker shows its frame.
 */
package com.caldabex.apparena.android.action.poster.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.caldabex.apparena.android.action.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片贴纸层
 * Draws the picture stickers over the poster. A touched sticker enters edit status (frame, rotate
 * handle at its right-bottom corner and, with setNeedDelBtn(true), a delete button at its
 * left-top corner). One finger drags it, the rotate handle or two fingers scale and turn it, and
 * dropping it on the trash area deletes it.
 */
public class StickerLayout extends View {
    /**
     * The mode decides what ACTION_MOVE does to the current sticker: NONE ignores moves, DRAG
     * translates, ROTATE scales and turns it about its centre following the handle, and ZOOM
     * follows two fingers.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;// 拖动旋转按钮
    private static final int MODE_ZOOM = 3;// 双指缩放旋转

    private final List<Sticker> mStickers = new ArrayList<>();
    /**
     * The sticker in edit status that touches act on, or null when none is selected.
     */
    private Sticker mCurrentSticker;
    private boolean mNeedDelBtn = true;
    private IEditTrash mEditTrash;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mDelIcon;
    private final Drawable mRotateIcon;
    private final int mIconSize;
    /**
     * A drag begins only after the finger moves this far from the down point, so a plain tap never
     * nudges a sticker.
     */
    private final int mTouchSlop;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    private float mDownX, mDownY;
    private boolean mMoved;
    /**
     * Finger distance and angle from the previous event; scaleAndRotate applies the change
     * relative to these values and then replaces them.
     */
    private float mLastDistance;
    private float mLastAngle;

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The frame stroke is one density unit, which is 1 dp.
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mDelIcon = ContextCompat.getDrawable(context, R.drawable.poster_edit_delete);
        mRotateIcon = ContextCompat.getDrawable(context, R.drawable.poster_edit_rotate);
        // The icons are 24 dp, for example 72 px at density 3.
        mIconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNeedDelBtn(boolean needDelBtn) {
        mNeedDelBtn = needDelBtn;
        invalidate();
    }

    public void setEditTrash(IEditTrash editTrash) {
        mEditTrash = editTrash;
    }

    /**
     * The new sticker is centred, on top and in edit status. A picture that could not be decoded
     * is not added.
     */
    public void addSticker(Sticker sticker) {
        if (sticker == null || sticker.getBitmap() == null) {
            return;
        }
        // Centring uses the current view size. Before layout, getWidth and getHeight are 0, so the
        // sticker is centred on the view's origin instead.
        sticker.initPosition(getWidth(), getHeight());
        for (Sticker item : mStickers) {
            item.mEdit = false;
        }
        sticker.mEdit = true;
        mCurrentSticker = sticker;
        mStickers.add(sticker);
        invalidate();
    }

    public void removeSticker(Sticker sticker) {
        // The bitmap is recycled only if the sticker was in this layout's list, so a sticker that
        // was never added keeps its bitmap.
        if (mStickers.remove(sticker)) {
            sticker.release();
        }
        // Clearing the current sticker and the mode stops later move events from acting on the
        // removed sticker.
        if (mCurrentSticker == sticker) {
            mCurrentSticker = null;
            mMode = MODE_NONE;
        }
        invalidate();
    }

    public void removeAllSticker() {
        // Recycling makes these bitmaps unusable, so the stickers cannot be added again
        // afterwards.
        for (Sticker sticker : mStickers) {
            sticker.release();
        }
        mStickers.clear();
        mCurrentSticker = null;
        mMode = MODE_NONE;
        invalidate();
    }

    /**
     * Hides frames and buttons, e.g. before the poster is drawn into a picture.
     */
    public void clearEditStatus() {
        for (Sticker sticker : mStickers) {
            sticker.mEdit = false;
        }
        mCurrentSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        // This second pass draws frames and icons after all the bitmaps, so the edited sticker's
        // frame stays visible even under stickers drawn above it.
        for (Sticker sticker : mStickers) {
            if (!sticker.mEdit) {
                continue;
            }
            float[] points = sticker.getMappedPoints();
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.close();
            canvas.drawPath(path, mBorderPaint);
            // points[4..5] is the right-bottom corner and points[0..1] the left-top corner,
            // matching the hit tests in onTouchEvent.
            drawIcon(canvas, mRotateIcon, points[4], points[5]);
            if (mNeedDelBtn) {
                drawIcon(canvas, mDelIcon, points[0], points[1]);
            }
        }
    }

    private void drawIcon(Canvas canvas, Drawable icon, float centerX, float centerY) {
        if (icon == null) {
            return;
        }
        int half = mIconSize / 2;
        // The icon is centred on the corner. For example, corner (100,200) with a 72 px icon gives
        // half 36 and bounds 64,164,136,236.
        icon.setBounds((int) centerX - half, (int) centerY - half, (int) centerX + half, (int) centerY + half);
        icon.draw(canvas);
    }

    private boolean isInIcon(float iconX, float iconY, float x, float y) {
        // The hit square reaches a full icon size from the corner, twice the drawn half-size. A 72
        // px icon therefore reacts within a 144 px square.
        return Math.abs(x - iconX) <= mIconSize && Math.abs(y - iconY) <= mIconSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMode = MODE_NONE;
                // The buttons are tested before any sticker body, and delete before rotate, so a
                // corner touch goes to a button even when another sticker lies beneath it.
                if (mCurrentSticker != null) {
                    float[] points = mCurrentSticker.getMappedPoints();
                    if (mNeedDelBtn && isInIcon(points[0], points[1], x, y)) {
                        // The delete happens on the down event itself. removeSticker resets the
                        // mode and the current sticker, so the rest of the gesture does nothing.
                        removeSticker(mCurrentSticker);
                        return true;
                    }
                    if (isInIcon(points[4], points[5], x, y)) {
                        mMode = MODE_ROTATE;
                        float[] center = mCurrentSticker.getMappedCenter();
                        // Baseline for the handle gesture: distance and angle from the sticker
                        // centre to the finger.
                        mLastDistance = distance(center[0], center[1], x, y);
                        mLastAngle = angle(center[0], center[1], x, y);
                        return true;
                    }
                }
                Sticker touched = null;
                // Searching from the end of the list finds the topmost sticker under the finger
                // first.
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    if (mStickers.get(i).contains(x, y)) {
                        touched = mStickers.get(i);
                        break;
                    }
                }
                if (touched == null) {
                    // Touches outside every sticker go to the views below.
                    clearEditStatus();
                    // Returning false on the down event means this view gets no further events of
                    // the gesture, so they reach the views beneath it.
                    return false;
                }
                for (Sticker sticker : mStickers) {
                    sticker.mEdit = sticker == touched;
                }
                // 选中的贴纸置顶
                mStickers.remove(touched);
                mStickers.add(touched);
                mCurrentSticker = touched;
                mMode = MODE_DRAG;
                // Keeps a scrolling parent from taking over the gesture while a sticker is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointers 0 and 1 set the zoom baseline, and a second finger does nothing when no
                // sticker is selected.
                if (mCurrentSticker != null && event.getPointerCount() >= 2) {
                    mMode = MODE_ZOOM;
                    mLastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mLastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentSticker == null) {
                    return true;
                }
                if (mMode == MODE_DRAG) {
                    // The slop is measured from the down point, but each later move is applied
                    // from the previous point, so the drag starts from where the finger is after
                    // crossing the slop.
                    if (!mMoved && distance(mDownX, mDownY, x, y) < mTouchSlop) {
                        return true;
                    }
                    mMoved = true;
                    mCurrentSticker.getMatrix().postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    if (mEditTrash != null) {
                        // Raw coordinates are used because IEditTrash works in screen coordinates.
                        mEditTrash.triggerTrash(true, mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY()));
                    }
                    invalidate();
                } else if (mMode == MODE_ROTATE) {
                    float[] center = mCurrentSticker.getMappedCenter();
                    // The handle scales by the ratio of distances from the centre; a finger moving
                    // from 100 px to 150 px away enlarges the sticker by 1.5.
                    scaleAndRotate(center[0], center[1], distance(center[0], center[1], x, y), angle(center[0], center[1], x, y));
                } else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float[] center = mCurrentSticker.getMappedCenter();
                    scaleAndRotate(center[0], center[1],
                            distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends zooming, and the finger that remains does not
                // start a drag because the mode is NONE.
                if (mMode == MODE_ZOOM) {
                    mMode = MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that actually moved reports to the trash. CANCEL never deletes and
                // only hides the trash.
                if (mMode == MODE_DRAG && mMoved && mEditTrash != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY())) {
                        mEditTrash.requestDelete(mCurrentSticker);
                    } else {
                        mEditTrash.triggerTrash(false, false);
                    }
                }
                mMode = MODE_NONE;
                mMoved = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scaleAndRotate(float centerX, float centerY, float distance, float angle) {
        // Skips scaling when the baseline distance is 0, for example when the handle touch lands
        // exactly on the centre, which avoids dividing by zero.
        if (mLastDistance > 0) {
            // Example: a distance change from 100 to 120 scales by 1.2 about the centre, and an
            // angle change from 30 to 45 rotates by 15 degrees.
            float scale = distance / mLastDistance;
            mCurrentSticker.getMatrix().postScale(scale, scale, centerX, centerY);
        }
        mCurrentSticker.getMatrix().postRotate(angle - mLastAngle, centerX, centerY);
        mLastDistance = distance;
        mLastAngle = angle;
        invalidate();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // atan2 gives degrees in (-180, 180]. Crossing that edge, for example from 179 to -179,
        // rotates by -358, which ends in the same position as +2.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
