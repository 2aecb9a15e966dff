/*
 * Binds one ShareBtnData to a share button: an icon loaded with Glide, a name, a new badge, and an
 * optional description tag tinted with a colour. Tapping the row passes the bound data to the
 * IShareCallback given at construction. The layout it inflates depends on the static grid flag,
 * which SharePopup sets before attaching its adapter.
 */
package com.caldabex.apparena.support.choose.share;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.util.UIUtils;

public class ShareBtnHolder extends RecyclerBaseViewHolder<ShareBtnData> {

    private ImageView mIvIcon;
    private TextView mIvNewFlag;
    private View mDescContainer;
    private TextView mTvDesc;
    private ImageView mIvDescBg;
    private TextView mTvName;
    /**
     * Static, so one value is read by every holder; SharePopup sets it in initView before it
     * attaches the adapter.
     */
    public static boolean mIsGridLayout;

    private final IShareCallback mShareCallback;

    public ShareBtnHolder(@NonNull ViewGroup parent, IShareCallback shareCallback) {
        super(parent);
        mShareCallback = shareCallback;
    }

    @Override
    protected void showView() {
        Glide.with(UIUtils.getContext()).load(data.icon).into(mIvIcon);
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        mIvNewFlag.setVisibility(data.newFlag ? View.VISIBLE : View.INVISIBLE);
        mDescContainer.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
        // An empty descBgColor falls back to the theme colour. A string that Color.parseColor
        // cannot read throws IllegalArgumentException, which the catch swallows, leaving the tint
        // as it was.
        String descBgColor = !TextUtils.isEmpty(data.descBgColor) ? data.descBgColor
                : ConfigConstant.getInstance().mMainThemeColor;
        try {
            mIvDescBg.setColorFilter(Color.parseColor(descBgColor));
        }catch (Exception e){}
        // Text is set only for a non-empty description; otherwise its container was hidden above.
        if (!TextUtils.isEmpty(data.desc)){
            mTvDesc.setText(data.desc);
        }
        mTvName.setText(data.name);
        // The listener reads data when clicked, so it sends whatever was bound last.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareCallback != null){
                    mShareCallback.share(data);
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        if (mIsGridLayout){
            return R.layout.holder_share_btn_grid;
        }
        return R.layout.holder_share_btn;
    }

    @Override
    protected void initViewConfig() {
        mIvIcon = (ImageView) $(R.id.iv_icon);
        mIvNewFlag = (TextView) $(R.id.tv_new_flag);
        mDescContainer = $(R.id.rl_desc_container);
        mTvDesc = (TextView) $(R.id.tv_desc);
        mIvDescBg = (ImageView) $(R.id.iv_desc_bg);
        mTvName = (TextView) $(R.id.tv_name);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
