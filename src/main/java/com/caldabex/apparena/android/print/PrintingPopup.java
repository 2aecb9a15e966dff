/*
 * Centered popup that tracks a photo print for PrintPreviewActivity. ifCanPrint shows a prepare
 * panel whose start button hides it, shows the progress panel and calls printImage;
 * setProgressInfo then colors one stage icon for each printer state and updates the hint. The
 * prepare panel is reused as an alert for back-press confirmation and for errors, so those paths
 * rewrite its texts and click handlers, and ifCanPrint restores the defaults captured in onCreate.
 * mShowError blocks new prompts until the error is acknowledged.
 */
package com.caldabex.apparena.android.print;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

public class PrintingPopup extends CenterPopupView {
    private PrintPreviewActivity mPrintPreviewActivity;
    private TextView mTvHint;

    public PrintingPopup(@NonNull Context context) {
        super(context);
        // The context must be a PrintPreviewActivity; any other context throws ClassCastException
        // here.
        mPrintPreviewActivity = (PrintPreviewActivity) context;
    }

    private View mLlPrinting;
    private TextView mTvPrintHint;
    private View mllPrintPerpare;
    private TextView mTvStartPrint;
    private CharSequence mDefaultStartText;
    private CharSequence mDefaultAlertHint;

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvHint = findViewById(R.id.tv_hint);
        mLlPrinting = findViewById(R.id.ll_printing);
        mTvPrintHint = findViewById(R.id.tv_print_hint);
        mllPrintPerpare = findViewById(R.id.ll_print_prepare);
        mTvStartPrint = findViewById(R.id.tv_start_print);
        // Saves the layout's default button and alert texts so ifCanPrint can restore them after
        // the back-press or error prompts overwrite them.
        mDefaultStartText = mTvStartPrint.getText();
        mDefaultAlertHint = ((TextView) findViewById(R.id.tv_alert_hint)).getText();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_printing;
    }

    // state: 2 preparing, 3 yellow, 4 red, 5 blue, 6 coating, 7 complete
    public void setProgressInfo(PrintProcess printProcess, int state) {
        // States outside 2–7 keep the default hint. View changes are posted through
        // runInMainThread so they reach the UI thread from any calling thread.
        String hint = "正在打印";
        switch (state) {
            case 2:
                hint = "开始准备打印";
                UIUtils.runInMainThread(() -> mTvHint.setText("开始打印中，请不要抽出相纸或退出APP"));
                break;
            case 3:
                setPrintState(R.id.tv_state_1, "#FFFF00");
                UIUtils.runInMainThread(() -> {
                    // The first color stage also hides the prepare panel if it is still showing.
                    if (mllPrintPerpare.getVisibility() == View.VISIBLE) {
                        mllPrintPerpare.setVisibility(View.GONE);
                    }
                });
                hint = "打印黄色中";
                break;
            case 4:
                setPrintState(R.id.tv_state_2, "#FF0000");
                hint = "打印红色中";
                break;
            case 5:
                setPrintState(R.id.tv_state_3, "#0000FF");
                hint = "打印蓝色中";
                break;
            case 6:
                hint = "正在覆膜";
                setPrintState(R.id.tv_state_4, "#AD771C");
                break;
            case 7:
                setPrintState(R.id.tv_state_5, "#36C17B");
                hint = "打印完成";
                // Example: state 7 with start, print and printFinish all true dismisses the popup
                // after 1500 ms; if any flag is false, the popup stays open showing "打印完成".
                if (printProcess.start && printProcess.print && printProcess.printFinish) {
                    UIUtils.postDelayed(() -> dismiss(), 1500);
                }
                break;
        }
        // Copied into an effectively final local so the lambda can capture it.
        String printHint = hint;
        UIUtils.runInMainThread(() -> {
            // The hint updates only while the progress panel is visible, which happens after start
            // is tapped.
            if (!TextUtils.isEmpty(printHint) && mLlPrinting.getVisibility() == View.VISIBLE) {

                mTvPrintHint.setText(printHint);
            }
        });
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#FFFF00", and id must name an
     * IconFontTextView in the layout.
     */
    private void setPrintState(int id, String color) {
        UIUtils.runInMainThread(() -> {
            ((IconFontTextView) findViewById(id)).setTextColor(Color.parseColor(color));
        });
    }

    protected void ifCanPrint() {
        // While an error prompt is showing, this does nothing, so the error stays visible.
        if (mShowError) {
            return;
        }
        mllPrintPerpare.setVisibility(View.VISIBLE);
        mTvStartPrint.setText(mDefaultStartText);
        ((TextView) findViewById(R.id.tv_alert_hint)).setText(mDefaultAlertHint);
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        mTvStartPrint.setOnClickListener(v -> {
            // Switches onBackPressed from dismissing to asking for confirmation.
            mRequestPrintImage = true;
            mllPrintPerpare.setVisibility(View.GONE);
            mLlPrinting.setVisibility(View.VISIBLE);
            mTvHint.setText("传输过程中，请不要抽出相纸或退出APP");
            mPrintPreviewActivity.printImage();
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Back is always consumed. Before printing it closes the popup; after printing starts it
        // turns the prepare panel into a close-confirmation prompt whose cancel button just hides
        // the panel again.
        if (!mRequestPrintImage) {
            dismiss();
        } else {

            mllPrintPerpare.setVisibility(View.VISIBLE);
            TextView tvAlertHint = findViewById(R.id.tv_alert_hint);
            tvAlertHint.setText("照片正在打印中，是否关闭进度显示页面？");
            mTvStartPrint.setText("确认关闭");
            findViewById(R.id.tv_cancel).setOnClickListener(v -> mllPrintPerpare.setVisibility(View.GONE));
            mTvStartPrint.setOnClickListener(v -> dismiss());
        }
        return true;
    }

    private boolean mShowError;
    private boolean mRequestPrintImage;

    public void showError(String error, boolean dismiss) {
        // Only one error shows at a time. On confirm, dismiss=true closes the popup and false only
        // hides the panel; cancel is hidden, so mShowError clears only through confirm.
        if (mShowError) {
            return;
        }
        mShowError = true;
        mllPrintPerpare.setVisibility(VISIBLE);
        TextView tvAlertHint = findViewById(R.id.tv_alert_hint);
        tvAlertHint.setText(error);
        mTvStartPrint.setText("确认");
        mTvStartPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowError = false;
                if (dismiss) {
                    dismiss();
                } else {
                    mllPrintPerpare.setVisibility(GONE);
                }

            }
        });
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }
}
