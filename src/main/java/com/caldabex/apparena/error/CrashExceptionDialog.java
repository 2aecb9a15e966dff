/*
 * Shows a crash hint as a full-width dialog over the activity that ArenaBaseActivity reports as
 * being in front. showCrashExceptionHint stores the given activity and builds the dialog. Any
 * error raised while building it is swallowed. The dialog closes only through the tv_close button.
 * Both that button and the dismiss listener go through close(), which drops the dialog reference.
 */
package com.caldabex.apparena.error;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.util.UIUtils;

/**
 * 类描述 ： 异常弹窗
 */
public class CrashExceptionDialog implements View.OnClickListener {

    private Dialog mDialog;
    private Activity mActivity;

    public CrashExceptionDialog() {
    }

    public void showCrashExceptionHint(Activity mActivity) {
        this.mActivity = mActivity;
        // Every Throwable is dropped here, so a failure while showing the hint never reaches the
        // caller; in that case nothing is shown.
        try {
            activityInit();
        } catch (Throwable t) {

        }
    }

    private void activityInit() {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        mDialog = new Dialog(activity, R.style.crashDialog);
        View contentView = UIUtils.inflate(R.layout.dialog_crash);
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        // Back presses and touches outside the dialog do not close it, so tv_close is the only way
        // out.
        mDialog.setCancelable(false);
        mDialog.setContentView(contentView);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // close() runs again when a dismissal comes from the button.
                close();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.leftMargin = 0;
        params.rightMargin = 0;
        contentView.setLayoutParams(params);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
        // The transparent ColorDrawable removes the default window background, and the layout
        // stretches the window to full screen width.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private void close() {
        // Because close() can run more than once, the null check lets a later call do nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            close();
        }
    }
}
