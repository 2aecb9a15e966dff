/*
 * Gathers an article's fields into one ArticleInfo, mArticleInfo, which every handler writes into
 * and the show* methods redraw from. Cover, tag and content each register a CustomActivityResult
 * callback before launching the picker or child page, and that callback checks its own request
 * code and RESULT_OK before writing back. Category taps go straight from an adapter row into cate
 * and cateName. save checks the title and content, derives the description from the content's
 * plain text and hands the serialized object back.
 */
package com.caldabex.apparena.android.action.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加文章
 * Edits an article: title, cover (uploaded), category, tags (ChooseArticleTagActivity) and HTML
 * content (RichTextEditActivity). Takes the optional extras "articleInfo" (ArticleInfo JSON, to
 * edit one), "categoryList" (JSON array of {name, value}) and "channel" (for the tag list), and
 * returns the article as JSON under "articleInfo" with RESULT_OK from the save button.
 */
@Route(path = "/nativeAction/AddArticle")
public class AddArticleActivity extends ArenaBaseActivity {
    /**
     * Each result callback compares against its own code, so a result meant for another request is
     * dropped; the cover callback accepts only 188.
     */
    private static final int REQUEST_CODE_CHOOSE_COVER = 188;
    private static final int REQUEST_CODE_CHOOSE_TAG = 1001;
    private static final int REQUEST_CODE_EDIT_CONTENT = 1002;

    /**
     * Value of the chosen category; "" while none is chosen.
     */
    public String mSelectCategoryId = "";

