/*
 * Shows a bottom sheet where the user writes a follow-up note for one client clue, can pick a next
 * follow-up time and sends the note to the server. The note can be typed or dictated by holding
 * the record button, which starts an XfRecognizer that appends recognized text; a text watcher
 * caps the field at 200 characters either way. Three time controls share mSelectTime and
 * mLastChooseTimeViewId: two preset buttons (tomorrow or the day after, at 10:00) and a picker
 * row, and choosing one resets the look of the others. Saving posts the note on a background pool,
 * then on the main thread shows a toast and, on success, refreshes notification data and runs the
 * caller's callback.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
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

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueInfo;
import com.caldabex.apparena.na.app.jlxt.notification.AppRuntimeNotificationHelper;
import com.caldabex.apparena.network.BizHTTPURLConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.iflytek.XfRecognizer;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseSupportCallback;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFollowPopup extends BottomPopupView implements View.OnClickListener {
    /**
     * The clue being followed: its customerName fills the header, and its id and state are sent on
     * save.
     */
    private final ClientClueInfo mClientClueInfo;
    /**
     * Passed to BusinessAllianceInfo.replaceUrl to build the save URL.
     */
    public BusinessAllianceInfo mBusinessAllianceInfo;
    private EditText mEtContent;
    private TextView mTvLengthHint, mTvAudioHintText;
    private SuperTextView mStvRecordAudio, mStvStartTime, mStvEndTime;
    private LinearLayout mLlAudioHintLoading;
    private IconFontTextView mIftvAudioHintIcon, mIconFontSearch;
    private XfRecognizer mXfRecognizer;
    /**
     * Run on the main thread only after the server reports success; null is allowed and skipped.
     */
    private final Runnable mSaveCallback;
    private View mSelectTimeContainer;
    /**
     * Last result returned by the picker, as [day label, hour, minute]; reused as the preselected
     * value the next time the picker opens.
     */
    private JSONArray mSelectTimeArray;
    private TextView mTvSelectTime;
    /**
     * Next follow-up time in DateUtil.DATE_FORMATER_FULL form, or empty when none is chosen; save
     * sends it only if it parses.
     */
    private String mSelectTime = "";
    /**
     * Colours for the time controls: unselected text, unselected background and selected
     * background.
     */
    private int mColor333, mColorf5f5f5, mMainThemeColor;
    /**
     * Id of the preset time button that is currently selected, or 0 when none is; a second tap on
     * the same id clears the choice.
     */
    private int mLastChooseTimeViewId;
    /**
     * True while a finger is on the record button, so a permission grant that arrives later starts
     * recording only if the user is still holding.
     */
    private boolean mAudioTouching;

    public AddFollowPopup(Context context, ClientClueInfo clientClueInfo, BusinessAllianceInfo businessAllianceInfo, Runnable saveCallback) {
        super(context);
        mClientClueInfo = clientClueInfo;
        mBusinessAllianceInfo = businessAllianceInfo;
        mSaveCallback = saveCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_follow;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView runs after super.onCreate so findViewById can reach the inflated
        // dialog_add_follow layout.
        initView();
    }

    private void initView() {
        mEtContent = findViewById(R.id.et_content);
        mTvLengthHint = findViewById(R.id.tv_length_hint);
        TextView tvClueName = findViewById(R.id.tv_clue_name);
        tvClueName.setText(mClientClueInfo.customerName);
        mSelectTimeContainer = findViewById(R.id.ll_select_time);
        mSelectTimeContainer.setOnClickListener(this);

        mStvRecordAudio = findViewById(R.id.stv_record_audio);
        IconFontTextView iftv_audio_icon = findViewById(R.id.iftv_audio_icon);
        final int app_main_theme_color = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color);
        // Hold-to-talk: press fills the button and starts recognition; release or cancel restores
        // the outlined style, stops the current recognizer and hides the recording hint. Returning
        // true consumes the whole gesture so UP and CANCEL are delivered here.
        mStvRecordAudio.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mAudioTouching = true;
                        mStvRecordAudio.setTextColor(Color.WHITE);
                        iftv_audio_icon.setTextColor(Color.WHITE);
                        mStvRecordAudio.setSolid(app_main_theme_color);
                        mStvRecordAudio.setStrokeWidth(0f);
                        recordAudio();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mAudioTouching = false;
                        mStvRecordAudio.setTextColor(app_main_theme_color);
                        iftv_audio_icon.setTextColor(app_main_theme_color);
                        mStvRecordAudio.setSolid(Color.TRANSPARENT);
                        mStvRecordAudio.setStrokeColor(app_main_theme_color);
                        mStvRecordAudio.setStrokeWidth(UIUtils.getDip10() / 10 / 2);
                        if (mXfRecognizer != null) {
                            mXfRecognizer.stop();
                        }
                        mLlAudioHintLoading.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });

        findViewById(R.id.stv_save).setOnClickListener(this);
        findViewById(R.id.v_shadow).setOnClickListener(this);
        findViewById(R.id.itv_close).setOnClickListener(this);


        mLlAudioHintLoading = findViewById(R.id.ll_audio_hint_loading);
        mIftvAudioHintIcon = findViewById(R.id.iftv_audio_hint_icon);
        mTvAudioHintText = findViewById(R.id.rv_audio_hint_text);

        mStvStartTime = (SuperTextView) findViewById(R.id.stv_start_time);
        mStvStartTime.setOnClickListener(this);
        mStvEndTime = (SuperTextView) findViewById(R.id.stv_end_time);
        mStvEndTime.setOnClickListener(this);
        mTvSelectTime = findViewById(R.id.tv_select_time);
        mIconFontSearch = findViewById(R.id.icon_search);

        mColor333 = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_999);
        mColorf5f5f5 = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.color_f5f5f5);
        mMainThemeColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);

        // Limits the note to 200 characters and keeps the counter label in step; this also covers
        // text appended by speech recognition.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, a paste that makes 230 characters is cut to the first 200 with the
                // cursor at the end; that setText re-enters this method with length 200, which
                // takes the else branch.
                if (s.length() > 200) {
                    mTvLengthHint.setText("200/200");
                    mEtContent.setText(s.toString().substring(0, 200));
                    mEtContent.setSelection(200);
                } else {
                    mTvLengthHint.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stv_start_time) {
            // A second tap on the selected preset clears the time and restores the button's
            // unselected look, leaving no time chosen.
            if (mLastChooseTimeViewId == id) {
                mSelectTime = "";
                mStvStartTime.setTextColor(mColor333);
                mStvStartTime.setSolid(mColorf5f5f5);
                mLastChooseTimeViewId = 0;
                return;
            }
            // Tomorrow at 10:00:00; for example, tapping at 15:30 on the 7th gives 10:00 on the
            // 8th.
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            current.add(Calendar.DATE, 1);
            current.set(Calendar.HOUR_OF_DAY, 10);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);
            mSelectTime = DateUtil.DATE_FORMATER_FULL.format(current.getTime());
            mStvStartTime.setSolid(mMainThemeColor);
            mStvStartTime.setTextColor(Color.WHITE);

            // Deselects the other preset and the picker row, so only one time source is
            // highlighted.
            mStvEndTime.setTextColor(mColor333);
            mStvEndTime.setSolid(mColorf5f5f5);

            mSelectTimeContainer.setSelected(false);
            mTvSelectTime.setText("");
            mTvSelectTime.setTextColor(mColor333);
            mIconFontSearch.setTextColor(mColor333);
            mLastChooseTimeViewId = id;
        } else if (id == R.id.stv_end_time) {
            // Same toggle-off rule as the start button.
            if (mLastChooseTimeViewId == id) {
                mSelectTime = "";
                mStvEndTime.setTextColor(mColor333);
                mStvEndTime.setSolid(mColorf5f5f5);
                mLastChooseTimeViewId = 0;
                return;
            }
            // The day after tomorrow at 10:00:00; for example, the 7th gives the 9th.
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            current.add(Calendar.DATE, 2);
            current.set(Calendar.HOUR_OF_DAY, 10);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);
            mSelectTime = DateUtil.DATE_FORMATER_FULL.format(current.getTime());
            mStvEndTime.setTextColor(Color.WHITE);

            mStvStartTime.setTextColor(mColor333);
            mStvEndTime.setSolid(mMainThemeColor);
            mStvStartTime.setSolid(mColorf5f5f5);

            mSelectTimeContainer.setSelected(false);
            mTvSelectTime.setText("");
            mTvSelectTime.setTextColor(mColor333);
            mIconFontSearch.setTextColor(mColor333);
            mLastChooseTimeViewId = id;
        } else if (id == R.id.ll_select_time) {
            // Reuses the previous picker result as the preselection; otherwise it stays empty and
            // is filled inside the loop below.
            JSONArray selectedArray = mSelectTimeArray == null || mSelectTimeArray.length() == 0 ? new JSONArray() : mSelectTimeArray;
            JSONArray jSONArray = new JSONArray();
            Date current = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");

            try {
                // Builds one picker entry per day, from today for the number of days
                // getIntervalDays reports up to three months ahead. Each entry maps a "MM月dd日
                // weekday" label to hours 01 to 23, each with minutes 00 to 59.
                Date addMonth = DateUtil.addMonth(current, 3);
                int intervalDays = DateUtil.getIntervalDays(current, addMonth);
                for (int i = 0; i < intervalDays; i++) {
                    JSONObject dayObj = new JSONObject();
                    JSONArray hourArray = new JSONArray();
                    // Hours start at 1, so 00 is not offered.
                    for (int h = 1; h <= 23; h++) {
                        JSONObject hourObj = new JSONObject();
                        String key = h < 10 ? "0" + h : String.valueOf(h);
                        JSONArray minArray = new JSONArray();
                        for (int m = 0; m <= 59; m++) {
                            String value = m < 10 ? "0" + m : String.valueOf(m);
                            minArray.put(value);
                        }
                        hourObj.put(key, minArray);
                        hourArray.put(hourObj);
                    }
                    String currentDate = simpleDateFormat.format(current);
                    String dayOfWeek = DateUtil.getWeekText(current);
                    dayObj.put(currentDate + " " + dayOfWeek, hourArray);
                    // Runs only on the first day, since the three puts make the array non-empty:
                    // the default selection becomes today at 10:00.
                    if (selectedArray.length() == 0) {
                        selectedArray.put(currentDate + " " + dayOfWeek);
                        selectedArray.put("10");
                        selectedArray.put("00");
                    }
                    jSONArray.put(dayObj);
                    current = DateUtil.addDay(current, 1);
                }
            } catch (JSONException e) {
            }

            JSONObject jSONObject = new JSONObject();
            ChooseSupportHelper chooseSupportHelper = new ChooseSupportHelper();
            try {
                jSONObject.put("title", "下次跟进时间");
                jSONObject.put("pickerData", jSONArray);
                jSONObject.put("selectedValue", selectedArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On confirm, marks the picker row selected, clears both presets, keeps the result for
            // next time and turns it into mSelectTime.
            chooseSupportHelper.showChoosePicker(ArenaBaseActivity.getForegroundActivity(), 2, jSONObject, null, new IChooseSupportCallback<JSONArray>() {
                public void callback(JSONArray jSONArray) {
                    mSelectTimeContainer.setSelected(true);
                    mTvSelectTime.setTextColor(Color.WHITE);
                    mIconFontSearch.setTextColor(Color.WHITE);

                    mStvEndTime.setTextColor(mColor333);
                    mStvStartTime.setSolid(mColorf5f5f5);
                    mStvEndTime.setSolid(mColorf5f5f5);
                    mStvStartTime.setTextColor(mColor333);
                    mLastChooseTimeViewId = 0;
                    mSelectTimeArray = jSONArray;
                    try {
                        // e.g. [01月07日 星期二, 17, 16]
                        Date date = new Date();
                        for (int i = 0; i < mSelectTimeArray.length(); i++) {
                            String item = mSelectTimeArray.getString(i);
                            // The day label, for example "01月07日 星期二", is reduced to "01月07日",
                            // giving month 1 and day 7. The day is set to 1 before the month
                            // changes, then to the chosen day; the year comes from the current
                            // date.
                            if (i == 0) {
                                item = item.split(" ")[0];
                                String month = item.split("月")[0];
                                String day = item.split("月")[1].replace("日", "");
                                date = DateUtil.setDay(date, 1);
                                date = DateUtil.setMonth(date, (Integer.parseInt(month)) - 1);
                                date = DateUtil.setDay(date, Integer.parseInt(day));
                            } else if (i == 1) {
                                // The hour and minute arrive as two-digit strings, for example
                                // "17" and "16", giving 17:16.
                                date = DateUtil.setHour(date, Integer.parseInt(item));
                            } else if (i == 2) {
                                date = DateUtil.setMinute(date, Integer.parseInt(item));
                            }
                        }
                        // 选择的日期早于今天时是明年的（如 12 月选了 1 月）
                        if (date.getTime() < System.currentTimeMillis() - 24 * 3600 * 1000L) date = DateUtil.addYear(date, 1);
                        date = DateUtil.setSecond(date, 0);
                        mSelectTime = DateUtil.DATE_FORMATER_FULL.format(date);
                        // The label uses a shorter form, for example "01-07 17:16".
                        mTvSelectTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(date));
                    } catch (JSONException e) {

                    }
                }

                public void error(String str) {

                }
            });
        } else if (id == R.id.stv_save) {
            // The popup closes right after save is called; empty content shows a toast and sends
            // nothing, but the popup still closes.
            save();
            dismiss();
        } else if (id == R.id.v_shadow) {
            dismiss();
        } else if (id == R.id.itv_close) {
            dismiss();
        }
    }

    private void recordAudio() {
        // Set once the permission callback succeeds, so later presses skip the check.
        if (mPermissonFlag) {
            doAudio();
        } else {
            // Asks for audio recording and external storage. On grant, recording starts only if
            // the button is still held; on denial, nothing happens.
            PermissionTool.checkPermission((FragmentActivity) ArenaBaseActivity.getForegroundActivity(),
                    "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限", new Runnable() {
                        @Override
                        public void run() {
                            mPermissonFlag = true;
                            if (mAudioTouching) {
                                doAudio();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doAudio() {
        // Each press creates a new recognizer and replaces the reference, so the release handler
        // stops the one started by the latest press.
        mXfRecognizer = new XfRecognizer(ArenaBaseActivity.getForegroundActivity());
        mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
            // Held per listener, so duplicates are filtered within one press only.
            private String mLastText;

            @Override
            public void onResult(ArrayMap<String, Object> result) {
                if (result != null && result.containsKey("resultText")) {
                    String text = result.get("resultText").toString();
                    // Skips a result equal to the previous one or ending with it; for example,
                    // after "ab", a later "ab" or "xab" is ignored.
                    if (!TextUtils.isEmpty(mLastText)) {
                        if (mLastText.equals(text) || text.endsWith(mLastText)) {
                            return;
                        }
                    }
                    mLastText = text;
                    Log.i("recordAudio", text);
                    String content = mEtContent.getText().toString();
                    // Appends only when the field does not already end with the text; setText then
                    // passes through the 200-character watcher.
                    if (!content.endsWith(text)) {
                        content = content + text;
                    }
                    mEtContent.setText(content);
                }
            }

            @Override
            public void onVolumeChanged(int v) {
                // Chooses one of three icon-font glyphs by volume: 10 or less, 11 to 20, or 21 and
                // up.
                String text = "e9aa";
                if (v > 10) {
                    if (v >= 11 && v <= 20) {
                        text = "e9ab";
                    } else if (v >= 21) {
                        text = "e9ac";
                    }
                }
                mIftvAudioHintIcon.setTextImg2(text);
                // Switches the hint to the recording label on the first non-zero volume, setting
                // the text only when it differs.
                if (!"录音中...".equals(mTvAudioHintText.getText().toString()) && v != 0) {
                    mTvAudioHintText.setText("录音中...");
                }
            }
        });
        // The hint becomes visible with the prompt text, which the volume callback replaces.
        mXfRecognizer.start();
        mLlAudioHintLoading.setVisibility(View.VISIBLE);
        mTvAudioHintText.setText("请开始说话...");
    }

    private void save() {
        String content = mEtContent.getText().toString();
        // With no content, the field's hint text is shown as the toast and no request is made.
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToastShort(mEtContent.getHint().toString());
            return;
        }

        final Map params = new HashMap<>(2);
        params.put("clueId", mClientClueInfo.id);
        params.put("clueState", mClientClueInfo.state);
        params.put("content", content);
        // nextFollowTime is sent as epoch milliseconds only when mSelectTime parses with this
        // pattern; with no time chosen the string is empty, the parse throws, and the key is left
        // out.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date parse = simpleDateFormat.parse(mSelectTime);
            params.put("nextFollowTime", parse.getTime());
        } catch (ParseException ignored) {

        }

        // The network call runs on the long-task pool so the main thread is not blocked.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {

                BizHTTPURLConfig request = new BizHTTPURLConfig();
                // The request config is named, given its URL and a relative data key, and
                // registered with BusDataOperationHandler before the post.
                request.setName("添加客户跟进记录").setUrl(BusinessAllianceInfo.replaceUrl(mBusinessAllianceInfo, "/b/clue/createFollow")).addDataRelativeKeys("AppRuntimeNotification");
                BusDataOperationHandler.getInstance().addBizHTTPURLConfig(request);

                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(request.url, params);
                // The response is handled on the main thread because it touches toasts and UI
                // callbacks.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response shows nothing and runs no callback.
                        if (simpleResponseData != null) {
                            String status = (simpleResponseData.isSuccess() ? "成功" : "失败");
                            String msg = "保存跟进记录" + status;
                            // On failure, the server's msg is shown when present; otherwise a
                            // generic success or failure text is built from status.
                            if (!simpleResponseData.isSuccess() && !TextUtils.isEmpty(simpleResponseData.msg)) {
                                msg = simpleResponseData.msg;
                            }
                            UIUtils.showToastShort(msg);
                            if (simpleResponseData.isSuccess()) {
                                AppRuntimeNotificationHelper.getInstance().refreshData();
                                if (mSaveCallback != null) {
                                    mSaveCallback.run();
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Starts false for each popup instance and is set by the permission callback in recordAudio.
     */
    private boolean mPermissonFlag;
}
