/*
 * Common contract for anything that supplies a root view, such as the pages in PagerAdapter.
 */
package com.caldabex.apparena.basis.holder;

import android.view.View;

/**
 * ViewHolder统一提供接口，用于获取rootView
 */

public interface IViewHolder {
    View getRootView();
}
