/*
 * Lets the user pick article tags from two four-column grids, with selected tags on top and
 * candidate tags below. It gets preselected tag ids and an optional channel from the intent. It
 * fetches the tag list from the server and splits it between the two lists. A tap in either grid
 * calls chooseTag, which moves the tag to the other list and refreshes both adapters. Save returns
 * the selected tags to the caller, or cancels when none are selected.
 */
package com.caldabex.apparena.android.action.article;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseArticleTagActivity extends ArenaBaseActivity {

    private TextView mTvTagHint;
    private ChooseTagAdapter mTagAdapter;
    private ChooseTagAdapter mSelectTagAdapter;
    public final static String REQUEST_PARAM_IDS = "select_tag_ids";
    public final static String REQUEST_PARAM_CHANNEL = "channel";
    /**
     * Preselected ids from the intent; when null or empty, every fetched tag becomes a candidate.
     */
    private ArrayList<Integer> mSelectTagIds;
    /**
     * When non-empty, it switches the query to the brand-partner endpoint and is sent as a request
     * parameter.
     */
    public String channel;
    /**
     * Candidate tags. This list and mSelectArticleTags are the activity's own lists, and each
     * adapter keeps its own copy, so both adapters must be refreshed after any change.
     */
    private List<ArticleTag> mArticleTags;
    public final static String REQUEST_RESULT_CHOOSE_TAG = "tag";
    private List<ArticleTag> mSelectArticleTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Both extras are read before loadTagData runs at the end of onCreate, because it depends
        // on them.
        mSelectTagIds = getIntent().getIntegerArrayListExtra(REQUEST_PARAM_IDS);
        channel = getIntent().getStringExtra(REQUEST_PARAM_CHANNEL);
        setContentView(R.layout.activity_choose_atricle_tag);

        mTvTagHint = this.findViewById(R.id.tv_tag_hint);
        this.findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseArticleTagActivity.this.setResult(RESULT_CANCELED);
                ChooseArticleTagActivity.this.finish();
            }
        });

        this.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty selection ends with RESULT_CANCELED, the same result the back button
                // gives. The Serializable cast holds because the list is created as an ArrayList.
                if (mSelectArticleTags != null && mSelectArticleTags.size() != 0) {
                    intent.putExtra(REQUEST_RESULT_CHOOSE_TAG, (Serializable) mSelectArticleTags);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                ChooseArticleTagActivity.this.finish();
            }
        });

        // Children that lack layout params get the full cell width and wrap their height.
        RecyclerView.LayoutManager selectLayoutManager = new GridLayoutManager(ChooseArticleTagActivity.this, 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        RecyclerView mSelectRv = this.findViewById(R.id.rv_select_tag_list);
        mSelectRv.setLayoutManager(selectLayoutManager);
        // Created before the request starts so the callback can add the preselected tags to it.
        mSelectArticleTags = new ArrayList<>();
        mSelectTagAdapter = new ChooseTagAdapter(ChooseArticleTagActivity.this, true);
        mSelectRv.setAdapter(mSelectTagAdapter);

        RecyclerView rv = this.findViewById(R.id.rv_tag_list);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ChooseArticleTagActivity.this, 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        rv.setLayoutManager(layoutManager);

        mArticleTags = new ArrayList<>();
        mTagAdapter = new ChooseTagAdapter(ChooseArticleTagActivity.this, false);
        rv.setAdapter(mTagAdapter);

        loadTagData();
    }

    private void loadTagData() {
        // The dialog is closed on every path of the callback: data present, no data, and failure.
        MessageManager.showProgressDialog("加载中...");
        Map<String, Object> data = new HashMap<>(1);
        String url = "/b/article/queryCateList";
        if(!TextUtils.isEmpty(channel)){
            data.put(REQUEST_PARAM_CHANNEL, channel);
            url = "/b/article/queryCateList4BrandPartner";
        }
        BizNetworkHelp.getInstance().postAsyncHttp(url, data, ArticleTag.class, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                // A null dataList leaves both grids empty and only closes the dialog.
                if (data.dataList != null) {
                    List<ArticleTag> tags = new ArrayList<>(data.dataList.size());
                    for (Object item : data.dataList) {
                        ArticleTag tag = (ArticleTag) item;
                        // 已选中的标签放入选中列表，其余放入待选列表
                        if (mSelectTagIds != null && mSelectTagIds.size() != 0) {
                            boolean isBreak = false;
                            for (Integer id : mSelectTagIds) {
                                if (tag.id == id) {
                                    mSelectArticleTags.add(tag);
                                    isBreak = true;
                                    break;
                                }
                            }
                            if (isBreak) {
                                continue;
                            }
                        }
                        tags.add(tag);
                    }
                    mArticleTags = tags;
                    // The adapters and the hint are updated on the main thread, whichever thread
                    // runs the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTagAdapter.refreshData(mArticleTags);
                            mSelectTagAdapter.refreshData(mSelectArticleTags);
                            mTvTagHint.setVisibility(mSelectArticleTags.size() == 0 ? View.VISIBLE : View.GONE);
                            MessageManager.closeProgressDialog();
                        }
                    });
                } else {
                    MessageManager.closeProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });
    }

    /**
     * Moves a tag out of the list it was tapped in and into the other one; isSelectBox true means
     * it leaves the selected list. Every tag in the source list with the same id is removed, and
     * the tapped tag is appended to the end of the target list. Example: with selected [3, 5] and
     * candidates [1, 7], tapping 1 gives selected [3, 5, 1] and candidates [7]. The hint shows
     * only while nothing is selected.
     */
    public void chooseTag(boolean isSelectBox, ArticleTag articleTag) {
        List<ArticleTag> leftTags = new ArrayList<>();
        if (isSelectBox) {
            for (ArticleTag tag : mSelectArticleTags) {
                if (tag.id != articleTag.id) {
                    leftTags.add(tag);
                }
            }
            mSelectArticleTags.clear();
            mSelectArticleTags.addAll(leftTags);
            mArticleTags.add(articleTag);
        } else {
            for (ArticleTag tag : mArticleTags) {
                if (tag.id != articleTag.id) {
                    leftTags.add(tag);
                }
            }
            mArticleTags.clear();
            mArticleTags.addAll(leftTags);
            mSelectArticleTags.add(articleTag);
        }
        mTagAdapter.refreshData(mArticleTags);
        mSelectTagAdapter.refreshData(mSelectArticleTags);
        mTvTagHint.setVisibility(mSelectArticleTags.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