    /**
     * Never null after onCreate, because a missing or empty extra yields a new empty ArticleInfo.
     */
    private ArticleInfo mArticleInfo;
    private String mChannel;
    private EditText mEtTitle;
    private ImageView mIvCover;
    private TextView mTvContent;
    private LinearLayout mLlTagContainer;
    private RecyclerViewAdapter<JSONObject> mCategoryAdapter;
    /**
     * Starts empty so the visibility check and the adapter work when no categoryList extra
     * arrives; a present extra replaces this list rather than adding to it.
     */
    private List<JSONObject> mCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_atricle);
        String articleJson = getIntent().getStringExtra("articleInfo");
        // A missing extra means a new article, whose empty id then selects the "添加文章" title.
        mArticleInfo = TextUtils.isEmpty(articleJson) ? new ArticleInfo() : JSON.parseObject(articleJson, ArticleInfo.class);
        configTitleAndBackBtn(TextUtils.isEmpty(mArticleInfo.id) ? "添加文章" : "编辑文章");
        mChannel = getIntent().getStringExtra("channel");
        String categoryJson = getIntent().getStringExtra("categoryList");
        if (!TextUtils.isEmpty(categoryJson)) {
            mCategoryList = JSON.parseArray(categoryJson, JSONObject.class);
        }
        // cate 0 counts as no category, so mSelectCategoryId stays "".
        if (mArticleInfo.cate != 0) {
            mSelectCategoryId = String.valueOf(mArticleInfo.cate);
        }

        mEtTitle = findViewById(R.id.et_title);
        mEtTitle.setText(mArticleInfo.title);
        mIvCover = findViewById(R.id.iv_cover);
        showCover();
        // chooseCover runs as the callback of MediaUtil's photo-album permission check.
        findViewById(R.id.btn_choose_cover).setOnClickListener(v -> MediaUtil.checkPermission4PhotoAlbum(this, this::chooseCover, null));

        // 文章分类
        findViewById(R.id.ll_category_container).setVisibility(mCategoryList.size() == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
        RecyclerView rvCategoryList = findViewById(R.id.rv_category_list);
        rvCategoryList.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter reads the same mCategoryList; each new holder gets a reference to this
        // activity and a click listener that sends its row's data to selectCategory.
        mCategoryAdapter = new RecyclerViewAdapter<JSONObject>(mCategoryList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup root) {
                AddArticleCategoryHolder holder = new AddArticleCategoryHolder(root);
                holder.mAddArticleActivity = AddArticleActivity.this;
                // holder.data is read at click time, so a recycled holder reports the row it is
                // currently bound to.
                holder.getRootView().setOnClickListener(v -> selectCategory(holder.data));
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup root, BaseViewHolder holder) {
                return null;
            }
        };
        rvCategoryList.setAdapter(mCategoryAdapter);

        // 文章标签
        mLlTagContainer = findViewById(R.id.ll_tag_container);
        mLlTagContainer.setOnClickListener(v -> chooseTag());
        showTags();

        // 文章内容
        mTvContent = findViewById(R.id.tv_desc);
        mTvContent.setOnClickListener(v -> editContent());
        showContent();

        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    /**
     * Stores the row's "value" as the selected id, then tries to parse it into the numeric cate. A
     * missing value becomes "", which fails to parse and sets cate to 0; a value such as "abc"
     * also sets cate to 0 while mSelectCategoryId keeps "abc". Every row is then redrawn.
     */
    private void selectCategory(JSONObject category) {
        if (category == null) {
            return;
        }
        mSelectCategoryId = category.getString("value") == null ? "" : category.getString("value");
        try {
            mArticleInfo.cate = Integer.parseInt(mSelectCategoryId);
        } catch (NumberFormatException e) {
            mArticleInfo.cate = 0;
        }
        mArticleInfo.cateName = category.getString("name");
        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * The handler is registered before the picker opens so it is in place when the result returns.
     * Only the first picked item is used, and its compressed path is preferred, falling back to
     * the original path when none was made.
     */
    private void chooseCover() {
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_CHOOSE_COVER) {
                    return;
                }
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result == null || result.size() == 0) {
                    return;
                }
                LocalMedia localMedia = result.get(0);
                String path = TextUtils.isEmpty(localMedia.getCompressPath()) ? localMedia.getPath() : localMedia.getCompressPath();
                uploadCover(path);
            }
        });
        // 封面按16:9裁剪
        PictureSelectorConfig.initSinglePhotoConfig(this, 5, true, 16, 9, true);
    }

    /**
     * Shows a progress dialog, uploads asynchronously and moves back to the main thread in both
     * callbacks to close the dialog and touch views. On success only the first returned path
     * becomes coverImg; a null or empty list just closes the dialog and leaves the cover as it
     * was. On error the returned message is shown, or a default prompt when it is empty.
     */
    private void uploadCover(String path) {
        MessageManager.showProgressDialog("上传封面中...");
        BizNetworkHelp.getInstance().uploadAsync(path, false, false, new IUploadFileCallback() {
            @Override
            public void success(List<String> paths) {
                UIUtils.runInMainThread(() -> {
                    MessageManager.closeProgressDialog();
                    if (paths != null && paths.size() != 0) {
                        mArticleInfo.coverImg = paths.get(0);
                        showCover();
                    }
                });
            }

            @Override
            public void error(String msg) {
                UIUtils.runInMainThread(() -> {
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort(TextUtils.isEmpty(msg) ? "上传封面失败，请重试" : msg);
                });
            }
        });
    }

    /**
     * Uses the placeholder drawable while coverImg is empty, otherwise loads that URL with Glide.
     */
    private void showCover() {
        if (TextUtils.isEmpty(mArticleInfo.coverImg)) {
            mIvCover.setImageResource(R.drawable.article_add_atricle_cover_bg);
        } else {
            Glide.with(this).load(mArticleInfo.coverImg).into(mIvCover);
        }
    }

    /**
     * Sends the ids of the current tags so the chooser can preselect them; the channel is added
     * only when non-empty. The result replaces cateVos and cateIds together, keeping the ids in
     * step with the tag objects; a null tag list leaves cateVos null and cateIds empty.
     */
    private void chooseTag() {
        ArrayList<Integer> selectIds = new ArrayList<>();
        if (mArticleInfo.cateVos != null) {
            for (ArticleTag articleTag : mArticleInfo.cateVos) {
                selectIds.add(articleTag.id);
            }
        }
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_CHOOSE_TAG || data == null) {
                    return;
                }
                List<ArticleTag> tags = (List<ArticleTag>) data.getSerializableExtra(ChooseArticleTagActivity.REQUEST_RESULT_CHOOSE_TAG);
                mArticleInfo.cateVos = tags;
                mArticleInfo.cateIds = new ArrayList<>();
                if (tags != null) {
                    for (ArticleTag tag : tags) {
                        mArticleInfo.cateIds.add(tag.id);
                    }
                }
                showTags();
            }
        });
        Intent intent = new Intent(this, ChooseArticleTagActivity.class);
        intent.putIntegerArrayListExtra(ChooseArticleTagActivity.REQUEST_PARAM_IDS, selectIds);
        if (!TextUtils.isEmpty(mChannel)) {
            intent.putExtra(ChooseArticleTagActivity.REQUEST_PARAM_CHANNEL, mChannel);
        }
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_TAG);
    }

    /**
     * Rebuilds the container with a single TextView: a prompt when there are no tags, otherwise
     * the names joined by "、", so tags A and B show "A、B".
     */
    private void showTags() {
        mLlTagContainer.removeAllViews();
        TextView tvTag = new TextView(this);
        if (mArticleInfo.cateVos == null || mArticleInfo.cateVos.size() == 0) {
            tvTag.setText("选择标签");
        } else {
            StringBuilder names = new StringBuilder();
            for (ArticleTag articleTag : mArticleInfo.cateVos) {
                if (names.length() != 0) {
                    names.append("、");
                }
                names.append(articleTag.name);
            }
            tvTag.setText(names);
        }
        mLlTagContainer.addView(tvTag);
    }

    /**
     * Passes the current title, the stored HTML and a tool list to RichTextEditActivity; on
     * RESULT_OK the string under RichTextEditActivity.TAG replaces content, even when it is null.
     */
    private void editContent() {
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_CONTENT && data != null) {
                    mArticleInfo.content = data.getStringExtra(RichTextEditActivity.TAG);
                    showContent();
                }
            }
        });
        Intent intent = new Intent(this, RichTextEditActivity.class);
        intent.putExtra("pageTitle", "文章内容");
        intent.putExtra("contentTitle", mEtTitle.getText().toString());
        intent.putExtra("richText", mArticleInfo.content);
        // 开启全部编辑工具
        ArrayList<Integer> action = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            action.add(1);
        }
        intent.putExtra("action", action);
        startActivityForResult(intent, REQUEST_CODE_EDIT_CONTENT);
    }

    /**
     * Html.fromHtml drops the markup and the result is trimmed, so the preview shows readable text
     * instead of tags.
     */
    private void showContent() {
        if (TextUtils.isEmpty(mArticleInfo.content)) {
            mTvContent.setText("添加文章内容");
        } else {
            mTvContent.setText(Html.fromHtml(mArticleInfo.content).toString().trim());
        }
    }

    /**
     * The title is trimmed before the empty check, so a title of only spaces is rejected; content
     * only has to be a non-empty HTML string.
     */
    private void save() {
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UIUtils.showToastShort("请输入文章标题");
            return;
        }
        if (TextUtils.isEmpty(mArticleInfo.content)) {
            UIUtils.showToastShort("请添加文章内容");
            return;
        }
        mArticleInfo.title = title;
        // 摘要取正文前100个字
        String text = Html.fromHtml(mArticleInfo.content).toString().trim();
        // The cut counts characters of the plain text: 250 characters give substring(0, 100),
        // while 60 characters are used whole.
        mArticleInfo.description = text.length() > 100 ? text.substring(0, 100) : text;
        Intent intent = new Intent();
        // The whole object goes back, including cate, cateIds and coverImg set earlier on this
        // page.
        intent.putExtra("articleInfo", JSON.toJSONString(mArticleInfo));
        setResult(RESULT_OK, intent);
        finish();
    }
}
