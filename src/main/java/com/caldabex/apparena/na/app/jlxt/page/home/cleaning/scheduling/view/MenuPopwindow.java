/*
 * A PopupWindow built from a list of MenuPopwindowBean entries. The constructor inflates one row
 * per entry into the menu container in list order, and wires each row to dismiss the window before
 * running that row's callback. The window has a fixed pixel width and a wrap-content height, and
 * it closes on touches outside it. showPopupWindow toggles it, placing it below the anchor with
 * their right edges aligned.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.widget.IconFontTextView;

import java.util.List;

/**
 * Describe: 下拉菜单，显示在点击的 View 下方并与其右边对齐。点击菜单项先关闭菜单再执行对应操作。
 */
public class MenuPopwindow extends PopupWindow {

    /**
     * 菜单项
     */
    public static class MenuPopwindowBean {
        /**
         * 字体图标的 16 进制编码，为空时不显示图标
         */
        public String icon;
        public String name;
        /**
         * May be null, in which case tapping the row only closes the menu.
         */
        public Runnable clickCallback;
        /**
         * 是否隐藏下方的分割线（最后一项）
         */
        public boolean hideLine;

        /**
         * Entry with an icon, with the divider shown.
         */
        public MenuPopwindowBean(String icon, String name, Runnable clickCallback) {
            this(icon, name, clickCallback, false);
        }

        public MenuPopwindowBean(String icon, String name, Runnable clickCallback, boolean hideLine) {
            this.icon = icon;
            this.name = name;
            this.clickCallback = clickCallback;
            this.hideLine = hideLine;
        }

        /**
         * Text-only entry: no icon, divider shown.
         */
        public MenuPopwindowBean(String name, Runnable clickCallback) {
            this(null, name, clickCallback, false);
        }

        public MenuPopwindowBean(String name, Runnable clickCallback, boolean hideLine) {
            this(null, name, clickCallback, hideLine);
        }
    }

    /**
     * @param width 菜单宽度（px）
     */
    public MenuPopwindow(Activity activity, int width, List<MenuPopwindowBean> menuList) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.popup_menu_window, null);
        LinearLayout llMenuContainer = contentView.findViewById(R.id.ll_menu_container);
        // Rows are added in list order; an empty list gives an empty menu.
        for (final MenuPopwindowBean menuPopwindowBean : menuList) {
            View itemView = inflater.inflate(R.layout.holder_menu_popwindow_item, llMenuContainer, false);
            IconFontTextView iftvIcon = itemView.findViewById(R.id.iftv_icon);
            // A null or empty icon hides the icon view, so the name stands alone.
            if (TextUtils.isEmpty(menuPopwindowBean.icon)) {
                iftvIcon.setVisibility(View.GONE);
            } else {
                iftvIcon.setTextImg2(menuPopwindowBean.icon);
            }
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(menuPopwindowBean.name);
            itemView.findViewById(R.id.v_line).setVisibility(menuPopwindowBean.hideLine ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the callback runs, so the callback always finds it
                    // dismissed.
                    dismiss();
                    if (menuPopwindowBean.clickCallback != null) {
                        menuPopwindowBean.clickCallback.run();
                    }
                }
            });
            llMenuContainer.addView(itemView);
        }
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击菜单外部关闭
        setFocusable(true);
        // Being focusable, accepting outside touches and having a non-null background together let
        // a touch outside the window dismiss it. The transparent drawable adds nothing visible.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示在 anchor 下方，再次调用时关闭
     */
    public void showPopupWindow(View anchor) {
        // A second call while the menu is showing closes it instead of reopening it.
        if (isShowing()) {
            dismiss();
            return;
        }
        // xoff shifts the menu left by the width difference so the right edges line up: an anchor
        // of 300 px and a menu of 400 px give an xoff of -100.
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }
}
