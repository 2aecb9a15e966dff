/*
 * Base view holder for one form row. It binds the shared title and required marker, attaches an
 * optional row click, and registers itself on the bound FormItemData as that item's value getter
 * and refresher. Subclasses supply the value, the validity check and any click listener.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import android.view.View;
import android.widget.TextView;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

public abstract class FormItemHolder extends BaseHolder<FormItemData> implements IFormItemGetValue<String>, IFormItemRefreshData {
    protected TextView mTvTitle;
    protected TextView mTvRequireFlag;


    @Override
    protected void initViewConfig() {
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvRequireFlag = (TextView) $(R.id.tv_require_flag);
    }

    @Override
    public void refreshView() {

        // A listener is attached only when the item has a click callback and the subclass returns
        // a listener. Otherwise whatever listener the root view already had stays in place.
        if (data.formTextInputClickCallback != null) {
            //add click listener
            View.OnClickListener clickListener = getItemClickListener();
            if (clickListener != null) {
                mHolderRootView.setOnClickListener(clickListener);
            }
        }

        // Both branches set padding, so a reused holder drops a previous item's top gap. For
        // example, if getDip10() is 30 px, the top gap becomes (int)36.0 = 36 px.
        if (data.neetMarringTop) {
            mHolderRootView.setPadding(0, (int) (UIUtils.getDip10() * 1.2), 0, 0);
        } else {
            mHolderRootView.setPadding(0, 0, 0, 0);
        }

        if (mTvRequireFlag != null) {
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            mTvRequireFlag.setVisibility(data.require ? View.VISIBLE : View.INVISIBLE);
        }
        if (mTvTitle != null) {
            mTvTitle.setText(data.title);
        }
        // Runs on every refresh, so the item's getter and refresher always point at the holder it
        // was most recently bound to.
        data.formItemGetValue = this;
        data.formItemRefreshData = this;
    }

    protected View.OnClickListener getItemClickListener() {
        //defalut not need click
        return null;
    }

    /**
     * check current data is valid
     */
    public abstract boolean checkDataValid();
}
