/*
 * Describes one toolbar entry. An entry acts through a click runnable, a JavaScript command string
 * in order, a list of child entries, or a drawn swatch in shapeBg, and it can carry an icon
 * resource and mutable checked-state flags.
 */
package com.caldabex.apparena.android.action.article;

import android.graphics.drawable.GradientDrawable;

import java.util.List;

public class ToolActionItem {
    public static final int FLAG_ONLY = 1;

    public String name;
    public Runnable clickRunable;
    public int icon;
    public List<ToolActionItem> mChilds;
    public String order;
    public int mFlag;
    public boolean checked;
    public boolean lastChecked;
    /**
     * Defaults to true. Only the (name, Runnable, boolean) constructor changes it, and
     * RichTextEditConfig passes false for its three action tools.
     */
    public boolean needCheckedFlag = true;
    /**
     * Also true by default; RichTextEditConfig clears it on the font-size children.
     */
    public boolean ifCanNotChecked = true;
    public GradientDrawable shapeBg;

    public ToolActionItem(String name, Runnable clickRunable, boolean needCheckedFlag) {
        this.name = name;
        this.clickRunable = clickRunable;
        this.needCheckedFlag = needCheckedFlag;
    }

    /**
     * Constructors leave every field they do not set at its default: null references, zero icon
     * and flag, false checked states, and true for the two flags above.
     */
    public ToolActionItem(String name, Runnable clickRunable) {
        this.name = name;
        this.clickRunable = clickRunable;
    }

    public ToolActionItem(String name) {
        this.name = name;
    }

    public ToolActionItem(String name, String order) {
        this.name = name;
        this.order = order;
    }

    public ToolActionItem(String name, String order, boolean checked) {
        this.name = name;
        this.order = order;
        this.checked = checked;
    }

    public ToolActionItem(String name, String order, int flag) {
        this.name = name;
        this.order = order;
        this.mFlag = flag;
    }

    public ToolActionItem(String name, List<ToolActionItem> mChilds) {
        this.name = name;
        this.mChilds = mChilds;
    }

    public ToolActionItem(String name, List<ToolActionItem> mChilds, int icon) {
        this.name = name;
        this.mChilds = mChilds;
        this.icon = icon;
    }

    public ToolActionItem(String name, GradientDrawable shapeBg) {
        this.name = name;
        this.shapeBg = shapeBg;
    }

    public ToolActionItem(String name, GradientDrawable shapeBg, boolean checked) {
        this.name = name;
        this.checked = checked;
        this.shapeBg = shapeBg;
    }
}
