/*
 * Binds one AuntInfo item to a list row that shows only a head photo, which Glide loads from
 * whatever AuntListItemHolder.getAuntAvatar returns for the bound item.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.choose;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntListItemHolder;
import com.caldabex.apparena.util.UIUtils;

public class AuntChoosePreListItemHolder extends RecyclerBaseViewHolder<AuntInfo> {
    private ImageView mIvHeadPhoto;

    public AuntChoosePreListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_choose_pre_list_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void initViewConfig() {
        mIvHeadPhoto = (ImageView) $(R.id.iv_head_photo);
    }

    @Override
    protected void showView() {
        // Glide is given the application context from UIUtils rather than this row's view, so the
        // image request follows the application's lifecycle instead of an activity's.
        Glide.with(UIUtils.getContext()).load(AuntListItemHolder.getAuntAvatar(data)).into(mIvHeadPhoto);
    }
}
