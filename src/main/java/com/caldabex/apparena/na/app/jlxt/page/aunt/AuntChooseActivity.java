/*
 * Shows a paged, searchable list of aunts and returns the chosen ones as JSON to the caller.
 * onCreate reads the extras and builds the sort header, the list holder and the bottom bar of
 * choices. The list holder's load task reads mKeyword and mSearchParam, so a changed keyword or
 * sort condition triggers a refresh. Each row calls back through IAuntChooseCallback to toggle or
 * return an aunt and to ask whether it is chosen. mChooseList is the shared state behind both the
 * row icons and the bottom bar.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.choose.AuntChoosePreListItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.choose.AuntPreChooseHeadHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntListItemHolder;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择家政员: 搜索、排序后从列表中选择, 结果以 "AuntList"(AuntInfo 的 JSON 数组) 返回。
 * Extras: mode (4 匹配家政员 = 多选, otherwise a row tap returns that aunt at once),
 * showAddAuntBtn, showBottomBtn (the rows' share/call buttons), title.
 */
@Route(path = "/jzj/AuntChoose")
public class AuntChooseActivity extends ArenaBaseActivity implements IAuntChooseCallback, View.OnClickListener {

    /**
     * 匹配家政员, 多选
     */
    private static final int MODE_MULTI_CHOOSE = 4;

    /**
     * Defaults to 0, i.e. single choice, when the extra is missing.
     */
    private int mMode;
    private boolean mShowAddAuntBtn;
    private boolean mShowBottomBtn = true;

    /**
     * Null until the first search; read on the load task's thread.
     */
    private String mKeyword;
    /**
     * 排序等搜索条件, merged into every list request
     */
    private final JSONObject mSearchParam = new JSONObject();
    /**
     * Chosen aunts in tap order. The bar adapter holds this same list, and the rows check it
     * through existChooseList.
     */
    private final List<AuntInfo> mChooseList = new ArrayList<>();

    private EditText mEtInputKey;
    private LinearLayout mLlInputContainer;
    private LinerListHolder<AuntInfo> mLinerListHolder;
    private View mLlChooseBar;
    private TextView mTvChooseOk;
    private RecyclerViewAdapter<AuntInfo> mChooseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each extra falls back to the field's default value.
        mMode = intent.getIntExtra("mode", mMode);
        mShowAddAuntBtn = intent.getBooleanExtra("showAddAuntBtn", mShowAddAuntBtn);
        mShowBottomBtn = intent.getBooleanExtra("showBottomBtn", mShowBottomBtn);
        String title = intent.getStringExtra("title");

        setContentView(R.layout.activity_aunt_choose);
        // With no title extra, e.g. "选择" plus the configured call name for aunts.
        configTitleAndBackBtn(TextUtils.isEmpty(title) ? "选择" + UserInfoServiceProxyImpl.getAuntCallName() : title);

        TextView tvAddAunt = findViewById(R.id.tv_add_aunt);
        tvAddAunt.setVisibility(mShowAddAuntBtn ? View.VISIBLE : View.GONE);
        tvAddAunt.setOnClickListener(this);

