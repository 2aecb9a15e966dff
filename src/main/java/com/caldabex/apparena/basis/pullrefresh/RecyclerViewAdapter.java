/*
 * Adapts a caller-owned list to RecyclerView rows, mixing in extra rows at requested positions,
 * extra rows after the data, and an optional load-more row at the very end. No position map is
 * cached. Each lookup is recomputed from the sorted fixed rows and the current data size, so
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all agree.
 * getItemViewType also records, for each custom view type, the last data index seen, and
 * onCreateViewHolder hands that index to the custom loader. Data rows are bound through the
 * BaseViewHolder held by a ViewHolderItem; other rows are not bound here.
 */
package com.caldabex.apparena.basis.pullrefresh;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.basis.pullrefresh.item.FooterViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用列表适配器：数据行由 getItemViewHolder 创建的 BaseViewHolder 展示，
 * 另可按位置插入其它行（OtherViewItem），以及末尾的加载更多行（FooterViewHolder）。
 * 适配器直接持有传入的 List，外部修改后调用 notifyDataSetChanged 即可。
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types; other-row types and custom types must differ from both so their rows
     * can be told apart.
     */
    private static final int TYPE_ITEM = Integer.MIN_VALUE + 1; // 数据行
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2; // 加载更多

    protected List<T> mData;
    private final boolean mNeedFooter; // 数据不为空时是否在末尾显示加载更多行
    /**
     * Sorted by requested position in the constructor; the position each one actually takes is
     * computed by getFixedPosition.
     */
    private final List<OtherViewItem> mFixedItems = new ArrayList<>(2); // 指定位置的其它行
    /**
     * Kept in the order given, shown one after another following the data and the fixed rows
     * before them.
     */
    private final List<OtherViewItem> mTailItems = new ArrayList<>(1); // 数据之后的其它行
    private final int mSpanCount; // 网格列数，其它行与加载更多行占满一行
    private final IListCustomViewLoader mCustomViewLoader;
    /**
     * Keyed by custom view type; each entry holds the data index most recently reported for that
     * type and the holder last created for it.
     */
    private final SparseArray<ItemTypeInfo> mCustomTypes = new SparseArray<>(); // 自定义类型 -> 最近的位置

    private FooterViewHolder mFooterViewHolder;
    /**
     * Kept even before a footer holder exists, so a holder created later starts in the requested
     * state.
     */
    private boolean mFooterLoading; // 加载更多行当前的状态

    /**
     * @param data             列表数据
     * @param needFooter       是否显示加载更多行
     * @param otherViewItems   其它行，可为 null
     * @param spanCount        网格列数，非网格为 0
     * @param customViewLoader 按位置自定义数据行，可为 null
     */
    public RecyclerViewAdapter(List<T> data, boolean needFooter, List<OtherViewItem> otherViewItems,
                               int spanCount, IListCustomViewLoader customViewLoader) {
        mData = data;
        mNeedFooter = needFooter;
        mSpanCount = spanCount;
        mCustomViewLoader = customViewLoader;
        if (otherViewItems != null) {
            for (OtherViewItem item : otherViewItems) {
                // A negative position means after the data.
                if (item.position < 0) {
                    mTailItems.add(item);
                } else {
                    mFixedItems.add(item);
                }
            }
            // getFixedPosition needs ascending order, because it pushes each item behind the one
            // before it. Items with equal positions keep their input order since Collections.sort
            // is stable.
            Collections.sort(mFixedItems, (o1, o2) -> o1.position - o2.position);
        }
    }

    /**
     * 创建数据行，返回 BaseViewHolder.getViewHolder()
     */
    protected abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent);

    /**
     * 其它行/自定义行的 holder 转为 RecyclerView.ViewHolder，返回 null 时使用 baseViewHolder.getViewHolder()
     */
    protected abstract RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder);

    /**
     * 替换数据（持有传入的 List）并刷新
     */
    public void updateData(List<T> data) {
        // The list is held, not copied; later outside edits appear after the next notify.
        mData = data;
        notifyDataSetChanged();
    }

    private int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    private boolean showFooter() {
        // With no data the load-more row is hidden even when needFooter is set.
        return mNeedFooter && getDataSize() != 0;
    }

    /**
     * 指定位置的其它行实际所在的位置：位置超出数据范围时紧跟在数据后面
     */
    private int getFixedPosition(int index) {
        // Clamping to dataSize + index puts a position beyond the data right after the data and
        // the earlier fixed rows. With 3 data items and fixed positions 1 and 10, index 0 gives 1
        // and index 1 gives min(10, 4) = 4.
        int position = Math.min(mFixedItems.get(index).position, getDataSize() + index);
        if (index > 0) {
            // Keeps fixed rows strictly increasing; two items both asking for position 2 end up at
            // 2 and 3.
            position = Math.max(position, getFixedPosition(index - 1) + 1);
        }
        return position;
    }

    /**
     * @return position 处的其它行，不是其它行时返回 null
     */
    private OtherViewItem getOtherItem(int position) {
        int before = 0;
        for (int i = 0; i < mFixedItems.size(); i++) {
            int fixedPosition = getFixedPosition(i);
            if (fixedPosition == position) {
                return mFixedItems.get(i);
            }
            if (fixedPosition < position) {
                before++;
            }
        }
        // Positions left after the data and the earlier fixed rows map onto the tail list. With 3
        // data items, a fixed row at 1 and one tail row, position 4 has before = 1, so tailIndex =
        // 4 - 1 - 3 = 0.
        int tailIndex = position - before - getDataSize();
        if (tailIndex >= 0 && tailIndex < mTailItems.size()) {
            return mTailItems.get(tailIndex);
        }
        // Also reached for the load-more position, which lies past every tail row.
        return null;
    }

    /**
     * @return position 对应的数据下标，不是数据行时返回 -1
     */
    int getDataIndex(int position) {
        int before = 0;
        for (int i = 0; i < mFixedItems.size(); i++) {
            int fixedPosition = getFixedPosition(i);
            if (fixedPosition == position) {
                return -1;
            }
            if (fixedPosition < position) {
                before++;
            }
        }
        // Subtracting the fixed rows before this position gives the data index; with a fixed row
        // at 1, position 2 maps to data index 1. Indexes at or past the data size belong to tail
        // rows or the footer.
        int index = position - before;
        return index < getDataSize() ? index : -1;
    }

    @Override
    public int getItemCount() {
        return getDataSize() + mFixedItems.size() + mTailItems.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first because the footer is always the last position, which getDataIndex and
        // getOtherItem don't account for.
        if (showFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        int dataIndex = getDataIndex(position);
        if (dataIndex == -1) {
            OtherViewItem otherItem = getOtherItem(position);
            return otherItem != null ? otherItem.viewType : TYPE_ITEM;
        }
        if (mCustomViewLoader != null) {
            // The loader picks the type per data index. RecyclerView asks for the type of a
            // position before creating a holder for it, so the index stored here is the one
            // onCreateViewHolder passes back to the loader.
            int type = mCustomViewLoader.getCustomItemViewType(dataIndex);
            ItemTypeInfo typeInfo = mCustomTypes.get(type);
            if (typeInfo == null) {
                typeInfo = new ItemTypeInfo(type, null);
                mCustomTypes.put(type, typeInfo);
            }
            typeInfo.setPosition(dataIndex);
            return type;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Remembered so showFooter can update it; each newly created footer holder replaces
            // the reference.
            mFooterViewHolder = new FooterViewHolder(parent);
            mFooterViewHolder.show(mFooterLoading);
            return mFooterViewHolder.getViewHolder();
        }
        if (viewType != TYPE_ITEM) {
            // Lookup order is fixed rows, then tail rows, then custom types, so a custom type
            // equal to an other-row type gets the other row's view.
            for (OtherViewItem item : mFixedItems) {
                if (item.viewType == viewType) {
                    return createOtherViewHolder(parent, item.holder);
                }
            }
            for (OtherViewItem item : mTailItems) {
                if (item.viewType == viewType) {
                    return createOtherViewHolder(parent, item.holder);
                }
            }
            ItemTypeInfo typeInfo = mCustomTypes.get(viewType);
            if (typeInfo != null && mCustomViewLoader != null) {
                // Uses the data index last recorded by getItemViewType for this type, and stores
                // the returned holder in the type's entry.
                BaseViewHolder holder = mCustomViewLoader.getCustomItemViewHolder(parent, typeInfo.getPosition());
                typeInfo.setHolder(holder);
                return createOtherViewHolder(parent, holder);
            }
        }
        // Plain data rows, and any type not matched above, get the subclass's data holder.
        return getItemViewHolder(parent);
    }

    private RecyclerView.ViewHolder createOtherViewHolder(ViewGroup parent, BaseViewHolder holder) {
        // The subclass hook gets the first chance to supply the ViewHolder; null falls back to the
        // holder's own.
        RecyclerView.ViewHolder viewHolder = getCustomItemViewHolder(parent, holder);
        if (viewHolder == null) {
            viewHolder = holder.getViewHolder();
        }
        View itemView = viewHolder.itemView;
        // 不带父容器创建的 holder 没有布局参数，默认占满宽度
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ViewHolderItem holders carry a BaseViewHolder to bind.
        if (!(holder instanceof ViewHolderItem)) {
            return;
        }
        int dataIndex = getDataIndex(position);
        // Other rows and the footer have no data index and stay as created.
        if (dataIndex == -1) {
            return;
        }
        BaseViewHolder baseViewHolder = ((ViewHolderItem) holder).getBaseViewHolder();
        // The footer holder is never given data, even if it reaches this point.
        if (baseViewHolder != null && baseViewHolder != mFooterViewHolder) {
            baseViewHolder.setItemIndex(dataIndex);
            baseViewHolder.setData(mData.get(dataIndex));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only applies when a span count was given and the list uses a GridLayoutManager; other
        // layouts keep their default spans.
        if (mSpanCount > 0 && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Any row with a data index, custom-type data rows included, takes one span; other
                // rows and the footer take the whole row. Calling getItemViewType here also
                // updates the custom type's recorded index.
                @Override
                public int getSpanSize(int position) {
                    // 其它行、加载更多行占满一行
                    return getItemViewType(position) == TYPE_ITEM || getDataIndex(position) != -1
                            ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * 设置加载更多行的状态
     *
     * @param loading true 正在加载更多，false 已全部加载
     */
    void showFooter(boolean loading) {
        // Stored so a footer row created later picks up the same state.
        mFooterLoading = loading;
        if (mFooterViewHolder != null) {
            mFooterViewHolder.show(loading);
        }
    }
}
