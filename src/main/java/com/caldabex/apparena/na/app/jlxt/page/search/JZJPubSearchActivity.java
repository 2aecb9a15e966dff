/*
 * Provides a search screen whose query endpoint, request field, result type, input hint and
 * history key are chosen by searchType through a SearchPageConfig built in onCreate. The body
 * container first shows a SearchHistoryHolder; the first doSearch swaps it for a paged result
 * list, and later searches refresh that list. Text changes, the keyboard search action, the search
 * button and taps on history entries all lead into doSearch, which records the keyword that
 * doLoadMoreTask sends with each page request. keyword, searchType and param must hold their
 * launch values before onCreate, because the config and the first search are built from them
 * there.
 */
package com.caldabex.apparena.na.app.jlxt.page.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntListItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.ClientClueListItemHolder;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/jzj/JZJPubSearch")
public class JZJPubSearchActivity extends ArenaBaseActivity implements View.OnClickListener {

    /**
     * Last searched text. A non-empty value at onCreate triggers an immediate search, and
     * afterTextChanged compares each new input's length against it.
     */
    public String keyword;
    /**
     * 1 selects the aunt search and 2 the client clue search; any other value leaves the config's
     * endpoint fields null and makes getListItemHolder return null.
     */
    public int searchType = 1;
    /**
     * Extra request fields merged into every query; for type 2 it also rewrites the query URL and
     * supplies the clue items' alliance info.
     */
    public Map<String, Object> param;
    private EditText mEtInputKey;
    private RelativeLayout mRlBodyContainer;
    private SearchHistoryHolder mSearchHistoryHolder;

    private LinerListHolder mLinerListHolder;//搜索结果holder

