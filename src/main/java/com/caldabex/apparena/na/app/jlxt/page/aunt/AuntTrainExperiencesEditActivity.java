/*
 * Edits an existing work or training experience, or adds a new one, and hands it back to the
 * caller as JSON. An experience has a start month, an end month or "至今", and a description. When a
 * trainData extra is present it is parsed into the bean, shown, and a delete option is offered;
 * otherwise an empty bean is used. A JSON snapshot taken after loading is compared on back to
 * decide whether to warn about unsaved changes. Save, after validation, and delete, after
 * confirmation, both return RESULT_OK with the bean's JSON under RESPONSE_DATA. Holding the
 * microphone button opens a voice popup seeded with the current description, and releasing it
 * copies the popup's text back.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntWorkingExperiences;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseSupportCallback;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经历信息编辑添加界面
 */
@Route(path = "/jzj/AuntTrainExperiencesEdit")
public class AuntTrainExperiencesEditActivity extends ArenaBaseActivity implements View.OnClickListener {

    /**
     * Assigned from the "title" extra by the generated injector. With "编辑" removed, it names the
     * item in labels and prompts.
     */
    @Autowired
    public String title;
    /**
     * Assigned from the "trainData" extra by the generated injector. When it is non-empty the page
     * edits existing data; otherwise it adds new data.
     */
    @Autowired
    public String trainData;
    /**
     * The same key is used for the incoming extra and for the result extra returned to the caller.
     */
    public static final String RESPONSE_DATA = "trainData";
    private AuntWorkingExperiences mAuntWorkingExperiences;
    /**
     * JSON of the bean as loaded, or of a new empty bean. closePage compares against it to detect
     * edits.
     */
    private String mOrgValue;
    /**
     * Stored times are epoch milliseconds kept as strings, and they are shown through this
     * year-month pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    private TextView mTvStartTime, mTvEndTime;
    private EditText mEtDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_train_experiences_edit);
        // initView later replaces this listener with this activity; both paths end in closePage.
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(v -> closePage());
        initView();
    }

    private void initView() {
        if (!TextUtils.isEmpty(trainData)) {
            TextView tv_save = findViewById(com.caldabex.apparena.basis.R.id.tv_save);
            tv_save.setText("删除");
            tv_save.setVisibility(View.VISIBLE);
        }
        TextView tv_save = findViewById(com.caldabex.apparena.basis.R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        TextView mTvTitle = findViewById(R.id.tv_page_title);
        if (!TextUtils.isEmpty(title))
            mTvTitle.setText(title);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mEtDesc = findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(trainData)) {
            try {
                // A parse failure is swallowed and leaves the bean null, so the fallback below
                // creates an empty one.
                mAuntWorkingExperiences = JSON.parseObject(trainData, AuntWorkingExperiences.class);
            } catch (Exception e) {
            }
            if (mAuntWorkingExperiences != null) {
                if (!TextUtils.isEmpty(mAuntWorkingExperiences.startTime)) {
                    try {
                        // startTime must be a millisecond string; anything non-numeric leaves the
                        // start view empty.
                        mTvStartTime.setText(simpleDateFormat.format(new Date(Long.parseLong(mAuntWorkingExperiences.startTime))));
                    } catch (NumberFormatException numberFormatException) {
                    }
                }
                // isNowFlag == 1 takes precedence over endTime and shows "至今".
                if (mAuntWorkingExperiences.isNowFlag != null && mAuntWorkingExperiences.isNowFlag == 1) {
                    mTvEndTime.setText("至今");
                } else if (!TextUtils.isEmpty(mAuntWorkingExperiences.endTime)) {
                    try {
                        mTvEndTime.setText(simpleDateFormat.format(new Date(Long.parseLong(mAuntWorkingExperiences.endTime))));
                    } catch (NumberFormatException numberFormatException) {
                    }
                }
                if (!TextUtils.isEmpty(mAuntWorkingExperiences.experienceDiscription))
                    mEtDesc.setText(mAuntWorkingExperiences.experienceDiscription);
            }

            // The delete option exists only when editing existing data. A title such as "编辑培训经历"
            // gives the label "删除此培训经历".
            TextView stv_delete = findViewById(R.id.stv_delete);
            stv_delete.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                stv_delete.setText("删除此" + (title.replace("编辑", "")));
            }
            stv_delete.setOnClickListener(this);
        }

        if (mAuntWorkingExperiences == null)
            mAuntWorkingExperiences = new AuntWorkingExperiences();

        // The snapshot is taken after loading and before any edit, so closePage can see what the
        // user changed.
        mOrgValue = JSON.toJSONString(mAuntWorkingExperiences);

        TextView mTvDescTitle = findViewById(R.id.tv_desc_title);
        if (!TextUtils.isEmpty(title))
            mTvDescTitle.setText(title.replace("编辑", ""));
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(this);
        findViewById(com.caldabex.apparena.basis.R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.ll_select_time).setOnClickListener(this);
        findViewById(R.id.stv_delete).setOnClickListener(this);
        //按下时弹出语音输入，抬起时把识别结果填入经历介绍
        ImageView ivAudioBtn = findViewById(R.id.iv_audio_btn);
        // Returning true consumes every event, so this view keeps receiving the matching ACTION_UP
        // or ACTION_CANCEL.
        ivAudioBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // INVISIBLE also acts as the "still pressed" marker that the permission
                        // callback checks before it opens the popup.
                        ivAudioBtn.setVisibility(View.INVISIBLE);
                        showAudioPopup();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivAudioBtn.setVisibility(View.VISIBLE);
                        // The popup can be null here if the permission request is still pending or
                        // was refused.
                        if (mAuntTrainAudioInputPopup != null) {
                            String audioInputText = mAuntTrainAudioInputPopup.getAudioInputText();
                            mAuntTrainAudioInputPopup.dismiss();
                            if (audioInputText != null) {
                                // The popup's text is the old description plus the recognized
                                // speech, so replacing the field keeps the earlier text exactly
                                // once.
                                mEtDesc.setText(audioInputText);
                            }
                            mAuntTrainAudioInputPopup = null;
                        }
                        break;
                }
                return true;
            }
        });
    }

    //语音识别的权限判断
    private boolean mPermissonFlag;

    /**
     * The voice popup while the button is held; null otherwise.
     */
    private AuntTrainAudioInputPopup mAuntTrainAudioInputPopup;

