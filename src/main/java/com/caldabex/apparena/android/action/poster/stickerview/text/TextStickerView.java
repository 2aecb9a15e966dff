/*
 * A view that draws one text sticker. onMeasure wraps the text in a StaticLayout sized to its
 * widest line plus padding, and onDraw paints that layout and, in edit status, a dashed frame and
 * a delete icon. A drag moves the whole view through translationX/Y rather than its layout
 * position and reports each move to IEditTrash. On release, the sticker is deleted on the trash,
 * sends an edit click if it was already in edit status, or otherwise enters edit status. setText
 * restyles the text, re-measures the view and always puts it back in edit status.
 */
package com.caldabex.apparena.android.action.poster.stickerview.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.poster.stickerview.IEditTrash;

/**
 * 文字贴纸
 * Draws one text (colour "#RRGGBB", size in sp, font family name) with a dashed frame while in
 * edit status. It is dragged with one finger and deleted by dropping it on the trash area. A tap
 * puts it in edit status; a tap in edit status asks to edit the text.
 */
public class TextStickerView extends View {
    /**
     * Font size in sp used when none or a non-positive one is given.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;

    /**
     * When this is false, the delete icon is not drawn and a touch on its corner starts a normal
     * drag instead.
     */
    public boolean mNeedDelBtn = true;

    /**
     * An empty colour draws black and an empty font uses the default typeface; see applyTextStyle.
     */
    private String mText = "";
    private String mTextColor = "";
    private String mTextFont = "";
    private int mTextSize = DEFAULT_TEXT_SIZE;

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mDelIcon;
    /**
     * 12 dp of padding around the text; the dashed frame runs halfway into it.
     */
    private final int mPadding;
    private final int mIconSize;
    private final int mTouchSlop;
    /**
     * Built in onMeasure and null before the first measure, so onDraw skips the text until then.
     */
    private StaticLayout mTextLayout;

    /**
     * Starts true, so a newly added sticker shows its frame straight away.
     */
    private boolean mEdit = true;// 是否编辑状态
    private IEditTrash mEditTrash;
    private OnEditClickListener mOnEditClickListener;

    /**
     * The drag uses raw screen coordinates and the translation at the down event. Local
     * coordinates would shift because the view itself moves under the finger.
     */
    private float mDownRawX, mDownRawY;
    private float mDownTranslationX, mDownTranslationY;
    private boolean mMoved;

    public interface OnEditClickListener {
        void onEditClick(View view);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPadding = (int) (12 * density);
        mIconSize = (int) (20 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        // The dash pattern is 4 dp drawn and 3 dp gap.
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        mDelIcon = ContextCompat.getDrawable(context, R.drawable.poster_edit_delete);
        applyTextStyle();
    }

    public void setEditTrash(IEditTrash editTrash) {
        mEditTrash = editTrash;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        mOnEditClickListener = onEditClickListener;
    }

    public String getmText() {
        return mText;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public String getTextFont() {
        return mTextFont;
    }

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * @param fontSize size in sp; 0 or less keeps 14
     * @param font     font family name such as "serif"; empty for the default font
     */
    public void setText(String text, String color, int fontSize, String font) {
        mText = text == null ? "" : text;
        mTextColor = color == null ? "" : color;
        // A size of 0 or less falls back to 14 sp.
        mTextSize = fontSize > 0 ? fontSize : DEFAULT_TEXT_SIZE;
        mTextFont = font == null ? "" : font;
        applyTextStyle();
        mEdit = true;
        // The view's size depends on the text and style, so a new measure is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void clearEditStatus() {
        mEdit = false;
        invalidate();
    }

    private void applyTextStyle() {
        int color = Color.BLACK;
        try {
            if (!TextUtils.isEmpty(mTextColor)) {
                // Color.parseColor also accepts names such as "red". A string it rejects, such as
                // "#GG0000", leaves the colour black.
                color = Color.parseColor(mTextColor);
            }
        } catch (IllegalArgumentException e) {
        }
        mTextPaint.setColor(color);
        // Converts sp to pixels; for example 14 sp at a scaled density of 3 gives 42 px.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                getResources().getDisplayMetrics()));
        mTextPaint.setTypeface(TextUtils.isEmpty(mTextFont) ? Typeface.DEFAULT : Typeface.create(mTextFont, Typeface.NORMAL));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent, the screen width is used as the limit.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // Kept at 1 or more so that StaticLayout always gets a positive width.
        int textMaxWidth = Math.max(1, maxWidth - mPadding * 2);
        int textWidth = 0;
        // Splitting with -1 keeps empty trailing lines. The width is the widest line, and lines
        // longer than the cap wrap inside the StaticLayout.
        for (String line : mText.split("\n", -1)) {
            textWidth = Math.max(textWidth, (int) Math.ceil(mTextPaint.measureText(line)));
        }
        // Example: with a 1080 px limit and 36 px padding the cap is 1008, so lines of 300 and 500
        // px give a text width of 500 and a view width of 572.
        textWidth = Math.max(1, Math.min(textWidth, textMaxWidth));
        mTextLayout = new StaticLayout(mText, mTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        setMeasuredDimension(textWidth + mPadding * 2, mTextLayout.getHeight() + mPadding * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTextLayout != null) {
            canvas.save();
            canvas.translate(mPadding, mPadding);
            mTextLayout.draw(canvas);
            canvas.restore();
        }
        if (mEdit) {
            // The frame is inset by half the padding, for example 18 px when the padding is 36 px.
            float inset = mPadding / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mBorderPaint);
            if (mNeedDelBtn && mDelIcon != null) {
                // The delete icon sits in the view's top-left corner at 20 dp, the same square
                // that onTouchEvent tests.
                mDelIcon.setBounds(0, 0, mIconSize, mIconSize);
                mDelIcon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch in the icon square asks for deletion, and returning false ends the
                // gesture for this view.
                if (mEdit && mNeedDelBtn && event.getX() <= mIconSize && event.getY() <= mIconSize) {
                    if (mEditTrash != null) {
                        mEditTrash.requestDelete(this);
                    }
                    return false;
                }
                mMoved = false;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                // Keeps the parent from intercepting the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Until the finger leaves the slop circle, nothing moves and the release still
                // counts as a tap.
                if (!mMoved && Math.hypot(dx, dy) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                // Sets the position from the translation at the down event plus the total offset,
                // not step by step, so no rounding piles up.
                setTranslationX(mDownTranslationX + dx);
                setTranslationY(mDownTranslationY + dy);
                if (mEditTrash != null) {
                    mEditTrash.triggerTrash(true, mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A moved release either deletes on the trash or hides the trash. A tap while in
                // edit status asks the listener to edit the text, and a tap outside edit status
                // only shows the frame.
                if (mMoved) {
                    if (mEditTrash != null) {
                        if (mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY())) {
                            mEditTrash.requestDelete(this);
                        } else {
                            mEditTrash.triggerTrash(false, false);
                        }
                    }
                } else if (mEdit) {
                    if (mOnEditClickListener != null) {
                        mOnEditClickListener.onEditClick(this);
                    }
                } else {
                    mEdit = true;
                    invalidate();
                }
                mMoved = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag hides the trash and never deletes the sticker.
                if (mMoved && mEditTrash != null) {
                    mEditTrash.triggerTrash(false, false);
                }
                mMoved = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
