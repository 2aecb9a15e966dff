/* Stand-in for the XPopup library (not served by the registry): only the members this app calls. */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

/** Entry point: new XPopup.Builder(context)...asCustom(popup).show(). */
public class XPopup {
    private XPopup() {
    }

    /** Collects popup options and hands them to the popup it builds. */
    public static class Builder {
        private final Context mContext;
        private final BasePopupView.PopupInfo mInfo = new BasePopupView.PopupInfo();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            mInfo.destroyOnDismiss = destroy;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            mInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocus) {
            mInfo.autoFocusEditText = autoFocus;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            mInfo.autoOpenSoftInput = open;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUp) {
            mInfo.moveUpToKeyboard = moveUp;
            return this;
        }

        public Builder isRequestFocus(boolean requestFocus) {
            mInfo.requestFocus = requestFocus;
            return this;
        }

        /** Drag-to-close is not offered by the stand-in; the flag is accepted and ignored. */
        public Builder enableDrag(boolean enable) {
            return this;
        }

        /** Attached popups here are full width, so horizontal centring has no effect. */
        public Builder isCenterHorizontal(boolean center) {
            return this;
        }

        public Builder hasShadowBg(boolean shadow) {
            mInfo.hasShadowBg = shadow;
            return this;
        }

        /** There is no blur on the stand-in; a blurred background is drawn as the shade. */
        public Builder hasBlurBg(boolean blur) {
            mInfo.hasBlurBg = blur;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            mInfo.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            mInfo.maxHeight = maxHeight;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            mInfo.animation = animation;
            return this;
        }

        public Builder atView(View view) {
            mInfo.atView = view;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            mInfo.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = mInfo;
            return popupView;
        }

        /**
         * The library shows its own styled list popup. This stub instead stacks plain TextView
         * rows in a LinearLayout with no scrolling, under an optional bold title.
         */
        public BasePopupView asCenterList(String title, String[] data, OnSelectListener listener) {
            return asCustom(new CenterListPopup(mContext, title, data, listener));
        }
    }

    /** A centred white list: the title, then one row per item; a tap closes it and reports the row. */
    private static class CenterListPopup extends CenterPopupView {
        private final String mTitle;
        private final String[] mData;
        private final OnSelectListener mListener;

        CenterListPopup(Context context, String title, String[] data, OnSelectListener listener) {
            super(context);
            mTitle = title;
            mData = data;
            mListener = listener;
        }

        @Override
        protected void onCreate() {
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (mTitle != null) {
                TextView title = createRow(mTitle);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.getPaint().setFakeBoldText(true);
                list.addView(title);
            }
            for (int i = 0; i < mData.length; i++) {
                final int position = i;
                TextView row = createRow(mData[i]);
                row.setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelect(position, mData[position]);
                    }
                });
                list.addView(row);
            }
            int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
            addView(list, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private TextView createRow(String text) {
            TextView row = new TextView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setText(text);
            return row;
        }
    }
}
