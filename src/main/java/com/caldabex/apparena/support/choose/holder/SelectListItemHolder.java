/*
 * Shows one option row in the vertical select list and handles taps on it. showView sets the text,
 * the selected state and the tick, and left-aligns the text when asked. The click listener sends
 * unchecked custom entries to customSelectHandle and lets SelectCallback.checked claim other taps.
 * It toggles data.checked itself only when no callback claims the tap.
 */
package com.caldabex.apparena.support.choose.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.popup.SelectListBottomPopup;

public class SelectListItemHolder extends RecyclerBaseViewHolder<ChooseFilterItemData> {

    private final boolean mTextToLeft;
    private final SelectListBottomPopup.SelectCallback mSelectCallback;

    public SelectListItemHolder(ViewGroup viewGroup, boolean textToLeft, SelectListBottomPopup.SelectCallback selectCallback) {
        super(viewGroup);
        mTextToLeft = textToLeft;
        mSelectCallback = selectCallback;
    }

    private View mIvTick;
    private TextView mStvName;
    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_list_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        mStvName.setText(data.text);
        mStvName.setSelected(data.checked);
        triggerTick();
        // Gravity is set only for left alignment, and nothing resets it. That holds up because
        // mTextToLeft is fixed for each holder, so a recycled row always has the same setting.
        if (mTextToLeft) {
            mStvName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

    }

    /**
     * The tick is touched only when needCheckedTick is set, and visibility changes only when it
     * differs from the wanted state.
     */
    private void triggerTick() {
        if (data.needCheckedTick) {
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

    @Override
    protected void initViewConfig() {
        mIvTick = $(R.id.iv_tick);
        mStvName = (TextView) $(R.id.stv_name);
        mStvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unchecked items whose value is -999 or lower count as custom.
                    // Integer.parseInt throws NumberFormatException for a non-numeric or null
                    // value, and that case falls through to the normal path.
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
                if (mSelectCallback != null && mSelectCallback.checked(data)) {
                    return;
                }
                // Reached only when there is no callback or the callback returns false.
                data.checked = !data.checked;
                mStvName.setSelected(data.checked);
                triggerTick();
            }
        });
    }
}