        mLlInputContainer = findViewById(R.id.ll_input_container);
        mEtInputKey = findViewById(R.id.et_input_key);
        mEtInputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; doSearch ignores a keyword that did not change.
                doSearch(s.toString().trim());
            }
        });
        // The search key also hides the keyboard. Its doSearch usually changes nothing, because
        // afterTextChanged already took the same text.
        mEtInputKey.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideIME();
                doSearch(mEtInputKey.getText().toString().trim());
                return true;
            }
            return false;
        });

        FrameLayout flHeadContainer = findViewById(R.id.fl_head_container);
        // The sort header gets this activity as its context.
        flHeadContainer.addView(new AuntPreChooseHeadHolder(this).getRootView());

        mLinerListHolder = new LinerListHolder<AuntInfo>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                AuntListItemHolder itemHolder = new AuntListItemHolder(parent, null);
                // Each new row holder gets the choose layout, the bottom-button flag and this
                // activity as its callback.
                itemHolder.mShowLocation = AuntListItemHolder.SHOW_LOCATION_CHOOSE;
                itemHolder.mShowBottomBtn = mShowBottomBtn;
                itemHolder.mAuntChooseCallback = AuntChooseActivity.this;
                return itemHolder;
            }

            @Override
            protected int getSpacing() {
                return UIUtils.getDip10();
            }

            @Override
            protected List doLoadMoreTask(int nextPageNo) {
                // Runs off the main thread. A keyword searches by name or phone, otherwise the
                // whole list is paged with the sort conditions.
                String keyword = mKeyword;
                JSONObject obj = new JSONObject();
                obj.putAll(mSearchParam);
                // Sent one lower than the holder's page number, e.g. nextPageNo 3 is sent as
                // pageNum 2.
                obj.put("pageNum", nextPageNo - 1);
                obj.put("pageSize", getOneScreentDataSize());
                String url = "/b/aunt/list";
                if (!TextUtils.isEmpty(keyword)) {
                    url = "/b/aunt/searchByPhoneAndName";
                    // The sort conditions copied above are sent together with the keyword.
                    obj.put("phoneAndName", keyword);
                }
                SimpleResponseData responseData = BizNetworkHelp.getInstance().postHttp(url, obj, AuntInfo.class, true);
                if (responseData != null && responseData.dataList != null) {
                    return responseData.dataList;
                }
                // An empty list instead of null, so a failed request shows no more rows.
                return new ArrayList<>(0);
            }
        };
        FrameLayout flListContainer = findViewById(R.id.fl_list_container);
        flListContainer.addView(mLinerListHolder.getRootView());

        // 多选时底部显示已选家政员和确定按钮
        mLlChooseBar = findViewById(R.id.ll_choose_bar);
        // The bar is only shown in multi-choice mode.
        mLlChooseBar.setVisibility(isMulitChooseMode() ? View.VISIBLE : View.GONE);
        mTvChooseOk = findViewById(R.id.tv_choose_ok);
        mTvChooseOk.setOnClickListener(this);
        RecyclerView rvChooseList = findViewById(R.id.rv_choose_list);
        rvChooseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter shares mChooseList itself, so refreshChooseBar only needs to notify it after
        // the list changes.
        mChooseAdapter = new RecyclerViewAdapter<AuntInfo>(mChooseList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                return new AuntChoosePreListItemHolder(parent).getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        rvChooseList.setAdapter(mChooseAdapter);
        // The first label is the bare "确定", since nothing is chosen yet.
        refreshChooseBar();
    }

    /**
     * 排序头部设置的搜索条件, e.g. {"sortInfos":[{"field":"distance","sort":"desc"}]}
     */
    public void configSearchParam(JSONObject searchParam) {
        // Merges rather than replaces: keys from earlier calls stay unless overwritten, e.g. a new
        // sortInfos replaces the old one. Then the list reloads.
        mSearchParam.putAll(searchParam);
        mLinerListHolder.autoRefreshList(false, true);
    }

    private void doSearch(String keyword) {
        // A null keyword counts as "", so an empty first input does not reload.
        if (TextUtils.equals(keyword, mKeyword == null ? "" : mKeyword)) {
            return;
        }
        mKeyword = keyword;
        mLinerListHolder.autoRefreshList(false, true);
    }

    public void hideIME() {
        // Moves focus off the input so the keyboard can close.
        mLlInputContainer.requestFocus();
        mLlInputContainer.setFocusable(true);
        UIUtils.hideIME(mEtInputKey);
    }

    @Override
    public boolean isMulitChooseMode() {
        return mMode == MODE_MULTI_CHOOSE;
    }

    @Override
    public boolean showChooseIcon() {
        return isMulitChooseMode();
    }

    /**
     * Matches by aunt id only; orderId is not used.
     */
    @Override
    public boolean existChooseList(String auntId, String orderId) {
        for (AuntInfo auntInfo : mChooseList) {
            if (TextUtils.equals(auntInfo.id, auntId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In multi mode both the icon and the row toggle the aunt; in single mode the row returns the
     * aunt at once.
     */
    @Override
    public void chooseAunt(boolean isMulti, AuntInfo auntInfo) {
        if (auntInfo == null) {
            return;
        }
        // Toggles by id: an aunt already chosen is removed, any other is appended. E.g. tapping A
        // then B then A leaves [B].
        if (isMulti || isMulitChooseMode()) {
            AuntInfo chosen = null;
            for (AuntInfo item : mChooseList) {
                if (TextUtils.equals(item.id, auntInfo.id)) {
                    chosen = item;
                    break;
                }
            }
            if (chosen != null) {
                mChooseList.remove(chosen);
            } else {
                mChooseList.add(auntInfo);
            }
            refreshChooseBar();
            // Redraws the rows so their choose icons follow the new list.
            mLinerListHolder.refreshAdapter();
        } else {
            List<AuntInfo> result = new ArrayList<>(1);
            result.add(auntInfo);
            finishWithResult(result);
        }
    }

    private void refreshChooseBar() {
        mChooseAdapter.notifyDataSetChanged();
        // E.g. two chosen gives "确定(2)".
        mTvChooseOk.setText(mChooseList.isEmpty() ? "确定" : "确定(" + mChooseList.size() + ")");
    }

    private void finishWithResult(List<AuntInfo> result) {
        Intent intent = new Intent();
        // Always a JSON array; single-choice mode sends one element.
        intent.putExtra("AuntList", JSON.toJSONString(result));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_choose_ok) {
            if (mChooseList.isEmpty()) {
                UIUtils.showToastShort("请选择" + UserInfoServiceProxyImpl.getAuntCallName());
                return;
            }
            // A copy is passed, so the JSON reflects the choices at the moment of confirming.
            finishWithResult(new ArrayList<>(mChooseList));
        } else if (id == R.id.tv_add_aunt) {
            // Opens the add page; its callback reloads the list so the new aunt can appear.
            AuntEditActivity.open(null, false, () -> mLinerListHolder.autoRefreshList(false, true));
        }
    }
}
