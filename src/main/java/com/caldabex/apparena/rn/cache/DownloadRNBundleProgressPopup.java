/*
 * Centered XPopup dialog that shows RN bundle download progress on a wheel. onCreate binds the
 * views and sets the message. updateProgress can then be called from any thread; it posts each
 * value to the main thread and closes the popup once progress reaches 100.
 */
package com.caldabex.apparena.rn.cache;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.rn.R;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.log.LogUtils;
import com.caldabex.apparena.widget.ProgressWheel;

/**
 * 下载RN更新加载框
 */
public class DownloadRNBundleProgressPopup extends CenterPopupView
        implements View.OnClickListener {

    private ProgressWheel mProgressWheel;
    private TextView mTvProgressValue;
    private TextView mTvProgressMessage;

    public DownloadRNBundleProgressPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_download_rn_progress;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mProgressWheel = (ProgressWheel)findViewById(com.caldabex.apparena.basis.R.id.progress_wheel);
        mTvProgressValue = (TextView)findViewById(com.caldabex.apparena.basis.R.id.tv_progress_value);
        mTvProgressMessage = (TextView)findViewById(com.caldabex.apparena.basis.R.id.tv_progress_message);

        // Stops the wheel spinning before progress values are set on it.
        mProgressWheel.stopSpinning();

        mTvProgressMessage.setText("更新应用中...");
    }

    public void updateProgress(final float progress) {
        // Calls made before onCreate has bound the wheel are dropped.
        if (mProgressWheel != null) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mProgressWheel.setProgress(progress);
                    } catch (Exception e) {
                        if (LogUtils.LOG_DEBUG) {
                            e.printStackTrace();
                        }
                    } finally {
                        // In finally so the popup closes at 100 or more even if setProgress
                        // throws; progress is on a 0 to 100 scale.
                        if (progress >= 100) {
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the popup.
        dismiss();
    }
}
