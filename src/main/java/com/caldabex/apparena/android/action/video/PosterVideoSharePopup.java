/*
 * A bottom sheet that lets the user cycle through server-supplied share texts, edit the one shown,
 * and pick a share target or download. The text section is made visible only when the list is
 * non-empty. mShareTextIndex selects which entry fills the edit box and the "n/size" label. Every
 * tap other than cancel or switch dismisses the sheet and passes the view id and current text to
 * the callback.
 */
package com.caldabex.apparena.android.action.video;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class PosterVideoSharePopup extends BottomPopupView implements View.OnClickListener {

    public List<String> shareTextList;
    private IPosterVideoShareCallback mShareCallback;
    private EditText mEtShareText;
    private TextView mTvShareTextIndex;
    /**
     * Zero-based index into shareTextList, starting at 0, while the label shows it 1-based.
     */
    private int mShareTextIndex;

    public PosterVideoSharePopup(Context context, List<String> shareTextList, IPosterVideoShareCallback shareCallback) {
        super(context);
        // With a null or empty list, the text section setup is skipped and the reported text is
        // always empty.
        this.shareTextList = shareTextList;
        this.mShareCallback = shareCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_poster_video_share;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        mEtShareText = findViewById(R.id.et_share_text);
        mTvShareTextIndex = findViewById(R.id.tv_share_text_index);
        if (shareTextList != null && !shareTextList.isEmpty()) {
            findViewById(R.id.ll_share_text_container).setVisibility(VISIBLE);
            mTvShareTextIndex.setText("编辑分享文案(" + (mShareTextIndex + 1) + "/" + shareTextList.size() + ")");
            mEtShareText.setText(shareTextList.get(mShareTextIndex));
        }
        findViewById(R.id.ll_switch_share_text).setOnClickListener(this);
        findViewById(R.id.ll_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_share_wxcircle).setOnClickListener(this);
        findViewById(R.id.ll_share_wxwrok).setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.ll_switch_share_text) {
            if (shareTextList != null && !shareTextList.isEmpty()) {
                // Wraps around: with 3 texts, index 2 becomes 3, equals the size, and resets to 0,
                // so the label goes from (3/3) to (1/3). Switching replaces any edits in the box
                // with the stored text.
                mShareTextIndex++;
                mShareTextIndex = mShareTextIndex == shareTextList.size() ? 0 : mShareTextIndex;
                mTvShareTextIndex.setText("编辑分享文案(" + (mShareTextIndex + 1) + "/" + shareTextList.size() + ")");
                mEtShareText.setText(shareTextList.get(mShareTextIndex));
            }
        } else {
            // Any other id (WeChat, Moments, WeCom, download) closes the sheet. It then reports
            // the id with the text in the edit box, or "" when there is none.
            dismiss();
            mShareCallback.share(id, shareTextList != null && !shareTextList.isEmpty() ? mEtShareText.getText().toString() : "");
        }
    }
}
