/*
 * Screen for submitting feedback: a free-text box of up to 200 characters, hold-to-talk speech
 * input that appends recognised text to the box, a photo picker and a single-choice module picker.
 * initView wires the widgets; the record button's touch listener drives recordAudio, which checks
 * permissions, and then doAudio, sharing the mIsPressing and mXfRecognizer state. On save, the
 * text and module are validated and combined, and a device and account report is built. A
 * background task writes that report to a cache file and uploads it. feedback then posts the text
 * plus the uploaded file's URL, and the result is handled on the main thread.
 */
package com.caldabex.apparena.na.app.jlxt.page.setting;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormPhotoOrVideoHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.FormSelectGridItem;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.service.iflytek.XfRecognizer;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
@Route(path = "/jzj/Feedback")
public class FeedbackActivity extends ArenaBaseActivity implements View.OnClickListener {

    private EditText mEtContent;
    private TextView mTvLengthHint;
    private SuperTextView mStvRecordAudio;
    private FormPhotoOrVideoHolder mFormPhotoOrVideoHolder;
    private FormSelectGridItem mActionsFormSelectGridItem;

    /**
     * Filled from the intent extra of the same name; when non-empty, initView preloads it into the
     * photo picker.
     */
    @Autowired(name = "outFile")
    public String outFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must finish its setup before the layout is inflated and the views are
        // looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView() {
        TextView tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("意见反馈");

        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvLengthHint = (TextView) findViewById(R.id.tv_length_hint);
        mStvRecordAudio = (SuperTextView) findViewById(R.id.stv_record_audio);

