/*
 * Lets a list supply its own item view type and ViewHolder for each adapter position.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.view.ViewGroup;

//列表自定义item视图加载接口
public interface IListCustomViewLoader {

    int getCustomItemViewType(int position);

    BaseViewHolder getCustomItemViewHolder(ViewGroup parent, int position);
}