    /**
     * Set when doSearch starts a refresh and cleared at the end of doLoadMoreTask, so further
     * searches are dropped until that load returns.
     */
    private boolean mSearchFlag;
    /**
     * False until the first doSearch replaces the history view with the result list; that first
     * call only attaches the list and does not call autoRefreshList.
     */
    private boolean mListViewShowFlag;
    private SearchPageConfig mSearchPageConfig;
    private LinearLayout mLlInputContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzj_pub_search);
        findViewById(com.caldabex.apparena.basis.R.id.iv_page_back).setOnClickListener(v -> {
            finish();
        });

        mLlInputContainer = (LinearLayout) findViewById(R.id.ll_input_container);
        mRlBodyContainer = (RelativeLayout) findViewById(R.id.rl_body_container);
        // Built before both holders because the list loader and the history holder read it.
        mSearchPageConfig = getSearchPageConfig();

        mLinerListHolder = new LinerListHolder<AuntInfo>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return JZJPubSearchActivity.this.getListItemHolder(parent);
            }

            @Override
            protected int getSpacing() {
                return UIUtils.getDip10();
            }

            @Override
            protected List doLoadMoreTask(int nextPageNo) {
                List dataList = new ArrayList<>(1);
                JSONObject obj = new JSONObject();
                if (!TextUtils.isEmpty(keyword)) {
                    obj.put(mSearchPageConfig.keyWordSearchField, keyword);
                }
                obj.put("pageNum", nextPageNo - 1);
                obj.put("pageSize", getOneScreentDataSize());
                if (mSearchPageConfig.param.size() != 0) {
                    obj.putAll(mSearchPageConfig.param);
                }
                SimpleResponseData responseData = BizNetworkHelp.getInstance().postHttp(mSearchPageConfig.queryUrl, obj, mSearchPageConfig.dataClass, true);
                if (responseData != null && responseData.dataList != null) {
                    dataList = responseData.dataList;
                }
                // Reset here rather than in doSearch, so the guard there spans the whole network
                // call.
                mSearchFlag = false;
                return dataList;
            }
        };

        mSearchHistoryHolder = new SearchHistoryHolder(this, mSearchPageConfig);
        mRlBodyContainer.addView(mSearchHistoryHolder.getRootView());
        mSearchHistoryHolder.loadHistory();

        mEtInputKey = (EditText) findViewById(R.id.et_input_key);
        mEtInputKey.setHint(mSearchPageConfig.searchInputHint);
        mEtInputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEtInputKey.getText().toString();
                // A shorter or longer text than the last keyword searches again, and the first
                // text after an empty keyword also goes to history. An edit of equal length does
                // nothing: keyword "abc" changed to "abd" starts no search. Cleared text empties
                // the keyword and the results.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) && text.length() < keyword.length()) {
                    //字符串长度变短
                    doSearch(text);
                } else if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text)) {
                    doSearch(text);
                    if (mSearchHistoryHolder != null) {
                        mSearchHistoryHolder.refreshHistory(text);
                    }
                } else if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text) && text.length() > keyword.length()) {
                    //字符串长度变长
                    doSearch(text);
                } else if (TextUtils.isEmpty(text)) {
                    // Emptying keyword makes the next typed character take the first-search
                    // branch, so it is written to history.
                    keyword = "";
                    List data = mLinerListHolder.getData();
                    if (!data.isEmpty()) {
                        data.clear();
                    }
                    mLinerListHolder.refreshAdapter();
                }
            }
        });
        mEtInputKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is handled as is; IME_NULL only when it carries a key event.
                // Returning false keeps default editor handling.
                if ((actionId == EditorInfo.IME_NULL && event != null)
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mEtInputKey.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        UIUtils.hideIME(mEtInputKey);
                        doSearch(text);
                    }
                }
                return false;
            }
        });

        findViewById(R.id.tv_search_btn).setOnClickListener(this);

        // setText fires afterTextChanged, but text and keyword are then equal, so none of its
        // branches run and the search happens only once here.
        if (!TextUtils.isEmpty(keyword)) {
            mEtInputKey.setText(keyword);
            doSearch(keyword);
        } else {
            //弹出输入法
            UIUtils.showIME(mEtInputKey);
            mEtInputKey.requestFocus();
            mEtInputKey.setFocusable(true);
        }
    }

    /**
     * Picks the row view for searchType; type 2 rows also get the list holder and alliance info
     * extracted from param.
     */
    private BaseViewHolder getListItemHolder(ViewGroup parent) {
        if (searchType == 1) {
            return new AuntListItemHolder(parent, null);
        } else if (searchType == 2) {
            ClientClueListItemHolder clientClueListItemHolder = new ClientClueListItemHolder(parent, null, null);
            clientClueListItemHolder.mLinerListHolder = mLinerListHolder;
            clientClueListItemHolder.mBusinessAllianceInfo = BusinessAllianceInfo.extract(param);
            return clientClueListItemHolder;
        }
        return null;
    }

    /**
     * Type 2 presets a sortInfos entry ordering by optTime descending. param is merged last, so a
     * param carrying its own sortInfos replaces it.
     */
    private SearchPageConfig getSearchPageConfig() {
        SearchPageConfig searchPageConfig = new SearchPageConfig();
        if (searchType == 1) {
            searchPageConfig.searchHistoryCacheKey = "auntSearchHistory";
            searchPageConfig.queryUrl = "/b/aunt/searchByPhoneAndName";
            searchPageConfig.keyWordSearchField = "phoneAndName";
            searchPageConfig.dataClass = AuntInfo.class;
            searchPageConfig.searchInputHint = "请输入姓名或手机号";
        } else if (searchType == 2) {
            searchPageConfig.searchHistoryCacheKey = "clueSearchHistory";
            searchPageConfig.queryUrl = BusinessAllianceInfo.replaceUrl(param, "/b/clue/v2/queryPageList");
            searchPageConfig.keyWordSearchField = "multi";
            searchPageConfig.dataClass = ClientClueInfo.class;
            searchPageConfig.searchInputHint = "搜索客户姓名、电话、地址等";
            JSONArray sortInfos = new JSONArray();
            JSONObject sortInfo = new JSONObject();
            sortInfo.put("field", "optTime");
            sortInfo.put("sort", "desc");
            sortInfos.add(sortInfo);
            searchPageConfig.param.put("sortInfos", sortInfos);
        }
        if (param != null) {
            searchPageConfig.param.putAll(param);
        }
        return searchPageConfig;
    }

    /**
     * Used by history taps. setText runs afterTextChanged first, which may already call doSearch
     * with the same key; in that case the explicit call below can be skipped by the mSearchFlag
     * guard. The cursor is placed after the last character.
     */
    public void searchAunt(String key) {
        mEtInputKey.setText(key);
        mEtInputKey.setSelection(key.length());
        doSearch(key);
    }

    /**
     * keyword is stored before any guard, so even a dropped call leaves the newest text for the
     * next page load.
     */
    private void doSearch(String key) {
        this.keyword = key;
        if (!mListViewShowFlag) {
            mListViewShowFlag = true;
            mRlBodyContainer.removeAllViews();
            mRlBodyContainer.addView(mLinerListHolder.getRootView());
        } else {
            if (mSearchFlag) {
                return;
            }
            mSearchFlag = true;
            mLinerListHolder.autoRefreshList(false, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_btn) {
            String text = mEtInputKey.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            UIUtils.hideIME(mEtInputKey);
            doSearch(text);
            if (mSearchHistoryHolder != null) {
                mSearchHistoryHolder.refreshHistory(text);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an attached, non-empty result list is partially refreshed when the screen resumes.
        if (mListViewShowFlag && mLinerListHolder != null && !mLinerListHolder.getData().isEmpty()) {
            mLinerListHolder.partialRefresh();
        }
    }

    public void hideIME() {
        // Focus moves to the input container before the keyboard is hidden, so the edit box stops
        // holding focus.
        mLlInputContainer.requestFocus();
        mLlInputContainer.setFocusable(true);
        //隐藏输入法
        UIUtils.hideIME(mEtInputKey);
    }
}
