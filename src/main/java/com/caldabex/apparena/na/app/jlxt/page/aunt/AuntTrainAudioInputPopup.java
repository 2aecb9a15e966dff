/*
 * Runs speech recognition for as long as the popup is shown and collects the recognized text into
 * one buffer that is mirrored in a text view. A caller can seed the buffer with setAudioInputText
 * before showing the popup, and onCreate copies it into the view. onShow builds and starts a fresh
 * recognizer, whose listener appends each new result. onDismiss cancels that recognizer and drops
 * it. getAudioInputText returns the seeded text plus whatever was appended.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.service.iflytek.XfRecognizer;
import com.caldabex.apparena.util.UIUtils;

/**
 * 经历介绍的语音输入弹窗
 */
public class AuntTrainAudioInputPopup extends CenterPopupView {

    private TextView mTvContent;
    /**
     * The shared buffer, starting empty. It is replaced by setAudioInputText and grown by
     * recognizer results, and the view only ever shows this buffer.
     */
    private String mAudioInputText = "";

    public AuntTrainAudioInputPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_edit_aunt_train;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvContent = findViewById(R.id.tv_content);
        // Text seeded through setAudioInputText reaches the view only if it was set before the
        // popup's views are created.
        if (!TextUtils.isEmpty(mAudioInputText)) {
            mTvContent.setText(mAudioInputText);
        }

        ImageView mIvAudioIcon = findViewById(R.id.iv_audio_icon);
        ImageView mIvAudioBtn = findViewById(R.id.iv_audio_btn);
        Glide.with(UIUtils.getContext()).load("http://assets.example/resource/appimage/voice.gif").into(mIvAudioIcon);
        Glide.with(UIUtils.getContext()).load("http://assets.example/resource/appimage/voice_2.gif").into(mIvAudioBtn);


    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each show starts a new recognizer, so results from one show are never mixed with those
        // from another.
        doAudio();
    }

    private XfRecognizer mXfRecognizer;

    private void doAudio() {
        mXfRecognizer = new XfRecognizer(ArenaBaseActivity.getForegroundActivity());
        mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
            // Holds the last result this listener accepted, so duplicate detection starts over
            // with every show.
            private String mLastText;

            @Override
            public void onVolumeChanged(int volume) {

            }

            @Override
            public void onResult(ArrayMap<String, Object> msgCode) {
                if (msgCode != null && msgCode.containsKey("resultText")) {
                    String text = msgCode.get("resultText").toString();
                    if (!TextUtils.isEmpty(mLastText)) {
                        // Drops repeated or overlapping results; with last "ab", both "ab" and
                        // "xab" are skipped, while "abc" goes on to the append check.
                        if (mLastText.equals(text) || text.endsWith(mLastText))
                            return;
                    }
                    mLastText = text;
                    Log.i("recordAudio", text);
                    // Appends only when the buffer does not already end with the text; with buffer
                    // "ab", the text "b" is not appended, but "c" gives "abc".
                    if (!mAudioInputText.endsWith(text)) {
                        mAudioInputText = mAudioInputText + text;
                    }
                    mTvContent.setText(mAudioInputText);
                }
            }
        });
        mXfRecognizer.start();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Cancelling and clearing the recognizer stops any callbacks after dismissal and lets the
        // next show create a new one.
        if (mXfRecognizer != null) {
            mXfRecognizer.cancel();
            mXfRecognizer = null;
        }

    }

    public String getAudioInputText() {
        return mAudioInputText;
    }

    public void setAudioInputText(String audioInputText) {
        mAudioInputText = audioInputText;
    }
}
