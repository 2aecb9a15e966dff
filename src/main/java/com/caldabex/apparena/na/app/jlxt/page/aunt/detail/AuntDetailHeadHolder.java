/*
 * Builds the header card of an aunt's detail page in one of eight template layouts (T_1 to T_8),
 * filling avatar, job state, name, salary level, age or address line, tag lists and, for some
 * templates, a two-column basic-info grid. initViewConfig binds the views and wires the avatar
 * click. refreshView writes the data fields and ends by calling refreshThemeColor, which recolors
 * per template and creates or refreshes the job, mark and certificate tag adapters. The salary
 * level may arrive later through an asynchronous dictionary query that writes its text back into
 * data. setAuntIdCardVerified lets outside code rebuild the certificate tags with a given
 * verification state.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.caldabex.apparena.na.app.jlxt.page.home.aunt.AuntListItemHolder;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.util.DrawableUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.flowlayout.FlowLayout;
import com.caldabex.apparena.widget.flowlayout.TagAdapter;
import com.caldabex.apparena.widget.flowlayout.TagFlowLayout;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every per-template branch below is chosen through the isTemplate_N() checks, so adding a
 * template means adding a layout mapping and a branch in each method that styles views.
 */
public class AuntDetailHeadHolder extends AuntDetailItemHolder {
    private LinearLayout mLlHeadBody;
    private ImageView mIvBgPhoto;
    private View mHeadBg;
    private ImageView mIvHeadPhoto;
    private ImageView mIvAuntHeadVideoPlay;
    private View mAuthenticateFlag;
    private TextView mTvResumePercent;
    private TextView mTvName;
    private TextView mTvJobState;
    private TextView mTvSalaryLevel;
    private View mLlSalaryLevelContainer;
    private TextView mTvAge;
    private TextView mTvAddress;
    private TextView mTvBasisInfo;
    private TagFlowLayout mTflJobs;
    private TagFlowLayout mTflLabs;
    private TagFlowLayout mTflAuths;
    /**
     * Holds the ID-card label followed by the aunt's certificates; it is cleared and refilled in
     * place by showAuthInfoList, and the existing adapter is only told to refresh.
     */
    private List<String> mAuthList;
    private TextView mTvLab;
    private View mRlCallPhone;
    private ShapeableImageView mIvCallPhoneBg;
    private IconFontTextView mTvCallPhoneIcon;
    private RecyclerView mRvItemList;
    private RecyclerViewAdapter mAdapter;
    /**
     * Tag adapters are created on the first refresh with data and reused afterwards, so the colors
     * captured at creation stay fixed on later refreshes.
     */
    private TagAdapter<String> mJobAdapter;
    private TagAdapter<String> mLabAdapter;
    private TagAdapter<String> mAuthAdapter;
    /**
     * Filled by the salary-level dictionary callback; only read inside that callback.
     */
    private List<ChooseFilterItemData> mSalaryLevel;
    /**
     * White at alpha 0x1A (26 of 255, about 10% opacity), used as the fill of mark tags on
     * dark-headed templates.
     */
    private static final int WHITER_R_10 = Color.parseColor("#1AFFFFFF");

    public AuntDetailHeadHolder(AuntTemplateTypeEnum type, String shopTheme, int source) {
        super(type, shopTheme, source);
    }

