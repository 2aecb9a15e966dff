/*
 * Centered XPopup dialog opened by a long press on the update button. Its single item dismisses
 * the popup and asks AppManager for an update check with the argument true. The static
 * updateBundle can be called without an instance. It asks the RN service for the
 * UPDATE_BUNDLE_AND_TTF action, shows progress while that runs, and offers to close the app when
 * it finishes.
 */
package com.caldabex.apparena.na.app.jlxt.page.setting;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.base.update.AppManager;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.widget.PublicSettingItem;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

public class UpdateModeChoosePopup extends CenterPopupView {
    public UpdateModeChoosePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_update_mode_choose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        PublicSettingItem updateAppPSI = findViewById(R.id.psi_update_app);
        updateAppPSI.setOnLSettingItemClick((checkBox, isChecked) -> {
            // The popup dismisses itself before the update check starts, so any dialog the check
            // opens is not stacked under it.
            dismiss();
            AppManager.getInstance().checkAppUpdate(true);
        });
    }

    public static void updateBundle() {
        // The progress dialog appears before the service lookup.
        MessageManager.showProgressDialog("更新微应用中...");
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            // The foreground activity is passed because this static method has no context of its
            // own. The callback ignores the returned data, closes the progress dialog, and shows a
            // prompt whose confirm action calls quickApp.
            rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, ArenaBaseActivity.getForegroundActivity(), null, data -> {
                MessageManager.closeProgressDialog();
                MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开APP！", new MyRunnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().quickApp();
                    }
                });
            });

        }
    }
}
