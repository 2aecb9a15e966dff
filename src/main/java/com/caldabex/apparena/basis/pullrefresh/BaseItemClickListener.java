/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.view.View;

//列表item点击监听, 默认使用的共有这个，要使用到回调，页面直接实现这个“接口”
public interface BaseItemClickListener {
    void onItemClick(View view, int position);
}