    @Override
    public void refreshThemeColor() {
        // mShopThemeColor must be a six-digit #RRGGBB string: the next line inserts an alpha byte,
        // and Color.parseColor throws on an eight-digit input, which would become ten digits.
        int themeTempColor = Color.parseColor(mShopThemeColor);
        // Prefixes alpha 0x1A, e.g. "#3A7BFF" becomes "#1A3A7BFF", the same hue at about 10%
        // opacity for light tag fills.
        int themeTempR10Color = Color.parseColor(mShopThemeColor.replace("#", "#1A"));
        // Template 8 overrides both theme colors, so its tags and text come out white with a faint
        // fill regardless of the shop theme.
        if (isTemplate_8()) {
            themeTempR10Color = UIUtils.getColor(com.caldabex.apparena.basis.R.color.white_r1);
            themeTempColor = Color.WHITE;
        }
        if (isTemplate_1()) {
            mHolderRootView.setBackgroundColor(Color.WHITE);
        } else if (isTemplate_2()) {
            mHolderRootView.setBackgroundColor(mShopThemeColorValue);
            mTvSalaryLevel.setTextColor(Color.WHITE);
        } else if (isTemplate_3()) {
            if (mHeadBg != null) {
                mHeadBg.setBackgroundColor(mShopThemeColorValue);
            }
        }
        //刷新 jobIntensions
        if (data != null && data.jobIntensionsList != null && data.jobIntensionsList.size() != 0) {
            // Only template 1 renders job intentions as separate outlined tags; the other
            // templates join them into one string in mTvLab, and template 2 shows none.
            if (isTemplate_1()) {
                if (mJobAdapter != null) {
                    mJobAdapter.notifyDataChanged();
                } else {
                    // Copied into a local so the anonymous adapter can capture it; the stroke and
                    // text color are fixed when the adapter is built.
                    int jobTextColor = themeTempColor;
                    mJobAdapter = new TagAdapter<String>(data.jobIntensionsList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String bean) {
                            SuperTextView view = (SuperTextView) UIUtils.inflate(R.layout.holder_client_clue_list_app_item_lab);
                            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            // Sizes are fractions of UIUtils.getDip10(); e.g. with 30 px that
                            // gives 24 px right and bottom margins and 18 by 9 px padding.
                            layoutParams.setMargins(0, 0, (int) (UIUtils.getDip10() * 0.8), (int) (UIUtils.getDip10() * 0.8));
                            view.setPadding((int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.3), (int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.3));
                            view.setCorner((float) (UIUtils.getDip10() * 0.2));
                            view.setStrokeColor(jobTextColor);
                            view.setTextSize(12);
                            view.setText(bean);
                            view.setTextColor(jobTextColor);
                            view.setLayoutParams(layoutParams);
                            return view;
                        }
                    };
                    mTflJobs.setAdapter(mJobAdapter);
                }
            } else if (isTemplate_3()) {
                // Two spaces separate items here, "、" for templates 4, 6, 7 and 8, and " | " for
                // template 5; joinList is the same helper in each branch.
                String jobIntensions = AuntBasisInfoHolder.joinList(data.jobIntensionsList, "  ");
                mTvLab.setText(jobIntensions);
                mTvLab.setTextColor(themeTempColor);
            } else if (isTemplate_4() || isTemplate_6() || isTemplate_7() || isTemplate_8()) {
                String jobIntensions = AuntBasisInfoHolder.joinList(data.jobIntensionsList, "、");
                mTvLab.setText(jobIntensions);
            } else if (isTemplate_5()) {
                String jobIntensions = AuntBasisInfoHolder.joinList(data.jobIntensionsList, " | ");
                mTvLab.setText(jobIntensions);
            }
        }
        //刷新 marks
        if (data != null && data.markList != null && data.markList.size() != 0) {
            mTflLabs.setVisibility(View.VISIBLE);
            if (mLabAdapter != null) {
                mLabAdapter.notifyDataChanged();
            } else {
                // Captured at adapter creation, like the job color above.
                int labSolidColor = themeTempR10Color;
                int labTextColor = themeTempColor;
                mLabAdapter = new TagAdapter<String>(data.markList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String bean) {
                        SuperTextView view = (SuperTextView) UIUtils.inflate(R.layout.holder_client_clue_list_app_item_lab);
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, (int) (UIUtils.getDip10() * 0.8), (int) (UIUtils.getDip10() * 0.8));
                        view.setPadding((int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.3), (int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.3));
                        view.setCorner((float) (UIUtils.getDip10() * 0.2));
                        view.setTextSize(10);
                        view.setStrokeWidth(0);
                        view.setText(bean);
                        // The template test runs inside getView, so it is decided each time a tag
                        // view is inflated.
                        if (isTemplate_2() || isTemplate_6() || isTemplate_8()) {
                            view.setSolid(WHITER_R_10);
                            view.setTextColor(Color.WHITE);
                        } else {
                            view.setSolid(labSolidColor);
                            view.setTextColor(labTextColor);
                        }
                        view.setLayoutParams(layoutParams);
                        return view;
                    }
                };
                mTflLabs.setAdapter(mLabAdapter);
            }
        } else {
            // Template 4 keeps the mark row in place even with no marks; the others hide it.
            if (!isTemplate_4()) {
                mTflLabs.setVisibility(View.GONE);
            }
        }
        // Only template 3 has the call-phone button tinted here; its click handler is set in
        // refreshView.
        if (isTemplate_3()) {
            mIvCallPhoneBg.setBackgroundColor(themeTempR10Color);
            mTvCallPhoneIcon.setTextColor(themeTempColor);
        }

        // Templates 4, 5 and 6 rebuild the certificate tags on every theme refresh, each time with
        // state -1.
        if (isTemplate_4()) {
            showAuthInfoList(-1);
            int radiusPx = (int) (UIUtils.getDip10() * 0.8);
            int bgColor = Color.parseColor("#FFF2D4");
            // Eight radius values as four corner pairs; the first four are zero, so only two
            // corners get the radius.
            float[] rounds = new float[]{0, 0, 0, 0, radiusPx, radiusPx, radiusPx, radiusPx};
            Drawable drawable = DrawableUtil.getDrawable(bgColor, rounds);
            mLlSalaryLevelContainer.setBackground(drawable);
        } else if (isTemplate_5()) {
            showAuthInfoList(-1);
        } else if (isTemplate_6()) {
            // Template 6 uses a larger radius (1.8 times getDip10) and paints the whole head body
            // in the shop theme color.
            int radiusPx = (int) (UIUtils.getDip10() * 1.8);
            int bgColor = mShopThemeColorValue;
            float[] rounds = new float[]{0, 0, 0, 0, radiusPx, radiusPx, radiusPx, radiusPx};
            Drawable drawable = DrawableUtil.getDrawable(bgColor, rounds);
            mLlHeadBody.setBackground(drawable);
            showAuthInfoList(-1);
        }

    }

    /**
     * Rebuilds the certificate tag list: one ID-card label derived from verifiedState, then the
     * aunt's certificates if any; mAuthList must already exist, so this needs initViewConfig to
     * have run.
     */
    private void showAuthInfoList(int verifiedState) {
        mAuthList.clear();
        //证件认证标签
        mAuthList.add(AuntInfo.getAuntIdCardVerifiedInfo(verifiedState));
        if (data != null) {
            //阿姨资质
            if (data.skills != null && data.skills.auntCert != null) {
                mAuthList.addAll(data.skills.auntCert);
            }
        }
        // Reuses the adapter after the first call, so the per-template styling below is applied as
        // each tag view is inflated.
        if (mAuthAdapter != null) {
            mAuthAdapter.notifyDataChanged();
        } else {
            // getView styles tags for templates 4 to 8; for any other template the tag keeps the
            // layout's default look.
            mAuthAdapter = new TagAdapter<String>(mAuthList) {
                @Override
                public View getView(FlowLayout parent, int position, String bean) {
                    SuperTextView view = (SuperTextView) UIUtils.inflate(R.layout.holder_client_clue_list_app_item_lab);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, (int) (UIUtils.getDip10() * 0.8), (int) (UIUtils.getDip10() * 0.8));
                    view.setPadding((int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.3), (int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.3));
                    view.setText(bean);
                    view.setTextSize(12);
                    if (isTemplate_4()) {
                        view.setCorner((float) (UIUtils.getDip10() * 1.2));
                        view.setStrokeWidth(0);
                        view.setTextColor(Color.WHITE);
                        view.setSolid(mShopThemeColorValue);
                    } else if (isTemplate_5() || isTemplate_7()) {
                        view.setCorner((float) (UIUtils.getDip10() * 0.2));
                        // Stroke width is one twentieth of getDip10(), a hairline outline for the
                        // bordered tag styles.
                        view.setStrokeWidth(UIUtils.getDip10() / 10 / 2);
                        // Matches the exact label text; that one label is drawn in the warning
                        // color while all others use the shop theme color.
                        if ("身份证未认证".equals(bean)) {
                            int color = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_warning_4);
                            view.setStrokeColor(color);
                            view.setTextColor(color);
                        } else {
                            view.setStrokeColor(mShopThemeColorValue);
                            view.setTextColor(mShopThemeColorValue);
                        }
                        view.setSolid(Color.TRANSPARENT);
                    } else if (isTemplate_6() || isTemplate_8()) {
                        view.setCorner((float) (UIUtils.getDip10() * 0.2));
                        view.setStrokeWidth(UIUtils.getDip10() / 10 / 2);
                        view.setStrokeColor(Color.WHITE);
                        view.setTextColor(Color.WHITE);
                        view.setSolid(Color.TRANSPARENT);
                    }
                    view.setLayoutParams(layoutParams);
                    return view;
                }
            };
            mTflAuths.setAdapter(mAuthAdapter);
        }
    }

    @Override
    protected Map<AuntTemplateTypeEnum, Integer> getTemplateLayoutMapping() {
        // Each template enum value selects its own head layout; a template missing here has no
        // layout to inflate.
        Map<AuntTemplateTypeEnum, Integer> mapping = new HashMap<>(6);
        mapping.put(AuntTemplateTypeEnum.T_1, R.layout.holder_aunt_detail_head_1);
        mapping.put(AuntTemplateTypeEnum.T_2, R.layout.holder_aunt_detail_head_2);
        mapping.put(AuntTemplateTypeEnum.T_3, R.layout.holder_aunt_detail_head_3);
        mapping.put(AuntTemplateTypeEnum.T_4, R.layout.holder_aunt_detail_head_4);
        mapping.put(AuntTemplateTypeEnum.T_5, R.layout.holder_aunt_detail_head_5);
        mapping.put(AuntTemplateTypeEnum.T_6, R.layout.holder_aunt_detail_head_6);
        mapping.put(AuntTemplateTypeEnum.T_7, R.layout.holder_aunt_detail_head_7);
        mapping.put(AuntTemplateTypeEnum.T_8, R.layout.holder_aunt_detail_head_8);
        return mapping;
    }

    /**
     * Looks up every view by id; templates whose layout lacks a view get null here, so later uses
     * of such views are guarded by template checks or null tests.
     */
    @Override
    protected void initViewConfig() {
        mLlHeadBody = (LinearLayout) $(R.id.ll_head_body);
        mAuthList = new ArrayList<>(10);
        mIvBgPhoto = (ImageView) $(R.id.iv_bg_photo);
        mHeadBg = $(R.id.rl_head_bg);
        mIvHeadPhoto = (ImageView) $(R.id.iv_head_photo);
        mIvAuntHeadVideoPlay = (ImageView) $(R.id.iv_aunt_head_video_play);
        mAuthenticateFlag = $(R.id.ll_authenticate_flag);
        mTvResumePercent = (TextView) $(R.id.tv_resume_percent);
        mTvName = (TextView) $(R.id.tv_name);
        mTvJobState = (TextView) $(R.id.stv_job_state);
        mTvSalaryLevel = (TextView) $(R.id.tv_salary_level);
        mLlSalaryLevelContainer = $(R.id.ll_salary_level_container);
        mTvAge = (TextView) $(R.id.tv_age);
        mTvAddress = (TextView) $(R.id.tv_address);
        mTvBasisInfo = (TextView) $(R.id.tv_basis_info);
        mTflJobs = (TagFlowLayout) $(R.id.tfl_jobs);
        mTflLabs = (TagFlowLayout) $(R.id.tfl_labs);
        mTflAuths = (TagFlowLayout) $(R.id.tfl_auths);
        mTvLab = (TextView) $(R.id.tv_lab);
        mRlCallPhone = $(R.id.rl_call_phone);
        mIvCallPhoneBg = (ShapeableImageView) $(R.id.iv_call_phone_bg);
        mTvCallPhoneIcon = (IconFontTextView) $(R.id.tv_call_phone_icon);

        // The avatar click reads data when it is clicked, so it follows the latest bound aunt.
        mIvHeadPhoto.setOnClickListener(v -> {
            if (data != null) {
                // With an intro video, a routed preview page gets the head photo (when present)
                // and the first intro video, which must exist at this point.
                if (data.existIntroduceVideo()) {
                    ArrayList<String> images = new ArrayList<>();
                    if (!TextUtils.isEmpty(data.auntHeadPhoto)) {
                        images.add(data.auntHeadPhoto);
                    }
                    ArrayList<String> videos = new ArrayList<>();
                    videos.add(data.photoVideo.introduceVideos.get(0));
                    ARouter.getInstance()
                            .build("/jzj/AuntPhotoPreview")
                            .withStringArrayList("images", images)
                            .withStringArrayList("videos", videos)
                            .navigation();
                } else {
                    // Without a video, only a non-empty head photo opens the single-image
                    // previewer; an empty photo makes the click do nothing.
                    if (!TextUtils.isEmpty(data.auntHeadPhoto)) {
                        List<String> photos = new ArrayList<>(1);
                        photos.add(data.auntHeadPhoto);
                        ImagePreview.getInstance()
                                .setContext(ArenaBaseActivity.getForegroundActivity())
                                .setImageList(photos)
                                .setEnableClickClose(false)
                                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                                .setIndex(0)
                                .start();
                    }
                }
            }
        });

        // Only these three templates have the basic-info grid, and showBasisInfo is called for the
        // same three, so mAdapter is set before it is used.
        if (isTemplate_4() || isTemplate_7() || isTemplate_8()) {
            configBasisInfo();
        }
    }

    /**
     * Sets up the two-column grid whose rows come from AuntHeadBasisInfoItemHolder; it starts
     * empty and is filled by showBasisInfo.
     */
    private void configBasisInfo() {
        mRvItemList = (RecyclerView) findViewById(R.id.rv_item_list);
        //config layout
        ExpandListGridLayoutManager linearLayoutManager = new ExpandListGridLayoutManager(UIUtils.getContext(), 2);
        mRvItemList.setLayoutManager(linearLayoutManager);
        //config adapter
        mAdapter = new RecyclerViewAdapter(new ArrayList<ChooseFilterItemData>(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                return new AuntHeadBasisInfoItemHolder(parent).getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder data) {
                return null;
            }
        };
        mRvItemList.setAdapter(mAdapter);

    }

    /**
     * One-time layout tweaks per template: templates 2 and 6 turn the auth flag and salary text
     * white, and template 5 resizes the background photo.
     */
    @Override
    protected void configTemplateUI() {
        if (isTemplate_2() || isTemplate_6()) {
            mAuthenticateFlag.setPadding((int) (UIUtils.getDip10() * 1.2), 0, 0, 0);
            IconFontTextView iftAuthTagIcon = (IconFontTextView) $(R.id.ift_auth_tag_icon);
            TextView tvAuthTagName = (TextView) $(R.id.tv_auth_tag_name);
            iftAuthTagIcon.setTextColor(Color.WHITE);
            tvAuthTagName.setTextColor(Color.WHITE);
            mTvSalaryLevel.setTextColor(Color.WHITE);
        } else if (isTemplate_5()) {
            //背景图宽度铺满屏幕，高度按比例缩放
            ViewGroup.LayoutParams params = mIvBgPhoto.getLayoutParams();
            params.width = UIUtils.getScreenWidth();
            // Keeps a fixed aspect ratio, e.g. a 1080 px wide screen gives 1080 * 0.8373333 =
            // 904.32, truncated to 904 px tall.
            params.height = (int) (params.width * 0.8373333F);
            mIvBgPhoto.setLayoutParams(params);
            mAuthenticateFlag.setPadding(0, (int) (UIUtils.getDip10() * 1.2), 0, 0);
        }

    }

    /**
     * Nine view ids handed to the base holder; keep them in step with the ids present in the head
     * layouts.
     */
    @Override
    protected int[] getRectanglePreViews() {
        return new int[]{R.id.tv_resume_percent, R.id.tv_name, R.id.stv_job_state, R.id.tv_salary_level, R.id.tv_age, R.id.tv_address, R.id.tfl_jobs, R.id.tv_lab, R.id.iv_head_photo};
    }


    /**
     * Writes all data-driven fields, then calls refreshThemeColor last so the tag lists and colors
     * follow the same data.
     */
    @Override
    public void refreshView() {
        if (data == null) {
            return;
        }
        //动态创建的 工作状态的 背景
        Drawable stateBg = null;
        // configState returns a color string in slot 0 and the state label in slot 1; the color
        // gets the same 0x1A alpha prefix as the theme color.
        String[] config = AuntListItemHolder.configState(data.jobStatus);
        int stateColor = Color.parseColor(config[0]);
        int stateR10Color = Color.parseColor(config[0].replace("#", "#1A"));
        if (isTemplate_5()) {
            String headPhoto = data.auntHeadPhoto;
            // Template 5 prefers the first gallery photo over the head photo for its background,
            // and falls back to a flat theme color when both are empty.
            if (data.photoVideo != null && data.photoVideo.photos != null && !data.photoVideo.photos.isEmpty()) {
                headPhoto = data.photoVideo.photos.get(0);
            }
            if (!TextUtils.isEmpty(headPhoto)) {
                Glide.with(UIUtils.getContext()).load(headPhoto).into(mIvBgPhoto);
            } else {
                mIvBgPhoto.setBackgroundColor(mShopThemeColorValue);
            }
        }

        Glide.with(UIUtils.getContext()).load(AuntListItemHolder.getAuntAvatar(data)).into(mIvHeadPhoto);
        mIvAuntHeadVideoPlay.setVisibility((data != null && data.existIntroduceVideo()) ? View.VISIBLE : View.INVISIBLE);
        int radiusPx = UIUtils.dip2px(8);
        // Templates 1, 2 and 6 get a new rounded drawable as the state background; templates 3, 4
        // and 5 recolor the existing view, which must be a SuperTextView there.
        if (isTemplate_1() || isTemplate_2()) {
            float[] rounds = new float[]{radiusPx, radiusPx, 0, 0, radiusPx, radiusPx, 0, 0};
            stateBg = DrawableUtil.getDrawable(stateColor, rounds);
        } else if (isTemplate_3()) {
            ((SuperTextView) mTvJobState).setSolid(stateR10Color);
            mTvJobState.setTextColor(stateColor);
        } else if (isTemplate_4() || isTemplate_5()) {
            ((SuperTextView) mTvJobState).setSolid(stateColor);
            mTvJobState.setTextColor(Color.WHITE);
        } else if (isTemplate_6()) {
            radiusPx = (int) (UIUtils.getDip10() * 0.8);
            float[] rounds = new float[]{0, 0, 0, 0, radiusPx, radiusPx, radiusPx, radiusPx};
            stateBg = DrawableUtil.getDrawable(stateColor, rounds);
            mTvJobState.setTextColor(Color.WHITE);
        }
        // The label is set for every template; the background only changes when a drawable was
        // built above.
        mTvJobState.setText(config[1]);
        if (stateBg != null) {
            mTvJobState.setBackground(stateBg);
        }

        // Source 2 hides the completion percentage and shortens the name to its first character,
        // e.g. a three-character name shows only the first one.
        if (mDataSource == 2) {
            mTvResumePercent.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(data.completionDegree)) {
            mTvResumePercent.setText("完善度：" + data.completionDegree);
        }
        String name = "";
        if (data.identity != null) {
            name = data.identity.name;
            if (mDataSource == 2) {
                if (!TextUtils.isEmpty(name)) {
                    name = name.substring(0, 1);
                }
            }
        }
        mTvName.setText(name);
        // The data object decides how the authentication flag view is shown.
        data.showAuthenticateFlag(mAuthenticateFlag);
        if (isTemplate_4() || isTemplate_7() || isTemplate_8()) {
            showBasisInfo();
        }
        // Stays empty unless the show flag is "1" and a salary text is already present; only that
        // value can be added to the template 5 info line below.
        String salaryLevelValue = "";
        // An empty branch: with the flag unset, no salary is shown at all.
        if (data.skills == null || !"1".equals(data.skills.salaryLevelShowFlag)) {

        } else if (!TextUtils.isEmpty(data.skills.salaryLevelValue)) {
            salaryLevelValue = data.skills.salaryLevelValue;
            if (mTvSalaryLevel != null) {
                mTvSalaryLevel.setText(salaryLevelValue);
            }
        } else {
            // The text is missing, so the dictionary is queried and the result arrives in the
            // callback, possibly after this method has returned.
            AuntEditFormDataConfigHelper.querySalaryLevel(true, new IFormQueryDictionaryCallback() {
                @Override
                public void finish(List<ChooseFilterItemData> data) {
                    mSalaryLevel = data;
                    for (ChooseFilterItemData temp : mSalaryLevel) {
                        // Finds the entry whose value matches the stored level and caches its text
                        // on data, so the next refreshView takes the direct branch.
                        if (temp.value.equals(AuntDetailHeadHolder.this.data.skills.salaryLevel)) {
                            AuntDetailHeadHolder.this.data.skills.salaryLevelValue = temp.text;
                            // Template 3 has its own salary view; the other templates append the
                            // text to the name, e.g. a shown name plus a space plus the salary
                            // text.
                            if (isTemplate_3()) {
                                if (mTvSalaryLevel != null) {
                                    mTvSalaryLevel.setText(AuntDetailHeadHolder.this.data.skills.salaryLevelValue);
                                }
                            } else {
                                String name = mTvName.getText().toString() + " " + AuntDetailHeadHolder.this.data.skills.salaryLevelValue;
                                mTvName.setText(name);
                            }
                            break;
                        }
                    }
                }
            });
        }
        // The address line joins hometown, age, experience and (template 5) salary with " | ",
        // adding the separator only after non-empty text; e.g. hometown X, age 35, 5 years gives
        // "X | 35岁 | 5年经验".
        if (isTemplate_1() || isTemplate_2() || isTemplate_3() || isTemplate_5() || isTemplate_6()) {
            StringBuilder builder = new StringBuilder();
            if (data.detail != null) {
                builder.append(!TextUtils.isEmpty(data.detail.nativePlace) ? data.detail.nativePlace : "");
            }
            // An age of "0" or empty is left out, so no "0岁" appears.
            if (data.identity != null && !"0".equals(data.identity.age) && !TextUtils.isEmpty(data.identity.age)) {
                if (builder.length() != 0) {
                    builder.append(" | ");
                }
                builder.append(data.identity.age + "岁");
            }
            if (data.skills != null && !TextUtils.isEmpty(data.skills.workingLife)) {
                if (builder.length() != 0) {
                    builder.append(" | ");
                }
                builder.append(data.skills.workingLife + "年经验");
            }
            if (isTemplate_5() && !TextUtils.isEmpty(salaryLevelValue)) {
                if (builder.length() != 0) {
                    builder.append(" | ");
                }
                builder.append(salaryLevelValue);
            }
            mTvAddress.setText(builder.toString());
        } else if (isTemplate_4() || isTemplate_7() || isTemplate_8()) {
            if (data.identity != null) {
                mTvAge.setText(String.format("年龄：%s岁", data.identity.age != null ? data.identity.age : ""));
            }
        }
        // The click handler is set again on each refresh and reads data.phone when clicked; an
        // empty phone does nothing.
        if (isTemplate_3()) {
            //call phone
            mRlCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.phone)) {
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + data.phone));
                        // Any failure to start the dialer is swallowed, so the click just has no
                        // effect.
                        try {
                            ArenaBaseActivity.getForegroundActivity().startActivity(intent);
                        } catch (Exception ignore) {
                        }
                    }
                }
            });
        }
        // Template 6 has one extra line of education, zodiac, nation and constellation, joined the
        // same way as the address line.
        if (isTemplate_6()) {
            StringBuilder builder = new StringBuilder();
            if (data.detail != null) {
                if (!TextUtils.isEmpty(data.detail.education)) {
                    builder.append(data.detail.education);
                }
            }
            if (data.identity != null) {
                if (!TextUtils.isEmpty(data.identity.chineseZodiac)) {
                    if (builder.length() != 0) {
                        builder.append(" | ");
                    }
                    builder.append(data.identity.chineseZodiac);
                }
            }
            if (data.identity != null) {
                if (!TextUtils.isEmpty(data.identity.nation)) {
                    if (builder.length() != 0) {
                        builder.append(" | ");
                    }
                    builder.append(data.identity.nation);
                }
            }
            if (data.identity != null) {
                if (!TextUtils.isEmpty(data.identity.constellation)) {
                    if (builder.length() != 0) {
                        builder.append(" | ");
                    }
                    builder.append(data.identity.constellation);
                }
            }
            mTvBasisInfo.setText(builder.toString());
        }
        refreshThemeColor();
    }

    /**
     * Builds up to six label and value rows for the grid; a row appears only when its value is
     * non-empty.
     */
    private void showBasisInfo() {
        List<ChooseFilterItemData> items = new ArrayList<>(6);
        //工作年限
        if ((data.skills != null && !TextUtils.isEmpty(data.skills.workingLife))) {
            items.add(new ChooseFilterItemData("经验:", data.skills.workingLife + "年"));
        }
        //籍贯
        if ((data.identity != null && !TextUtils.isEmpty(data.identity.nativePlaceProvince))) {
            // Removes every "省" and "市" in the province text, not only a trailing one.
            items.add(new ChooseFilterItemData("籍贯:", data.identity.nativePlaceProvince.replace("省", "").replace("市", "")));
        }
        //学历
        if ((data.detail != null && !TextUtils.isEmpty(data.detail.education))) {
            items.add(new ChooseFilterItemData("学历:", data.detail.education));
        }
        //星座
        if ((data.identity != null && data.identity.constellationShowFlag != null && data.identity.constellationShowFlag == 1 && !TextUtils.isEmpty(data.identity.constellation))) {
            items.add(new ChooseFilterItemData("星座:", data.identity.constellation));
        }
        //民族
        if ((data.identity != null && !TextUtils.isEmpty(data.identity.nation))) {
            items.add(new ChooseFilterItemData("民族:", data.identity.nation));
        }

        //属相
        if ((data.identity != null && data.identity.constellationShowFlag != null && data.identity.constellationShowFlag == 1 && !TextUtils.isEmpty(data.identity.chineseZodiac))) {
            items.add(new ChooseFilterItemData("属相:", data.identity.chineseZodiac));
        }
        // Each row carries the template id in otherValue, so the grid item holder can read it.
        for (ChooseFilterItemData item : items) {
            item.otherValue = mTemplateId;
        }
        mAdapter.updateData(items);
    }

    /**
     * Rebuilds the certificate tags with the given ID-card state; a later refreshThemeColor on
     * templates 4, 5 or 6 rebuilds them again with -1.
     */
    public void setAuntIdCardVerified(int s) {
        showAuthInfoList(s);
    }
}
