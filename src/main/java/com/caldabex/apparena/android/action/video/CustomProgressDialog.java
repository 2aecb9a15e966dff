/*
 * A centered popup that shows a progress bar, a message and a cancel button, sized up to the full
 * screen. Its views are looked up in onCreate, so setHint, setProgress and hideCancleBtn work only
 * after the popup has been created. Tapping cancel first runs the callback given to the
 * constructor and then dismisses the popup.
 */
package com.caldabex.apparena.android.action.video;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.util.UIUtils;

public class CustomProgressDialog extends CenterPopupView {
    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    /**
     * Run on a cancel tap before dismiss, with no null check, so it must be non-null whenever the
     * cancel button can be tapped.
     */
    private final Runnable mCancleCallback;
    private View mCancleBtn;

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_custom_progress;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected int getMaxHeight() {
        return UIUtils.getScreenHeight();
    }

    public CustomProgressDialog(Context context, Runnable cancleCallback) {
        super(context);
        this.mCancleCallback = cancleCallback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mProgressBar = findViewById(R.id.progress);
        mTvMessage = findViewById(R.id.tv_message);
        mCancleBtn = findViewById(R.id.ift_cancle);
        mCancleBtn.setOnClickListener(view -> {
            mCancleCallback.run();
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setHint(String value) {
        mTvMessage.setText(value);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * The button is both hidden and disabled, so it can no longer trigger the cancel callback.
     */
    public void hideCancleBtn() {
        mCancleBtn.setVisibility(View.GONE);
        mCancleBtn.setEnabled(false);
    }
}
