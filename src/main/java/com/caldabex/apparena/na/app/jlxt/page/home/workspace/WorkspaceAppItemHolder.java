/*
 * Binds one app entry in the workspace grid: an icon glyph or remote image, the name, an
 * unread-count badge and a hot or new flag. A tap opens the app's page through the RN service. The
 * click handler reads the bound data at click time, so a recycled holder opens its current item.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.base.bean.home.HomeApp;
import com.caldabex.apparena.na.app.base.bean.home.HomeAppItem;
import com.caldabex.apparena.na.app.base.helper.HomeAppHelper;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

import java.util.HashMap;
import java.util.Map;

public class WorkspaceAppItemHolder extends RecyclerBaseViewHolder<HomeApp> {

    protected LinearLayout mLlAppItemRoot;
    protected IconFontTextView mAppIcon;
    protected TextView mTvAppName;
    private ImageView mTvFreeFlag;
    private ImageView mIvIconImage;
    private TextView mTvMessageUnReadSize;

    public Runnable mClickCallback;

    public WorkspaceAppItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_app_item;
    }

    @Override
    protected void initViewConfig() {
        mLlAppItemRoot = (LinearLayout) findViewById(R.id.ll_app_item_root);
        mAppIcon = (IconFontTextView) findViewById(R.id.app_icon);
        mTvAppName = (TextView) findViewById(R.id.tv_app_name);
        mTvFreeFlag = (ImageView) findViewById(R.id.iv_new_flag);
        mIvIconImage = (ImageView) findViewById(R.id.iv_icon_image);
        mTvMessageUnReadSize = (TextView) findViewById(R.id.stv_message_un_rend_size);
    }

    @Override
    protected void showView() {
        HomeAppItem dataItem = data.tree;

        if (!TextUtils.isEmpty(dataItem.icon)) {
            // Strips the hex prefix before setTextImg2, for example "0xe601" becomes "e601".
            mAppIcon.setTextImg2(dataItem.icon.replace("0x", ""));
        }
        if (!TextUtils.isEmpty(dataItem.color)) {
            // The color string must be in a form Color.parseColor accepts, such as "#FF8800", or
            // it throws IllegalArgumentException.
            mAppIcon.setTextColor(Color.parseColor(dataItem.color));
        } else {
            // An empty color gets the theme's main color, stored on the data so convertAppItemIcon
            // below picks its background from it.
            dataItem.color = ConfigConstant.getInstance().mMainThemeColor;
        }
        mTvAppName.setText(dataItem.name);
        mLlAppItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String page = data.tree.path;
                Map<String, Object> initProps = new HashMap<>(1);
                // Exactly one of two props is sent: initialroute when present, otherwise an empty
                // "id".
                if (!TextUtils.isEmpty(data.tree.initialroute)) {
                    initProps.put("initialroute", data.tree.initialroute);
                } else {
                    initProps.put("id", "");
                }
                // The optional callback runs before the page is requested, whether or not the RN
                // service is found.
                if (mClickCallback != null) {
                    mClickCallback.run();
                }
                // With no RN service registered, a tap does nothing beyond the callback.
                RNService manager = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (manager != null) {
                    // 进入module
                    manager.requestOpenPage(page, data.tree.name, initProps);
                }
            }
        });
        // White overrides the color set above; the item's color is shown through the background
        // drawable chosen from dataItem.color.
        mAppIcon.setTextColor(Color.WHITE);
        int itemImgResId = HomeAppHelper.convertAppItemIcon(dataItem.color);
        mAppIcon.setBackgroundResource(itemImgResId);

        // 是否使用自定义图片
        if (!TextUtils.isEmpty(dataItem.iconImage)) {
            mAppIcon.setVisibility(View.INVISIBLE);
            mIvIconImage.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(dataItem.iconImage).into(mIvIconImage);
        } else {
            // Checking first skips visibility calls when the state is already right.
            if (mIvIconImage.getVisibility() != View.GONE) {
                mIvIconImage.setVisibility(View.GONE);
            }
            if (mAppIcon.getVisibility() != View.VISIBLE) {
                mAppIcon.setVisibility(View.VISIBLE);
            }
        }

        // Zero or negative counts hide the badge, but its text is still set, so a count of 0
        // writes "0" into a hidden view.
        mTvMessageUnReadSize.setVisibility(dataItem.messageSize > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvMessageUnReadSize.setText(String.valueOf(dataItem.messageSize));

        // new 标签
        if (!TextUtils.isEmpty(dataItem.label)) {
            mTvFreeFlag.setVisibility(View.VISIBLE);
            // A label of "1" shows the hot flag, and any other non-empty label shows the new flag.
            int freeNewFlagId = "1".equals(dataItem.label)
                    ? com.caldabex.apparena.na.app.base.R.drawable.app_free_hot_flag_icon
                    : com.caldabex.apparena.na.app.base.R.drawable.app_free_new_flag_icon;
            mTvFreeFlag.setImageResource(freeNewFlagId);
        } else {
            if (mTvFreeFlag.getVisibility() != View.INVISIBLE) {
                mTvFreeFlag.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
