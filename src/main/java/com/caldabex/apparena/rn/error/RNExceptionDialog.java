/*
 * Shows a non-cancelable, full-width dialog over the current foreground activity to tell the user
 * an RN error happened, and handles its close button. showRNExceptionHint builds and shows the
 * dialog and stores the close callback. Tapping close, or any dismissal, goes through close(),
 * which dismisses the dialog and drops the reference to it. After a tap, the stored callback runs,
 * or else the foreground activity is finished, but only when the RN service reports that an RN
 * page is running.
 */
package com.caldabex.apparena.rn.error;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.rn.R;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

/***
 *
 * description：RN异常界面
 */

public class RNExceptionDialog implements View.OnClickListener {
    private Dialog mDialog;
    /**
     * Runs in place of finishing the foreground activity when close is tapped on an RN page; each
     * show call replaces it.
     */
    private Runnable mCloseCallback;

    public RNExceptionDialog() {
    }

    public void showRNExceptionHint(Runnable closeCallback) {
        mCloseCallback = closeCallback;
        try {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            // Built on whatever activity is in front at call time; any Throwable from here up to
            // show() is swallowed by the catch below, so a failure leaves no dialog and gives the
            // caller no error.
            mDialog = new Dialog(activity, R.style.showAppVersionLowerHintDialog);
            View dialogContentView = UIUtils.inflate(R.layout.dialog_rn_exception);

            //关闭
            dialogContentView.findViewById(R.id.tv_close).setOnClickListener(this);
            //不允许取消
            mDialog.setCancelable(false);
            mDialog.setContentView(dialogContentView);
            // Routes every dismissal through close() so mDialog is cleared however the dialog goes
            // away.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    close();
                }
            });
            // The content view fills the width, takes its content's height, sits at the bottom of
            // its frame and has zero side margins.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            dialogContentView.setLayoutParams(layoutParams);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//此方法若不调用，则不能实现宽度满屏
            }
            mDialog.show();
        } catch (Throwable throwable) {
            //兜底处理,防止这里以后出现，将异常捕捉
        }
    }

    private void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the reference makes a later call skip the dismiss, for example the call that
        // comes from the dismiss listener after a tap.
        mDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            //关闭
            close();
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            //如果是RN页面，运行当前页面finish。如果不是RN页面，则不要运行finish
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            // With no RN service registered, or no RN page running, the tap only closes the
            // dialog.
            if (rnService != null && rnService.isRunRNPage()) {
                if (mCloseCallback != null) {
                    mCloseCallback.run();
                } else {
                    foregroundActivity.finish();
                }
            }
        }
    }
}
