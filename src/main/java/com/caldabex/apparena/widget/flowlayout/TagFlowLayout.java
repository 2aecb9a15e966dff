/*
 * Builds one child view per adapter item and throws them all away and rebuilds them whenever the
 * adapter reports a change.
 */
package com.caldabex.apparena.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：标签由 TagAdapter 生成，点击标签回调 TagAdapter.onSelected。
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // The adapter holds a single listener, so handing it to a second layout leaves only that
        // later layout rebuilt on change.
        mTagAdapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Copied into a final local so each click lambda keeps its own index.
            final int position = i;
            tagView.setOnClickListener(v -> adapter.onSelected(position, v));
            addView(tagView);
        }
    }
}
