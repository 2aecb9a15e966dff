package com.caldabex.apparena.rn;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

public class AppVersionLowerHintDialog {


    private Dialog mDialog;

    public void showAppVersionLowerHint() {
        try {

            // The dialog attaches to whichever activity is in front at call time; no activity is
            // passed in by the caller.
            final Activity activity = ArenaBaseActivity.getForegroundActivity();

            mDialog = new Dialog(activity, R.style.showAppVersionLowerHintDialog);


            View view = UIUtils.inflate( R.layout.dialog_app_version_lower_hint);

            view.findViewById(R.id.stv_ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                }
            });
            view.findViewById(R.id.stv_server).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                    // The null check skips opening the page when the service layer returns no RN
                    // service.
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null){
                        rnService.requestOpenPage("rn://ExclusiveServer");
                    }
                }
            });
            
            // Because the dialog is not cancelable, the back key and outside touches do not close
            // it; only the two buttons do.
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
            // Clears the field however the dialog closes, so mDialog never points at a closed
            // dialog.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                }
            });

            // The content fills the width and wraps its height, while the window itself is set to
            // centered gravity further down.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);

            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim);
                mWindow.setGravity(Gravity.CENTER);
            }
            mDialog.show();

        } catch (Throwable e) {
        }
    }
}
