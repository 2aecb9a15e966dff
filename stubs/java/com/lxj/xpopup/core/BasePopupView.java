/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * A popup is a full-screen FrameLayout shown in its own Dialog window. On the first show() it
 * inflates getImplLayoutId() into itself and calls onCreate(); the content is placed by the popup
 * kind (center, bottom, top-left, or under the Builder's atView) over a shade.
 */
public class BasePopupView extends FrameLayout {
    private static final int SHADE_COLOR = 0x80000000;

    /** Options filled in by XPopup.Builder; public only because the Builder lives in another package. */
    public static class PopupInfo {
        public boolean destroyOnDismiss, autoOpenSoftInput, hasBlurBg;
        public boolean dismissOnTouchOutside = true, hasShadowBg = true, autoFocusEditText = true;
        public boolean moveUpToKeyboard = true, requestFocus = true;
        public int maxWidth, maxHeight;
        public View atView;
        public PopupAnimation animation;
        public SimpleCallback callback;
    }

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog mDialog;
    private boolean mCreated;
    private boolean mShowing;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Return true when the back key was handled; otherwise the popup is dismissed. */
    protected boolean onBackPressed() {
        return false;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    public boolean isDismiss() {
        return !mShowing;
    }

    public BasePopupView show() {
        if (mShowing) {
            return this;
        }
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mShowing = true;
        mDialog.show();
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        // The content is inflated, placed and focused in the same call that shows the dialog, so
        // onShow runs at once in this stub, unlike XPopup, which calls onShow only after its show
        // animation finishes.
        placeContent();
        if (popupInfo.autoFocusEditText || popupInfo.autoOpenSoftInput) {
            EditText editText = findEditText(this);
            if (editText != null) {
                editText.requestFocus();
            }
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // onDismiss and the callback run straight after the dialog closes in this stub, unlike
        // XPopup, which calls them after its dismiss animation ends.
        onDismiss();
        if (popupInfo.callback != null) {
            popupInfo.callback.onDismiss(this);
        }
        if (popupInfo.destroyOnDismiss) {
            // A destroyed popup starts from scratch if it is shown again.
            mDialog = null;
            removeAllViews();
            mCreated = false;
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && !onBackPressed()) {
                dismiss();
            }
            return true;
        });
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog.setContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!popupInfo.requestFocus) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            if (popupInfo.animation == PopupAnimation.NoAnimation) {
                window.setWindowAnimations(0);
            }
            int softInput = popupInfo.moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            if (popupInfo.autoOpenSoftInput) {
                softInput |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setSoftInputMode(softInput);
        }
        return dialog;
    }

    /** Puts the content where this kind of popup shows it and draws the shade behind it. */
    private void placeContent() {
        int gravity = Gravity.CENTER;
        if (this instanceof BottomPopupView) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (this instanceof PositionPopupView || this instanceof PartShadowPopupView) {
            gravity = Gravity.TOP | Gravity.START;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                lp.gravity = gravity;
                child.setLayoutParams(lp);
            }
        }
        // hasBlurBg gives the same flat translucent shade as hasShadowBg in this stub, unlike
        // XPopup, which blurs the screen behind the popup.
        boolean shade = popupInfo.hasShadowBg || popupInfo.hasBlurBg;
        setBackground(shade ? new ColorDrawable(SHADE_COLOR) : null);
        View anchor = popupInfo.atView;
        if (this instanceof PartShadowPopupView && anchor != null) {
            // Content starts right under the anchor; only the area below it is shaded.
            post(() -> {
                int[] anchorPos = new int[2];
                int[] myPos = new int[2];
                anchor.getLocationOnScreen(anchorPos);
                getLocationOnScreen(myPos);
                int top = Math.max(0, anchorPos[1] + anchor.getHeight() - myPos[1]);
                setPadding(0, top, 0, 0);
                setBackground(shade ? new InsetDrawable(new ColorDrawable(SHADE_COLOR), 0, top, 0, 0) : null);
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            boolean tooWide = maxWidth > 0 && width > maxWidth;
            boolean tooHigh = maxHeight > 0 && height > maxHeight;
            if (tooWide || tooHigh) {
                child.measure(MeasureSpec.makeMeasureSpec(tooWide ? maxWidth : width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(tooHigh ? maxHeight : height, MeasureSpec.EXACTLY));
            }
        }
    }

    /** Taps on the shade (outside every content child) dismiss the popup when allowed. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside
                && !isOnContent(event.getX(), event.getY())) {
            dismiss();
        }
        return true;
    }

    private boolean isOnContent(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