    /**
     * Opens the popup directly once permission has been granted during this activity's lifetime.
     * Otherwise it asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE first.
     */
    private void showAudioPopup() {
        //权限判断
        if (mPermissonFlag) {
            doAudio();
        } else {
            PermissionTool.checkPermission((FragmentActivity) getForegroundActivity(), "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限", new Runnable() {
                @Override
                public void run() {
                    // The flag lives only as long as this activity, so a new instance asks again.
                    mPermissonFlag = true;
                    // Open the popup only while the button is still held down.
                    if (findViewById(R.id.iv_audio_btn).getVisibility() == View.INVISIBLE)
                        doAudio();
                }
            }, new Runnable() {
                // On refusal nothing opens; the release handler still restores the button because
                // the popup stays null.
                @Override
                public void run() {

                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 语音结果popup
     */
    private void doAudio() {
        // A new popup is made for each press and seeded with the current description, so speech is
        // added after the existing text.
        mAuntTrainAudioInputPopup = new AuntTrainAudioInputPopup(getForegroundActivity());
        String value = mEtDesc.getText().toString();
        if (!TextUtils.isEmpty(value))
            mAuntTrainAudioInputPopup.setAudioInputText(value);
        XPopup.Builder builder = new XPopup.Builder(getForegroundActivity());
        // With destroy-on-dismiss set, the popup that is dismissed on release is torn down rather
        // than reused.
        builder.isDestroyOnDismiss(true)
                .maxWidth(UIUtils.getScreenWidth())
                .maxHeight(UIUtils.getScreenHeight())
                .hasShadowBg(false)
                .hasBlurBg(true).popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(mAuntTrainAudioInputPopup)
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stv_delete) {
            if (mAuntWorkingExperiences != null) {
                MessageManager.showDialog(0, "提示", "您的" + title.replace("编辑", "") + "确认要删除吗？", new MyRunnable() {
                    @Override
                    public void run() {
                        // The caller gets the bean with deleteFlag set under RESPONSE_DATA.
                        mAuntWorkingExperiences.deleteFlag = true;
                        Intent intent = new Intent();
                        intent.putExtra(RESPONSE_DATA, JSON.toJSONString(mAuntWorkingExperiences));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, true, null);

            }
        } else if (id == R.id.ll_select_time) {
            selectTime();
        } else if (id == com.caldabex.apparena.basis.R.id.tv_save) {
            // fullData(false) validates first; updateFlag is true only when the page was opened
            // with existing data.
            if (fullData(false)) {
                mAuntWorkingExperiences.updateFlag = !TextUtils.isEmpty(trainData);
                Intent intent = new Intent();
                intent.putExtra(RESPONSE_DATA, JSON.toJSONString(mAuntWorkingExperiences));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == com.caldabex.apparena.basis.R.id.iv_page_back) {
            closePage();
        }

    }

    /**
     * fullData(true) copies the views into the bean without validation, so the comparison reflects
     * what is on screen. The bean stays modified even if the user cancels the dialog.
     */
    private void closePage() {
        fullData(true);
        String newValue = JSON.toJSONString(mAuntWorkingExperiences);
        if (!mOrgValue.equals(newValue)) {
            MessageManager.showDialog(0, "提示", "您的" + title.replace("编辑", "").replace("添加", "") + "尚未保存，确认要退出吗？", new MyRunnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, null);
        } else
            finish();

    }

    /**
     * 填充数据
     *
     * @param isClose 关闭页面时为 true，此时不做校验
     */
    private boolean fullData(boolean isClose) {
        // A guard so that later field writes never hit a null bean.
        if (mAuntWorkingExperiences == null)
            mAuntWorkingExperiences = new AuntWorkingExperiences();

        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        String desc = mEtDesc.getText().toString();
        long startTimeLong = 0L;
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // The picker's year-month text gets "-01" appended, so it parses as the first day
                // of that month.
                startTimeLong = DateUtil.DATE_FORMATER_DAY.parse(startTime + "-01").getTime();
                mAuntWorkingExperiences.startTime = String.valueOf(startTimeLong);
            } catch (ParseException e) {
            }
        }
        // The end time is processed only when a start time is present.
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // "至今" sets isNowFlag to 1 and leaves any earlier endTime in the bean untouched.
                if ("至今".equals(endTime)) {
                    mAuntWorkingExperiences.isNowFlag = 1;
                } else {
                    // An empty end text produces "-01", which fails to parse, so the
                    // ParseException leaves the end fields unchanged.
                    long endTimeLong = DateUtil.DATE_FORMATER_DAY.parse(endTime + "-01").getTime();
                    // The order check is skipped when closing and when the start did not parse,
                    // because startTimeLong is then 0.
                    if (!isClose && startTimeLong != 0 && endTimeLong < startTimeLong) {
                        UIUtils.showToastShort("结束时间不能早于开始时间");
                        return false;
                    }
                    mAuntWorkingExperiences.endTime = String.valueOf(endTimeLong);
                    mAuntWorkingExperiences.isNowFlag = 0;
                }
            } catch (ParseException e) {
            }
        }

        // A description is required only on save; on close an empty one is stored as is.
        if (!isClose && TextUtils.isEmpty(desc)) {
            UIUtils.showToastShort("请输入经历介绍");
            return false;
        }
        mAuntWorkingExperiences.experienceDiscription = desc;
        return true;
    }

    /**
     * Configures a single picker that asks for both start and end months. The end side gets a "至今"
     * button, and existing values are passed in as preselections with "-01" appended.
     */
    private void selectTime() {
        JSONObject jsonObject = new JSONObject();
        ChooseSupportHelper mChooseSupportHelper = new ChooseSupportHelper();
        try {
            jsonObject.put("mode", "1-1-0-0-0-0");
            jsonObject.put("format", "YYYY-MM");
            jsonObject.put("doubleTime", true);
            String startTime = mTvStartTime.getText().toString();
            if (!TextUtils.isEmpty(startTime)) {
                jsonObject.put("value", startTime + "-01");
            }
            JSONObject doubleTimeConfig = new JSONObject();
            doubleTimeConfig.put("mode", "1-1-0-0-0-0");
            doubleTimeConfig.put("format", "YYYY-MM");
            doubleTimeConfig.put("titleBtnValue", "至今");
            String endTime = mTvEndTime.getText().toString();
            if (!TextUtils.isEmpty(endTime) && !"至今".equals(endTime))
                doubleTimeConfig.put("value", endTime + "-01");
            jsonObject.put("doubleTimeConfig", doubleTimeConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mChooseSupportHelper.showChoosePicker(getForegroundActivity(), 1, jsonObject, null, new IChooseSupportCallback<JSONObject>() {
            @Override
            public void callback(JSONObject data) {
                try {
                    // A missing key throws before any view is set, so a malformed result changes
                    // nothing. An empty start or end keeps that view's current text.
                    JSONObject value = data.getJSONObject("value");
                    String startTime = value.getString("startTime");
                    String endTime = value.getString("endTime");
                    if (!TextUtils.isEmpty(startTime)) {
                        mTvStartTime.setText(startTime);
                    }
                    if (!TextUtils.isEmpty(endTime)) {
                        mTvEndTime.setText(endTime);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    @Override
    protected int getStateBarColor() {
        // Gives this page a white status bar.
        return Color.WHITE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also goes through closePage, so the unsaved-change prompt covers
        // it too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
