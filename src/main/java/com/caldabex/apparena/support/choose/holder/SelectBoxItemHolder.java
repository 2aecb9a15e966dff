/*
 * Shows one option in the select box grid and turns taps into selection calls. showView sets the
 * label, adding a "+ " prefix for custom entries, sets margins from the grid position and mode,
 * tints the tick, and shows or hides it from data.checked. The click listener set up in
 * initViewConfig sends custom entries to customSelectHandle and lets SelectCallback.checked claim
 * the tap. Otherwise it applies the selection cap, toggles data.checked and reports through
 * checkedItemFinish. A long press only asks checked, with needCallback set to true.
 */
package com.caldabex.apparena.support.choose.holder;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.popup.SelectBoxBottomPopup;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;

public class SelectBoxItemHolder extends RecyclerBaseViewHolder<ChooseFilterItemData> {

    private final int mLineShowNum;
    /**
     * A value of -1 or 0 turns off the cap check in the click handler.
     */
    public int mMaxSelectSize;
    /**
     * When true, the label wraps its content, the tick stays hidden, and every item gets a right
     * margin instead of a bottom margin.
     */
    private final boolean mHorizontalPreView;
    private final SelectBoxBottomPopup.SelectCallback mSelectCallback;

    public SelectBoxItemHolder(ViewGroup viewGroup, int lineShowNum, int maxSelectNum, boolean horizontalPreView, SelectBoxBottomPopup.SelectCallback selectCallback) {
        super(viewGroup);
        mLineShowNum = lineShowNum;
        mMaxSelectSize = maxSelectNum;
        mHorizontalPreView = horizontalPreView;
        mSelectCallback = selectCallback;
    }

    private View mLlItemContainer;
    private SuperTextView mStvName;
    private ImageView mIvTick;
    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_box_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        mStvName.setText(data.text);
        try {
            // Custom entries carry a numeric value of -999 or lower. For example, "-1000" shows "+
            // " before the text, while "-5" or a non-numeric value keeps the plain text. A null
            // value or a failed parse is caught here, and the plain text remains.
            if (data.value.startsWith("-") && Integer.parseInt(data.value) <= -999) {
                mStvName.setText("+ " + data.text);
            }
        } catch (Exception ignore) {
            // 出现异常 走原流程
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLlItemContainer.getLayoutParams();
        // mItemIndex is zero-based, so the last item in each row gets no right margin. With 3 per
        // row, indices 2, 5 and 8 get 0 and the others get 1.2 × getDip10(). lineShowNum must not
        // be zero, or the modulo throws.
        if ((mItemIndex+1) % mLineShowNum != 0) {
            lp.rightMargin = (int) (UIUtils.getDip10() * 1.2);
        } else {
            lp.rightMargin = 0;
        }
        if (mHorizontalPreView) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mStvName.setLayoutParams(layoutParams);

            mIvTick.setVisibility(View.INVISIBLE);
            // Overrides the row-end rule, so in horizontal mode every item keeps the right margin.
            lp.rightMargin = (int) (UIUtils.getDip10() * 1.2);;
        } else {
            lp.bottomMargin = (int) (UIUtils.getDip10() * 1.2);
        }
        mLlItemContainer.setLayoutParams(lp);

        mStvName.setSelected(data.checked);
        // The tick drawable must be a LayerDrawable, or this cast throws. Only layer 0 is tinted,
        // and SRC_IN keeps the layer's shape while replacing its colour with the theme colour.
        LayerDrawable layerDrawable = (LayerDrawable) mIvTick.getDrawable();

        //获取最底层图片
        Drawable drawable = layerDrawable.getDrawable(0);
        //修改颜色
        drawable.setColorFilter(new PorterDuffColorFilter(ConfigConstant.getInstance().mMainThemeColorValue, PorterDuff.Mode.SRC_IN));
        triggerTick();

    }

    /**
     * Visibility changes only when the item asks for a tick and the holder is not in horizontal
     * mode. Otherwise the tick keeps its current visibility, which showView has already set to
     * INVISIBLE in horizontal mode.
     */
    private void triggerTick() {
        if (data.needCheckedTick) {
            if ((!mHorizontalPreView)) {
                if (data.checked) {
                    if (mIvTick.getVisibility() != View.VISIBLE) {
                        mIvTick.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mIvTick.getVisibility() != View.INVISIBLE) {
                        mIvTick.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void initViewConfig() {

        mLlItemContainer = $(R.id.ll_item_container);
        mIvTick = (ImageView) $(R.id.iv_tick);
        mStvName = (SuperTextView) $(R.id.stv_name);
        mStvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An unchecked item whose value parses to -999 or lower counts as custom and
                    // goes to customSelectHandle. A checked item, a non-numeric or null value, or
                    // a missing callback falls through to the normal path.
                    if (!data.checked && Integer.parseInt(data.value) <= -999) {
                        // 代表自定义类型
                        if (mSelectCallback != null) {
                            mSelectCallback.customSelectHandle(data);
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    // 非数字 继续走原代码
                }
                // A callback that returns true takes over the tap, and nothing below runs.
                if (mSelectCallback != null && mSelectCallback.checked(data, false)) {
                    return;
                }

                // 最大选择数量判断(按钮模式)
                if (!data.checked && mMaxSelectSize != -1 && mMaxSelectSize != 0) {
                    if (mSelectCallback != null && mSelectCallback.getSelectedSize() == mMaxSelectSize) {
                        // 最大可选数量超过
                        UIUtils.showToastShort("最多选择" + mMaxSelectSize + "个");
                        return;
                    }
                }

                // Toggles first, then refreshes the selected state and tick, and notifies last so
                // that checkedItemFinish sees the new value.
                data.checked = !data.checked;
                mStvName.setSelected(data.checked);
                triggerTick();

                if (mSelectCallback != null) {
                    mSelectCallback.checkedItemFinish(data);
                }
            }
        });
        mStvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when the callback claims it.
                if (mSelectCallback != null && mSelectCallback.checked(data, true)) {

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing if it is called before initViewConfig has bound the name view.
     */
    public void setCustomBackgroud(int backgroundResId) {
        if (mStvName != null) {
            mStvName.setBackgroundResource(backgroundResId);
        }
    }
}
