/*
 * Recycler view holder for one share option. It shows the option's icon and name, an optional
 * "new" flag and an optional description badge tinted with descColor. Tapping the row passes the
 * bound ShareBtnData to the callback.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.bean.ShareBtnData;
import com.caldabex.apparena.support.choose.R;

public class ShareBtnHolder extends RecyclerBaseViewHolder<ShareBtnData> {

    /**
     * May be null; in that case taps are ignored.
     */
    private final IShareCallback mShareCallback;
    private ImageView mIvIcon;
    private TextView mIvNewFlag;
    private View mDescContainer;
    private TextView mTvDesc;
    private ImageView mIvDescBg;
    private TextView mTvName;

    public ShareBtnHolder(ViewGroup viewParent, IShareCallback shareCallback) {
        super(viewParent);
        mShareCallback = shareCallback;
    }

    @Override
    protected void showView() {
        mIvIcon.setImageResource(data.icon);
        // INVISIBLE keeps the flag's space, so names line up whether or not an item is new.
        mIvNewFlag.setVisibility(data.newFlag ? View.VISIBLE : View.INVISIBLE);
        mDescContainer.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
        if(!TextUtils.isEmpty(data.desc)){
            mTvDesc.setText(data.desc);
        }
        // A descColor of 0 means no tint; clearing the filter stops a recycled holder from keeping
        // the previous item's tint.
        if(data.descColor != 0){
            try{
                mIvDescBg.setColorFilter(data.descColor);
            }catch (Exception e){

            }
        }else{
            mIvDescBg.clearColorFilter();
        }
        mTvName.setText(data.name);
        // The listener is set again on each bind and reads data when the tap happens, so it always
        // reports the item currently shown.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShareCallback != null){
                    mShareCallback.share(data);
                }
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_share_btn;
    }

    @Override
    protected void initViewConfig() {
        // The icon id comes from the app's own R class; the other views come from the support R
        // class that also supplies the layout.
        mIvIcon = (ImageView) $(com.caldabex.apparena.na.app.jlxt.R.id.iv_icon);
        mIvNewFlag = (TextView) $(R.id.tv_new_flag);
        mDescContainer = $(R.id.rl_desc_container);
        mTvDesc = (TextView) $(R.id.tv_desc);
        mIvDescBg = (ImageView) $(R.id.iv_desc_bg);
        mTvName = (TextView) $(R.id.tv_name);
    }
}
