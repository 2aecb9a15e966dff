/*
 * A centered popup, sized up to the full screen, with a progress bar and a percentage label but no
 * cancel control. Its views are found in onCreate, so setProgress must run after creation; the
 * preview activity subclasses it so that its download starts from onShow.
 */
package com.caldabex.apparena.android.action.video;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.util.UIUtils;

public class PosterVideoDownloadProgressDialog extends CenterPopupView {
    private ProgressBar mProgressBar;
    private TextView mTvProgressValue;
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_poster_video_download_progress;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected int getMaxHeight() {
        return UIUtils.getScreenHeight();
    }

    public PosterVideoDownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mProgressBar = findViewById(R.id.progress);
        mTvProgressValue = findViewById(R.id.tv_progress_value);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Callers pass a value already scaled to percent, so 42 sets the bar to 42 and the label to
     * "42%".
     */
    public void setProgress(int progress){
        mProgressBar.setProgress(progress);
        mTvProgressValue.setText(progress + "%");
    }
}
