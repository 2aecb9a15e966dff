/*
 * Binds one settings row to a PublicSettingItem. Rows with visible false are collapsed and left
 * otherwise unbound. Visible rows get a top padding or none, the left text, and the right text in
 * an optional color. A tap opens the row's route page when rnRouter is set, and otherwise runs its
 * click Runnable.
 */
package com.caldabex.apparena.na.app.base.holder.setting;

import android.text.TextUtils;
import android.view.View;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.na.app.base.bean.SettingItemData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.PublicSettingItem;

public class SettingItemHolder extends BaseHolder<SettingItemData> {
    // region 控件
    private PublicSettingItem mSettingItem;
    // endregion

    // region 构造
    @Override
    protected int getViewLayout() {
        return R.layout.holder_setting_item;
    }

    @Override
    protected void initViewConfig() {
        mSettingItem = (PublicSettingItem) $(R.id.psi_item);
    }
    // endregion

    // region 业务实现
    @Override
    public void refreshView() {
        // Returns early, so a hidden row keeps its previous text, padding and listener until it
        // becomes visible again.
        if (!data.visible) {
            mHolderRootView.setVisibility(View.GONE);
            return;
        } else {
            mHolderRootView.setVisibility(View.VISIBLE);
        }

        // The top padding is 1.2 × getDip10(), e.g. 36 px when getDip10() is 30. The else branch
        // resets it to 0 so a refresh with different data does not keep an earlier padding.
        if (data.needMarginTop) {
            View mRootView = mHolderRootView.findViewById(R.id.psi_item);
            mRootView.setPadding(0, (int) (UIUtils.getDip10() * 1.2), 0, 0);
        } else {
            mSettingItem.setPadding(0, 0, 0, 0);
        }

        mSettingItem.setLeftText(data.leftText);

        // A color of 0 means none was given, so the widget's default right-text color is used.
        if (data.rightTextColor != 0) {
            mSettingItem.setRightText(data.rightText, data.rightTextColor);
        } else {
            mSettingItem.setRightText(data.rightText);
        }

        // The listener is set on every refresh and reads data when tapped. The side tapped
        // (isRight) is ignored. rnRouter takes precedence, and click runs only when there is no
        // route.
        mSettingItem.setOnLSettingItemClick(new PublicSettingItem.OnLSettingItemClick() {
            @Override
            public void click(View view, boolean isRight) {
                if (!TextUtils.isEmpty(data.rnRouter)) {
                    RNService rnService = (RNService) ServiceLayerManager.getInstance()
                            .queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        // The left text doubles as the page title; param and the "RN_Setting" tag
                        // are passed along unchanged.
                        rnService.requestOpenPage("rn://" + data.rnRouter, data.leftText, data.param, "RN_Setting");
                    }

                } else if (data.click != null) {
                    data.click.run();
                }
            }
        });
    }
    // endregion
}
