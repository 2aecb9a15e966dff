/*
 * Binds one cached login account to a row on the account-switch list, with the avatar loaded
 * through Glide, the shop name, the phone, and icons chosen by edit mode and by whether the row is
 * the current login. A tap on the delete area removes nothing itself: it posts a
 * DeleteLoginAccountEventMessage with the account id on the default EventBus for a subscriber to
 * handle. A tap on the row outside edit mode asks MuiltLoginAccountManager to switch to that
 * account. On its success callback the tap sets a cache flag and finishes the foreground activity.
 * Both click handlers read the holder's data when clicked, so they act on whichever account was
 * bound last.
 */
package com.caldabex.apparena.na.app.jlxt.page.account;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.CacheLoginAccount;
import com.caldabex.apparena.na.app.jlxt.bean.message.DeleteLoginAccountEventMessage;
import com.caldabex.apparena.na.app.jlxt.manage.MuiltLoginAccountManager;
import com.caldabex.apparena.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 【账号切换页】单个账号详情列表项。
 */
public class LoginAccountItemHolder extends RecyclerBaseViewHolder<CacheLoginAccount> {

    private View mRlDeleteBtn;
    private ImageView mIvHeadPhoto;
    private TextView mTvShopName;
    private TextView mTvPhone;
    private View mArrowIcon;
    private View mCheckedIcon;

    public LoginAccountItemHolder(ViewGroup a_parentView) {
        super(a_parentView);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_login_account_item;
    }

    @Override
    protected void initViewConfig() {
        // The views are looked up once here, and showView relies on all of them being set.
        mRlDeleteBtn = $(R.id.rl_delete);
        mIvHeadPhoto = (ImageView) $(R.id.iv_head_photo);
        mTvShopName = (TextView) $(R.id.tv_shop_name);
        mTvPhone = (TextView) $(R.id.tv_phone);
        mArrowIcon = $(R.id.iftv_arrow);
        mCheckedIcon = $(R.id.iv_checked);
        // The id is read from data when the click happens, not when the listener is attached, so a
        // recycled holder posts the id of its current account.
        mRlDeleteBtn.setOnClickListener(v -> {
            // 删除该账号缓存。
            DeleteLoginAccountEventMessage eo = new DeleteLoginAccountEventMessage();
            eo.id = data.id;
            EventBus.getDefault().post(eo);
        });
        mHolderRootView.setOnClickListener(v -> {
            if (data.editFlag) {
                //这是编辑模式，不支持切换账号。
                return;
            }
            // The callback runs only after a successful switch, and it finishes whichever activity
            // is in the foreground at that moment.
            MuiltLoginAccountManager.getInstance().switchLoginAccount(data, () -> {
                // 切换成功，标记新账号登录成功，并关闭当前前台页面。
                CacheApplication.getInstance().refreshFastKVCache("LoginNewAccountSuccess", boolean.class, true);
                ArenaBaseActivity.getForegroundActivity().finish();
            });
        });
    }

    /**
     * Visibility rules: in edit mode the delete area is visible and both icons are INVISIBLE,
     * which keeps their space. Otherwise the delete area is GONE and either the checkmark (current
     * user) or the arrow is shown.
     */
    @Override
    protected void showView() {
        // if被标记为编辑状态，对应view的处理：
        if (data.editFlag) {
            // 显示【删除按钮】。
            mRlDeleteBtn.setVisibility(View.VISIBLE);
            // 隐藏【向右箭头】。
            mArrowIcon.setVisibility(View.INVISIBLE);
            // 隐藏【打勾icon】。
            mCheckedIcon.setVisibility(View.INVISIBLE);
        } else {
            // Holders are reused, so the delete area must be hidden explicitly when a row leaves
            // edit mode; the check only skips a redundant set.
            if (mRlDeleteBtn.getVisibility() != View.GONE) {
                mRlDeleteBtn.setVisibility(View.GONE);
            }
            if (data.isCurrentLoginUser) {
                mArrowIcon.setVisibility(View.INVISIBLE);
                mCheckedIcon.setVisibility(View.VISIBLE);
            } else {
                mArrowIcon.setVisibility(View.VISIBLE);
                mCheckedIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Expects data.userInfo to be set; an empty avatar URL falls back to a fixed default
        // image.
        String headPhotoUrl = data.userInfo.getUserAvatar();
        Glide.with(UIUtils.getContext())
                .load(TextUtils.isEmpty(headPhotoUrl) ? "http://oss.shop.example/cloud/img/service-head2.png" : headPhotoUrl)
                .into(mIvHeadPhoto);
        // 【店铺名】
        if (!TextUtils.isEmpty(data.shopName)) {
            // An empty shop name or phone clears the text view.
            mTvShopName.setText(data.shopName);
        } else {
            mTvShopName.setText("");
        }
        // 【手机】
        String phone = data.userInfo.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            mTvPhone.setText(phone);
        } else {
            mTvPhone.setText("");
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
