/*
 * Describes one non-data row for a list adapter: where it is inserted, its view type, and the
 * single holder that renders it.
 */
package com.caldabex.apparena.basis.pullrefresh;

/**
 * 列表中数据以外的行（统计、入口等），按位置插入列表。
 */
public class OtherViewItem {
    /**
     * 插入的位置，-1 表示放在所有数据之后（加载更多之前）。
     */
    public int position;
    /**
     * 该行的 viewType，列表内每个 OtherViewItem 需唯一。
     */
    public int viewType;
    /**
     * 渲染该行的 holder，整个列表只用这一个实例。
     */
    public BaseViewHolder holder;

    public OtherViewItem(int position, int viewType, BaseViewHolder holder) {
        this.position = position;
        this.viewType = viewType;
        this.holder = holder;
    }
}