        IconFontTextView iftv_audio_icon = (IconFontTextView) findViewById(R.id.iftv_audio_icon);
        // Read once and captured by the touch listener, which swaps the button between a filled
        // style while pressed and an outlined style when released.
        final int mainThemeColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        mStvRecordAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Works as press-and-hold: DOWN starts recognition and UP or CANCEL stops it.
                // Returning true consumes the DOWN, so this view keeps receiving the matching UP
                // or CANCEL.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStvRecordAudio.setTextColor(Color.WHITE);
                        iftv_audio_icon.setTextColor(Color.WHITE);
                        mStvRecordAudio.setSolid(mainThemeColor);
                        mStvRecordAudio.setStrokeWidth(0);
                        // Set before recordAudio so an asynchronous permission grant can check
                        // whether the button is still held before starting.
                        mIsPressing = true;
                        recordAudio();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mStvRecordAudio.setTextColor(mainThemeColor);
                        iftv_audio_icon.setTextColor(mainThemeColor);
                        mStvRecordAudio.setSolid(0);
                        mStvRecordAudio.setStrokeColor(mainThemeColor);
                        // Integer division: if getDip10() returned 30, the stroke would be 30 / 10
                        // / 2 = 1.
                        mStvRecordAudio.setStrokeWidth(UIUtils.getDip10() / 10 / 2);
                        mIsPressing = false;
                        // The recognizer exists only after doAudio has run once, so a release
                        // before any permission grant finds it null.
                        if (mXfRecognizer != null) {
                            mXfRecognizer.stop();
                        }
                        // Hides the listening panel that doAudio made visible.
                        mLlAudioHintLoading.setVisibility(View.INVISIBLE);
                        break;
                }

                return true;
            }
        });

        findViewById(R.id.stv_save).setOnClickListener(this);
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(this);

        mLlAudioHintLoading = (LinearLayout) findViewById(R.id.ll_audio_hint_loading);
        mIftvAudioHintIcon = (IconFontTextView) findViewById(R.id.iftv_audio_hint_icon);
        mTvAudioHintText = (TextView) findViewById(R.id.rv_audio_hint_text);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over-long input is cut to the first 200 characters. setText re-enters this
                // method with exactly 200 characters, so the else branch shows "200/200".
                // setSelection keeps the cursor at the end of the text.
                if (s.length() > 200) {
                    mTvLengthHint.setText("200/200");
                    mEtContent.setText(s.toString().substring(0, 200));
                    mEtContent.setSelection(200);
                } else {
                    mTvLengthHint.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The holder is limited to photos. The empty field name means its value is read directly
        // from mDataList in save, not through a form key.
        mFormPhotoOrVideoHolder = new FormPhotoOrVideoHolder();
        mFormPhotoOrVideoHolder.mOnlyChoosePhoto = true;
        FormItemData formItemData = new FormItemData();
        formItemData.title = "反馈照片";
        formItemData.field = "";
        LinearLayout ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        ll_photos.addView(mFormPhotoOrVideoHolder.getRootView());
        mFormPhotoOrVideoHolder.setData(formItemData);
        if (!TextUtils.isEmpty(outFile)) {
            mFormPhotoOrVideoHolder.addOutFile(outFile);
        }

        mActionsFormSelectGridItem = new FormSelectGridItem();
        FormItemData formItemData2 = new FormItemData();
        formItemData2.title = "功能模块";
        formItemData2.neetMarringTop = true;
        formItemData2.needMulitChoose = false;
        // The options are supplied synchronously through the callback: seven fixed entries, each
        // using the same string as label and value.
        formItemData2.formQueryDictionary = callback -> {
            ArrayList<ChooseFilterItemData> chooseFilterItemDataList = new ArrayList<>();
            chooseFilterItemDataList.add(new ChooseFilterItemData("家政保险", "家政保险"));
            chooseFilterItemDataList.add(new ChooseFilterItemData("考试报证", "考试报证"));
            chooseFilterItemDataList.add(new ChooseFilterItemData("合同", "合同"));
            chooseFilterItemDataList.add(new ChooseFilterItemData("信用查询", "信用查询"));
            chooseFilterItemDataList.add(new ChooseFilterItemData("录播课", "录播课"));
            chooseFilterItemDataList.add(new ChooseFilterItemData("老板讲堂", "老板讲堂"));
            chooseFilterItemDataList.add(new ChooseFilterItemData("其他", "其他"));
            callback.finish(chooseFilterItemDataList);
        };
        // Added to the same container as the photo picker, so it appears below it.
        ll_photos.addView(mActionsFormSelectGridItem.getRootView());
        mActionsFormSelectGridItem.setData(formItemData2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stv_save) {
            save();
        } else if (id == com.caldabex.apparena.basis.R.id.iv_page_back) {
            finish();
        }
    }

    private XfRecognizer mXfRecognizer;
    /**
     * Once set, it stays true for the activity's lifetime, so later presses skip the permission
     * check.
     */
    private boolean mPermissonFlag;
    private boolean mIsPressing;
    /**
     * Either starts recognition directly, or asks for microphone and storage permissions first and
     * starts only if the button is still held when the grant arrives.
     */
    private void recordAudio() {
        if (mPermissonFlag) {
            doAudio();
        } else {
            // Uses the foreground activity cast to FragmentActivity. The second runnable runs on
            // denial and does nothing, so the button simply has no effect.
            PermissionTool.checkPermission((FragmentActivity) ArenaBaseActivity.getForegroundActivity()
                    , "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限"
                    , new Runnable() {
                        @Override
                        public void run() {
                            mPermissonFlag = true;
                            if (mIsPressing) {
                                doAudio();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }

    private LinearLayout mLlAudioHintLoading;
    private IconFontTextView mIftvAudioHintIcon;
    private TextView mTvAudioHintText;
    /**
     * Creates a new recognizer on each press, replacing the previous reference, then shows the
     * listening panel with a prompt.
     */
    private void doAudio() {
        mXfRecognizer = new XfRecognizer(ArenaBaseActivity.getForegroundActivity());
        mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
            // Remembers the last accepted result, so repeated or overlapping partial results are
            // not appended twice.
            private String mLastText;
            @Override
            public void onResult(ArrayMap<String, Object> resultMap) {
                if (resultMap != null && resultMap.containsKey("resultText")) {
                    String resultText = resultMap.get("resultText").toString();
                    // Skips a result equal to the previous one or ending with it. For example,
                    // after "ab", both "ab" and "xab" are ignored, but "abc" is accepted.
                    if (!TextUtils.isEmpty(mLastText) && (mLastText.equals(resultText) || resultText.endsWith(mLastText))) {
                        return;
                    }
                    mLastText = resultText;
                    Log.i("recordAudio", resultText);
                    String originText = mEtContent.getText().toString();
                    // Appends only if the box does not already end with the result. setText then
                    // runs the length watcher, so the 200-character cap applies to dictated text
                    // too.
                    if (!originText.endsWith(resultText)) {
                        originText += resultText;
                    }
                    mEtContent.setText(originText);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                // Picks one of three glyphs by volume: 10 or below keeps the first, 11–20 the
                // second, 21 and above the third. For example, a volume of 15 selects "e9ab".
                String textImg2 = "e9aa";
                if (volume > 10) {
                    if (volume >= 11 && volume <= 20) {
                        textImg2 = "e9ab";
                    } else if (volume >= 21) {
                        textImg2 = "e9ac";
                    }
                }
                mIftvAudioHintIcon.setTextImg2(textImg2);
                // The status switches from the initial prompt to the recording text at the first
                // nonzero volume. The text is written only when it differs.
                if (!"录音中...".equals(mTvAudioHintText.getText().toString()) && volume != 0) {
                    mTvAudioHintText.setText("录音中...");
                }
            }
        });
        // Starts listening before the panel is shown; stopping and hiding are done by the touch
        // listener's UP or CANCEL branch.
        mXfRecognizer.start();
        mLlAudioHintLoading.setVisibility(View.VISIBLE);
        mTvAudioHintText.setText("请开始说话...");
    }

    /**
     * Validates the text, then builds a plain-text device and account report. The network work
     * runs off the main thread in two steps: upload the report, then post the feedback.
     */
    private void save() {
        UIUtils.hideIME(mEtContent);
        String content = mEtContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToastShort("请填写反馈信息");
            return;
        }
        // The chosen module, if any, is added to the submitted text on its own line.
        String actionStr = mActionsFormSelectGridItem.getFormItemValue();
        final String finalContent;
        if (!TextUtils.isEmpty(actionStr)) {
            finalContent = content + "\n功能模块：" + actionStr;
        } else {
            finalContent = content;
        }
        // The dialog stays up until submitError, or the success branch in feedback, closes it.
        MessageManager.showProgressDialog("提交中...");

        UserInfoService service;
        StringBuffer sb = new StringBuffer();
        // Holds companyId (only when the user service exists), plus source and type. feedback adds
        // content later. The map grows beyond its initial capacity of 2 as needed.
        final Map<String, Object> param = new HashMap<>(2);
        String loginAccout = "";
        String userId = "";
        // Without a user service, the account lines and companyId are left out, and userId stays
        // "", so the report file is named "feedback__<time>.txt".
        if ((service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER)) != null) {
            IUserInfoStandard userInfoStandard = service.getUserInfo();
            if (userInfoStandard != null) {
                loginAccout = userInfoStandard.getLoginAccout();
                userId = userInfoStandard.getUserId();
                sb.append("loginAccout：").append(loginAccout).append("\n");
                sb.append("userId：").append(userId).append("\n");
            }
            param.put("companyId", (String) service.getUserInfoValue("companyId"));
        }

        param.put("source", 1);
        param.put("type", 2);
        sb.append("currentProjectName：").append("jlxt").append("\n");
        sb.append("packageName：").append(UIUtils.getContext().getPackageName()).append("\n");
        sb.append("appName：").append(AppUtils.getAppName(this)).append("\n");
        sb.append("appVersionBuildTime：").append("2026-06-02 09:19:52").append("\n");
        sb.append("appVersionCode：").append(AppUtils.getVersionCode(this)).append("\n");
        sb.append("appVersionName：").append(AppUtils.getVersionName(this)).append("\n\n");
        sb.append("phoneBrand：").append(Build.BRAND).append("\n");
        sb.append("phoneModel：").append(Build.MODEL).append("\n");
        sb.append("phoneCustomOS：").append(CustomOSUtils.getCustomOS(Build.BRAND)).append("\n");
        sb.append("phoneCustomOSVersion：").append(CustomOSUtils.getCustomOSVersion(Build.BRAND)).append("\n");
        sb.append("AndroidVersion：").append(Build.VERSION.RELEASE).append("\n");
        sb.append("AndroidSDK：").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("networkType：").append(ConfigConstant.getInstance().mNetType.name()).append("\n\n");

        // Lists the URL of each chosen photo in the report; photos themselves are not uploaded
        // here.
        if (mFormPhotoOrVideoHolder.mDataList != null && mFormPhotoOrVideoHolder.mDataList.size() != 0) {
            for (FormMediaItem item : mFormPhotoOrVideoHolder.mDataList) {
                sb.append("photo：").append(item.url).append("\n");
            }
        }
        // Copied into a final local because the lambda cannot capture the reassigned userId.
        final String finalUserId = userId;
        // Runs on a background pool: the report is saved under the external cache directory, then
        // uploaded. Only the first returned URL is passed to feedback.
        ThreadManager.getLongPool().execute(() -> {
            String path = UIUtils.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "feedback_" + finalUserId
                    + "_" + DateUtil.DATE_FORMATER_FULL.format(new Date()) + ".txt";
            FileUtil.save(path, sb.toString());
            BizNetworkHelp.getInstance().uploadAsync(path, false, false, new IUploadFileCallback() {
                @Override
                public void success(List<String> resultUrlList) {
                    // A successful callback with no URLs is treated as a failure.
                    if (null == resultUrlList || resultUrlList.size() == 0) {
                        submitError();
                        return;
                    }
                    feedback(resultUrlList.get(0), param, finalContent);
                }

                @Override
                public void error(String errorMessage) {
                    submitError();
                    return;
                }
            });
        });
    }

    /**
     * Closes the progress dialog and shows a retry toast. The screen stays open, so the user can
     * submit again.
     */
    private void submitError() {
        MessageManager.closeProgressDialog();
        UIUtils.showToastShort("提交失败，请重试！");
    }

    /**
     * Puts the text plus the report's URL into param as "content", then posts it on a background
     * pool. The response is checked on the main thread because it updates the UI and finishes the
     * activity.
     */
    private void feedback(String fileUrl, final Map<String, Object> param, String finalContent) {
        param.put("content", finalContent + "\n设备账号信息：" + fileUrl);
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null response, or one that is not successful, goes to submitError.
                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/feedback/add", param);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (simpleResponseData != null && simpleResponseData.isSuccess()) {
                            MessageManager.closeProgressDialog();
                            UIUtils.showToastShort("提交成功！");
                            finish();
                        } else {
                            submitError();
                        }
                    }
                });
            }
        });
    }

}
