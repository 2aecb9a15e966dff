/*
 * Shows a form for adding or editing one family member and returns the outcome to the caller as a
 * JSON string under the familyData extra. When familyData arrives non-empty the screen is in edit
 * mode: the JSON is parsed into an AuntInfoFamilyMember, its values prefill the form, and the
 * top-right button becomes a delete action. Saving hands back the form holder's JSON result, and
 * deleting hands back the parsed member with deleteFlag set. Both paths finish with RESULT_OK.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfoFamilyMember;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

/**
 * @Description： 阿姨信息编辑 家庭成员
 */
@Route(path = "/jzj/AuntFamilyMemberEdit")
public class AuntFamilyMemberEditActivity extends ArenaBaseActivity implements View.OnClickListener {
    /**
     * Used as the key for the result Intent and equal to the incoming extra's name, so callers
     * read the reply under the same key they send.
     */
    public static final String RESPONSE_DATA = "familyData";
    @Autowired
    public String familyData;

    private FormGroupItemData mAuntFamliyMemberForm;
    private AuntEditFormHolder mAuntEditFormHolder;
    private AuntInfoFamilyMember mAuntInfoFamilyMember;

    @Override
    protected int getStateBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_famliy_member_edit);

        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_page_title)).setText(((!TextUtils.isEmpty(familyData) ? "编辑" : "添加") + "家庭成员"));

        initView();
    }

    private void initView() {
        // Null or empty familyData means add mode; the same flag also picks the form layout
        // through initAuntFamliyMemberForm.
        boolean isAdd = TextUtils.isEmpty(familyData);
        if (!isAdd) {
            TextView tvSave = (TextView) findViewById(com.caldabex.apparena.basis.R.id.tv_save);
            tvSave.setText("删除");
            tvSave.setVisibility(View.VISIBLE);
        }

        LinearLayout flContainer = (LinearLayout) findViewById(R.id.ll_form_container);
        mAuntEditFormHolder = new AuntEditFormHolder(flContainer);
        flContainer.addView(mAuntEditFormHolder.getRootView());
        mAuntFamliyMemberForm = AuntEditFormDataConfigHelper.initAuntFamliyMemberForm(isAdd);
        if (!TextUtils.isEmpty(familyData)) {
            mAuntInfoFamilyMember = JSON.parseObject(familyData, AuntInfoFamilyMember.class);
            mAuntFamliyMemberForm.formGroupFullData.fullData("fullShow", mAuntInfoFamilyMember);
        }

        // Binding comes after the optional prefill, so the holder is given the form with any
        // existing values already applied.
        mAuntEditFormHolder.setData(mAuntFamliyMemberForm);

        findViewById(com.caldabex.apparena.basis.R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.stv_save).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldabex.apparena.basis.R.id.tv_save) { // 删除
            // If no member was parsed, as in add mode, a tap on tv_save does nothing.
            if (mAuntInfoFamilyMember != null) {
                MessageManager.showDialog(0, "提示", "您的家庭成员确认要删除吗？", new MyRunnable() {
                    @Override
                    public void run() {
                        // Confirming returns the existing member marked with deleteFlag true, so
                        // the caller receives the same record flagged rather than a new form
                        // result.
                        mAuntInfoFamilyMember.deleteFlag = true;
                        Intent intent = new Intent();
                        intent.putExtra(RESPONSE_DATA, JSON.toJSONString(mAuntInfoFamilyMember));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, true, null);
            }
        } else if (id == R.id.stv_save) { // 保存
            if (mAuntEditFormHolder != null) {
                mAuntEditFormHolder.save(new IFormGroupSaveCallback() {
                    @Override
                    public void saveFinish(JSONObject result) {
                        // A null or empty result from the form keeps the screen open and sets no
                        // result.
                        if (result != null && result.size() != 0) {
                            Intent intent = new Intent();
                            intent.putExtra(RESPONSE_DATA, result.toJSONString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        } else if (id == com.caldabex.apparena.basis.R.id.iv_page_back) {
            finish();
        }
    }
}
