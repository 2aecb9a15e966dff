/*
 * Builds a bottom popup for sharing an aunt's resume. A resume can go out as a web link, a card
 * image, a mini program, a text message or clipboard text. It has two modes, chosen by mShareType.
 * In normal mode it builds two scrollable card previews (detailed and simple), switched by a tab
 * bar, and fetches the template, theme colour and shop settings in the background to style them.
 * In snapshot mode (SHARE_TYPE_SNAPSHOT) the previews and the image-share row are never built, and
 * only link-type sharing is offered. On creation it asks the server for a share record id, which
 * every share URL and mini program path carries. Each button press goes to share(), which builds
 * the title and text from mAuntInfo, sends them to the chosen target, and then closes the popup.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.application.ApplicationActivityLifecycle;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.DataObject;
import com.caldabex.apparena.na.app.jlxt.bean.ShareBtnData;
import com.caldabex.apparena.na.app.jlxt.h5.H5RouteHelper;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntDetailActivity;
import com.caldabex.apparena.na.app.jlxt.page.microsite.MicrositeActivity;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShareInfo;
import com.caldabex.apparena.sdk.umeng.sharemsg.UMShareHandler;
import com.caldabex.apparena.service.layer.monitor.IPageLifecycleListener;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 月嫂分享系列二级弹窗
 */
public class AuntSharePopup extends BottomPopupView implements IShareCallback, View.OnClickListener {
    /**
     * 保存截图分享弹出的弹窗
     */
    public static final int SHARE_TYPE_SNAPSHOT = 2;
    /**
     * Button type ids carried in ShareBtnData.type, dispatched in share() and mapped to a platform
     * by getPlatform. They live apart from mShareType, so the value 2 here has no link to
     * SHARE_TYPE_SNAPSHOT.
     */
    private final int SHARE_TYPE_WECHAT = 1;//微信
    private final int SHARE_TYPE_WXCIRCLE = 2;//微信朋友圈
    private final int SHARE_TYPE_WECHAT_CARD = 3;//微信 名片
    private final int SHARE_TYPE_WXCIRCLE_CARD = 4;//微信朋友圈 名片
    private final int SHARE_TYPE_COPY_LINK= 5;//复制链接
    private final int SHARE_TYPE_MSM= 6;//发短信
    private final int SHARE_MINI_PROGRAM_WECHAT= 7;//分享小程序到微信
    private final int SHARE_WXWORK_URL = 8;//分享企业微信url
    private final int SHARE_WXWORK_CARD = 9;//分享企业微信名片
    private final int DOWNLOAD_IMAGE= 10;//下载海报到本地
    /**
     * Created only in initPreviewCard, so it stays null in snapshot mode and until a pending
     * detail query returns.
     */
    private PreviewAuntCardDetailHolder mPreviewAuntCardDetailHolder;
    /**
     * Its view tag holds the Boolean "show shop info" flag. getAuntCardHTMLUrl and onClick both
     * read that tag, so the flag has to be set in initView before either of them runs.
     */
    private com.caldabex.apparena.widget.IconFontTextView mIftShowShopInfo;
    private LinearLayout mLlPreviewCardContainer;
    private FrameLayout mFlWebContainer;
    private FrameLayout mFlSimpleContainer;

    /**
     * Kept as a field so onClick can rebuild the link button list when the shop-info flag flips.
     */
    private RecyclerViewAdapter mShareUrlListAdapter;
    private AuntInfo mAuntInfo;
    /**
     * Created lazily in share(). shareMiniProgramToWX relies on share() having created it first.
     */
    private UMShareHandler mUmShareHandler;
    /**
     * Filled by queryConfig from the shop settings. When true, getAuntName keeps only the first
     * character of the name.
     */
    private boolean mIsShowAuntFirstName;//是否显示阿姨姓
    private String mHeadBgImage;//简历封面
    private String mThemeColor;//主题色
    private PreviewAuntCardSimpleHolder mPreviewAuntCardSimpleHolder;
    /**
     * True while the second tab (simple card) is selected. share() uses it to pick which preview
     * root view to screenshot.
     */
    private boolean mSimpleCardFlag;
    /**
     * Filled asynchronously by createAuntShareRecord. Links and paths read it as it stands at the
     * moment they are built.
     */
    private String mShareRecordId;//阿姨分享的Id
    private int mShareType;//分享类型，2表示显示保存截图分享弹出的弹窗
    /**
     * Set from the id returned by the content-mapping call in queryConfig, through String.valueOf.
     */
    private String mContentMappingId;//内容映射接口返回的id

    public AuntSharePopup(Context context) {
        super(context);
    }

    /**
     * 月嫂分享
     *
     * @param auntInfo
     * @param shareType 值为2 表示保存截图分享弹出的弹窗样式
     */
    public AuntSharePopup(Context context, AuntInfo auntInfo, int shareType) {
        // auntInfo feeds every text and URL built here. shareType equal to SHARE_TYPE_SNAPSHOT
        // switches the popup into snapshot mode.
        super(context);
        this.mAuntInfo = auntInfo;
        this.mShareType = shareType;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_aunt;
    }

    @Override
    protected int getMaxWidth() {
        // The maximum width is the full screen width, so the bottom popup is never narrower than
        // the display.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Snapshot mode hides the snapshot button, both tool bars and the image-share row, and
        // shows a hint instead. initView is skipped, so no preview, tab or shop-info toggle is
        // built.
        if (mShareType == SHARE_TYPE_SNAPSHOT) {//保存截图分享弹出的弹窗样式
            findViewById(R.id.ll_share_snapshoot).setVisibility(GONE);
            findViewById(R.id.rl_share_tool).setVisibility(GONE);
            findViewById(R.id.rl_share_tool_2).setVisibility(GONE);
            findViewById(R.id.rv_share_image_list).setVisibility(GONE);
            //分享时，将自动隐藏阿姨姓名，同时没有水印
            TextView tvHit = (TextView) findViewById(R.id.tv_snapshot_hit);
            tvHit.setVisibility(VISIBLE);
            tvHit.setText("分享时，将自动隐藏" + UserInfoServiceProxyImpl.getAuntCallName() + "姓名，同时没有水印");
        } else {
            initView();
        }
        // The link button list is built in both modes, and the share record request is sent on
        // every creation. Both run after the mode-specific setup.
        initShareItemList();
        createAuntShareRecord();
        //检测H5链接是否可用
        H5RouteHelper.getInstance().checkExistUrl("auntResume");
    }

    private void initView() {
        // Tab 0 is the detailed card and tab 1 is the simple card. The two containers swap between
        // VISIBLE and INVISIBLE, so both keep their layout size.
        SegmentTabLayout tabLayout = findViewById(R.id.tl_1);
        tabLayout.setTabData(new String[]{"详版简历", "简版简历"});
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mSimpleCardFlag = position == 1;
                // The containers are assigned in initPreviewCard, which may run later when the
                // aunt's detail is still being fetched. Until then a tab switch only updates
                // mSimpleCardFlag.
                if (mFlWebContainer != null) {
                    if (position == 0) {
                        mFlWebContainer.setVisibility(VISIBLE);
                        mFlSimpleContainer.setVisibility(INVISIBLE);
                    } else {
                        mFlWebContainer.setVisibility(INVISIBLE);
                        mFlSimpleContainer.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setCurrentTab(0);
        mIftShowShopInfo = (com.caldabex.apparena.widget.IconFontTextView) findViewById(R.id.ift_show_shop_info);
        //是否显示门店
        mIftShowShopInfo.setTag(true);//显示店铺信息，
        // A non-empty identity name is taken to mean the full detail is already loaded. Otherwise
        // the detail is fetched by id first, and the previews are built only after it arrives.
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.name)) {
            initPreviewCard();
        } else {
            Map<String, Object> param = new HashMap<>(2);
            param.put("id", mAuntInfo.id);
            param.put("waterState", 0);
            MessageManager.showProgressDialog("加载中...");
            BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/queryAuntDetail", param, AuntInfo.class, new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                @Override
                public void onSuccess(SimpleResponseData<AuntInfo> simpleResponseData) {
                    MessageManager.closeProgressDialog();
                    if (simpleResponseData != null && simpleResponseData.data != null) {
                        // The fetched detail replaces mAuntInfo entirely. The previews are then
                        // built on the main thread, because the callback may run off it.
                        mAuntInfo = simpleResponseData.data;
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                initPreviewCard();
                                // queryConfig may already have loaded the cover image before this
                                // callback runs, so it is applied again to the new detail holder.
                                if (!TextUtils.isEmpty(mHeadBgImage)) {
                                    mPreviewAuntCardDetailHolder.setHeadBgImage(mHeadBgImage, mThemeColor);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    MessageManager.closeProgressDialog();
                    // On failure no preview is built, and both holders stay null.
                    UIUtils.showToastShort("查询家政员信息失败，请重试");
                }
            });
        }
        // Looked up after the async request has been started. The tv_preview_card click toggles
        // this container's visibility.
        mLlPreviewCardContainer = (LinearLayout) findViewById(R.id.ll_preview_card_container);

        findViewById(R.id.ll_show_shop_info).setOnClickListener(this);
        findViewById(R.id.stv_share_snapshoot).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_preview_card)).setOnClickListener(this);
    }

    /**
     * Wires the cancel button and fills the link-type share row. In normal mode it also fills the
     * image-share row. Both rows use ShareBtnHolder with this popup as the callback, so every
     * press ends up in share().
     */
    private void initShareItemList() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        RecyclerView rvShareUrlList = (RecyclerView) findViewById(R.id.rv_share_url_list);
        // Both rows scroll horizontally, with one share button per item.
        rvShareUrlList.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity(), RecyclerView.HORIZONTAL, false));
        mShareUrlListAdapter = new RecyclerViewAdapter(new ArrayList(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
                BaseViewHolder holder = new ShareBtnHolder(viewGroup, AuntSharePopup.this);
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                return null;
            }
        };
        // The link row starts as if the shop info is shown, which matches the initial tag in
        // initView.
        configShareData(true, true, mShareUrlListAdapter);
        rvShareUrlList.setAdapter(mShareUrlListAdapter);

        // The image row exists only in normal mode, because the card-image actions need the
        // preview holders.
        if (mShareType != SHARE_TYPE_SNAPSHOT) {
            //分享图片
            RecyclerView rvShareImageList = (RecyclerView) findViewById(R.id.rv_share_image_list);
            rvShareImageList.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity(), RecyclerView.HORIZONTAL, false));
            RecyclerViewAdapter imageShareMethodItemAdapter = new RecyclerViewAdapter(new ArrayList(), false, null, 0, null) {
                @Override
                protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
                    BaseViewHolder holder = new ShareBtnHolder(viewGroup, AuntSharePopup.this);
                    holder.setListViewHolder(null);
                    return holder.getViewHolder();
                }

                @Override
                protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                    return null;
                }
            };
            // Passing false for isLinkType gives the four image actions: the three card targets
            // and the poster download.
            configShareData(true, false, imageShareMethodItemAdapter);
            rvShareImageList.setAdapter(imageShareMethodItemAdapter);
        }
    }

    /**
     * Runs three blocking requests in order on a background pool thread: the content mapping, the
     * card template and the shop settings. Each UI update is posted back to the main thread, and
     * each holder is null-checked before it is touched.
     */
    private void queryConfig() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                //获取参数记录id
                Map<String, Object> param = new HashMap<>();
                // Registers the current URL parameters as a content mapping of type 1 and keeps
                // the returned id.
                param.put("content", MicrositeActivity.configUrlParam());
                param.put("type", 1);
                SimpleResponseData contentMappingData = BizNetworkHelp.getInstance().postHttp("/core/contentmapping/add", param);
                if (contentMappingData != null && contentMappingData.data != null) {
                    mContentMappingId = String.valueOf(((Map) contentMappingData.data).get("id"));
                }

                //查询名片模板背景图与主题色
                SimpleResponseData data = BizNetworkHelp.getInstance().postHttp("/b/template/query");
                if (data != null && data.data != null) {
                    try {
                        if (((Map) data.data).get("businessCardUrl") != null) {
                            mHeadBgImage = ((Map) data.data).get("businessCardUrl").toString();
                        }
                        // If themeColor is missing, toString throws. The empty catch then leaves
                        // mThemeColor unchanged, but a cover image already set above is kept.
                        mThemeColor = ((Map) data.data).get("themeColor").toString();
                    } catch (Exception e) {
                    }
                    // This runs only when the template response has data, so on failure the
                    // holders keep their default look.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPreviewAuntCardDetailHolder != null) {
                                mPreviewAuntCardDetailHolder.setHeadBgImage(mHeadBgImage, mThemeColor);
                            }
                            if (mPreviewAuntCardSimpleHolder != null) {
                                mPreviewAuntCardSimpleHolder.configThemeColor(mThemeColor);
                            }
                        }
                    });
                }
                // 查询门店配置
                param.clear();
                try {
                    MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
                    if (shopInfo != null) {
                        param.put("id", shopInfo.id);
                    }
                } catch (Exception e) {

                }
                data = BizNetworkHelp.getInstance().postHttp("/b/shop/queryById", param);
                if (data != null && data.data != null) {
                    Integer auntShareResumeName = (Integer) ((Map) data.data).get("auntShareResumeName");
                    // Only the value 0 turns first-name-only display on. A null or any other
                    // number leaves it false.
                    mIsShowAuntFirstName = auntShareResumeName == null ? false : (auntShareResumeName == 0 ? true : false);//是否显示姨姓
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPreviewAuntCardDetailHolder != null) {
                                mPreviewAuntCardDetailHolder.configShowAuntFirstName(mIsShowAuntFirstName);
                            }
                            if (mPreviewAuntCardSimpleHolder != null) {
                                mPreviewAuntCardSimpleHolder.configShowAuntFirstName(mIsShowAuntFirstName);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds both previews, adds them to their containers, and gives each the resume URL and aunt
     * data. It then starts queryConfig, so styling arrives after the cards exist.
     */
    private void initPreviewCard() {
        //详版
        mFlWebContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        mPreviewAuntCardDetailHolder = new PreviewAuntCardDetailHolder();
        View detailRootView = mPreviewAuntCardDetailHolder.getRootView();
        detailRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int detailHeight = detailRootView.getHeight();
                // Pulls the detailed card up by half of the 59% of its height left over after a
                // 41% visible share, plus 2.4 times the 10dp unit. For example, with a height of
                // 1000 and a 10dp unit of 30 px, this gives 500 − 205 − 72 = 223, so topMargin
                // becomes −223. The height is halved with integer division.
                float adjustmentHeight = (float) (detailHeight / 2 - detailHeight * 0.41f / 2 - UIUtils.getDip10() * 2.4);//详版简历调整值
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlWebContainer.getLayoutParams();
                // Setting layout params triggers another layout pass, which fires this listener
                // again. The equality check stops that loop once the margin is in place.
                if (layoutParams.topMargin == (int) -adjustmentHeight) return;
                layoutParams.topMargin = (int) -adjustmentHeight;
                mFlWebContainer.setLayoutParams(layoutParams);
            }
        });
        mFlWebContainer.addView(detailRootView);
        // Built after the tag exists, so it reflects the current shop-info state.
        mPreviewAuntCardDetailHolder.setCardH5Url(getAuntCardHTMLUrl());
        mPreviewAuntCardDetailHolder.setData(mAuntInfo);

        //简版
        mFlSimpleContainer = (FrameLayout) findViewById(R.id.fl_simple_container);
        mPreviewAuntCardSimpleHolder = new PreviewAuntCardSimpleHolder();
        View simpleRootView = mPreviewAuntCardSimpleHolder.getRootView();
        simpleRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //简版简历
                int simpleHeight = simpleRootView.getHeight();
                // Same formula as the detailed card, but with 0.53 of the height kept. For a
                // height of 1000 and a 10dp unit of 30 px: 500 − 265 − 72 = 163, so topMargin
                // becomes −163.
                float adjustmentHeight = (float) (simpleHeight / 2 - simpleHeight * 0.53f / 2 - UIUtils.getDip10() * 2.4);//简版简历调整值
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlSimpleContainer.getLayoutParams();
                if (layoutParams.topMargin == (int) -adjustmentHeight) return;
                layoutParams.topMargin = (int) -adjustmentHeight;
                mFlSimpleContainer.setLayoutParams(layoutParams);
            }
        });
        mFlSimpleContainer.addView(simpleRootView);
        mPreviewAuntCardSimpleHolder.setCardH5Url(getAuntCardHTMLUrl());
        mPreviewAuntCardSimpleHolder.setData(mAuntInfo);
        // Started only here, so in snapshot mode the theme colour stays null and first-name-only
        // display stays false.
        queryConfig();
    }

    /**
     * Appends query parameters directly to the route from H5RouteHelper. In snapshot mode it sends
     * the snapshot id and showShopInfo=false. Otherwise it sends the aunt id and the toggle's
     * current flag. The shop code is added only if the user has a shop, and shareRecordId is added
     * last.
     */
    private String getAuntCardHTMLUrl() {
        StringBuilder url = new StringBuilder();
        url.append(H5RouteHelper.getInstance().getH5Route("auntResume"));
        url.append("source=app&");
        if (mShareType == SHARE_TYPE_SNAPSHOT) {
            url.append("snapshotId=");
            url.append(mAuntInfo.snapshotId);
        } else {
            url.append("auntId=");
            url.append(mAuntInfo.id);
        }
        url.append("&companyId=");
        url.append(ConfigConstant.getInstance().mCompanyId);
        url.append("&shareUid=");
        url.append(UserInfoServiceProxyImpl.getUserId());
        if (mShareType == SHARE_TYPE_SNAPSHOT) {
            url.append("&showShopInfo=false");
        } else {
            url.append("&showShopInfo=");
            // This cast requires initView to have set the Boolean tag. Snapshot mode never reaches
            // this branch.
            url.append((boolean) mIftShowShopInfo.getTag());
        }
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        if (shopInfo != null) {
            url.append("&shopCode=");
            url.append(shopInfo.id);
        }
        //分享记录Id
        url.append("&shareRecordId=");
        // If createAuntShareRecord has not answered yet, the field is still null when it is
        // appended here.
        url.append(mShareRecordId);
        return url.toString();
    }

    /**
     * Replaces the adapter's data with a fresh button list. Link type gives six buttons in normal
     * mode and four in snapshot mode. Image type gives four buttons.
     */
    private void configShareData(boolean isShowSMS, boolean isLinkType, RecyclerViewAdapter shareMethodItemAdapter) {
        List<ShareBtnData> shareBtnData = new ArrayList<>(isLinkType ? 6 : 4);
        int btnBackColor = ConfigConstant.getInstance().mMainThemeColorValue;
        int defaultBackColor = UIUtils.getColor(com.caldabex.apparena.support.choose.R.color.share_desc_bg);
        if (isLinkType) {
            //地址
            shareBtnData.add(new ShareBtnData(R.drawable.wechat, "微信\n", SHARE_TYPE_WECHAT, "链接", false, btnBackColor));
            shareBtnData.add(new ShareBtnData(R.drawable.wxcircle, "微信朋友圈\n", SHARE_TYPE_WXCIRCLE, "链接", false, btnBackColor));
            shareBtnData.add(new ShareBtnData(R.drawable.wechat, "分享小程序\n到微信", SHARE_MINI_PROGRAM_WECHAT, "小程序", true, Color.parseColor("#6467E2")));
            // In snapshot mode the work-chat link and the copy-link button are left out.
            if (mShareType != SHARE_TYPE_SNAPSHOT) {//截图分享时，不显示企业微信和复制
                shareBtnData.add(new ShareBtnData(R.drawable.share_wxwork, "企业微信\n", SHARE_WXWORK_URL, "链接", true, btnBackColor));
                shareBtnData.add(new ShareBtnData(R.drawable.copy_link, "复制简历\n链接", SHARE_TYPE_COPY_LINK, "链接", false, btnBackColor));
            }
            // The SMS button uses the shorter constructor, without a tag colour.
            shareBtnData.add(new ShareBtnData(R.drawable.msm_icon, "短信\n", SHARE_TYPE_MSM, null, false));
        } else {//图片
            // Image buttons use the neutral background colour instead of the main theme colour.
            shareBtnData.add(new ShareBtnData(R.drawable.wechat, "微信\n", SHARE_TYPE_WECHAT_CARD, "海报", true, defaultBackColor));
            shareBtnData.add(new ShareBtnData(R.drawable.wxcircle, "朋友圈\n", SHARE_TYPE_WXCIRCLE_CARD, "海报", true, defaultBackColor));
            shareBtnData.add(new ShareBtnData(R.drawable.share_wxwork, "企业微信\n", SHARE_WXWORK_CARD, "海报", true, defaultBackColor));
            shareBtnData.add(new ShareBtnData(R.drawable.download_local, "下载海报\n", DOWNLOAD_IMAGE, "海报", false));
        }
        shareMethodItemAdapter.updateData(shareBtnData);
    }

    @Override
    public void share(ShareBtnData shareBtnData) {
        if (mAuntInfo == null) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Built with the foreground activity of the moment it is first needed, then reused for
        // later shares.
        if (mUmShareHandler == null) {
            mUmShareHandler = new UMShareHandler(ArenaBaseActivity.getForegroundActivity(), true);
        }
        String image;
        ShareInfo shareInfo = new ShareInfo();
        //标题
        content.append("[");
        content.append(getAuntName());
        content.append("]");
        if (mAuntInfo.jobIntensionsList == null || mAuntInfo.jobIntensionsList.size() == 0) {
        } else {
            for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                content.append(mAuntInfo.jobIntensionsList.get(i));
                if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                    content.append("|");
                }
            }
        }
        String title = content.toString();
        content.setLength(0);
        //文本描述
        content.append(getAuntName());
        content.append(",");
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.age) && !"0".equals(mAuntInfo.identity.age)) {
            content.append("今年");
            content.append(mAuntInfo.identity.age);
            content.append("岁");
        }
        content.append(",");
        if (mAuntInfo.skills == null || TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {

        } else {
            content.append("有");
            content.append(mAuntInfo.skills.workingLife);
            content.append("年");
            if (mAuntInfo.jobIntensionsList == null || mAuntInfo.jobIntensionsList.size() == 0) {
            } else {
                content.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    content.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        content.append(",");
                    }
                }
                content.append("工作经验");
            }
        }
        String desc = content.toString();
        content.setLength(0);
        //分享图标
        image = AuntListItemHolder.getAuntAvatar(mAuntInfo);
        //分享链接
        String url = getAuntCardHTMLUrl();
        //分享机构//微信好友：SHARE_MEDIA.WEIXIN   微信朋友圈：SHARE_MEDIA.WEIXIN_CIRCLE
        switch (shareBtnData.type) {
            // The link targets share the same ShareInfo. For the moments target, the full text is
            // also copied to the clipboard first.
            case SHARE_TYPE_WECHAT:
            case SHARE_TYPE_WXCIRCLE:
            case SHARE_WXWORK_URL:
                shareInfo.setTitle(title);
                shareInfo.setContent(desc);
                shareInfo.setImage(image);
                shareInfo.setUrl(url);
                if (shareBtnData.type == SHARE_TYPE_WXCIRCLE) {//分享朋友圈
                    getShareText(shareBtnData);
                }
                String shareType = getPlatform(shareBtnData);
                mUmShareHandler.sharedURL(shareType, shareInfo, false);
                break;
            case SHARE_TYPE_WECHAT_CARD:
            case SHARE_TYPE_WXCIRCLE_CARD:
            case SHARE_WXWORK_CARD:
                // Card shares need the previews, so in snapshot mode (holders null) this case does
                // nothing except close the popup.
                if (mPreviewAuntCardSimpleHolder != null) {
                    getShareText(shareBtnData);
                    //图片//微信好友：SHARE_MEDIA.WEIXIN   微信朋友圈：SHARE_MEDIA.WEIXIN_CIRCLE
                    shotImage(mSimpleCardFlag ? mPreviewAuntCardSimpleHolder.getRootView() : mPreviewAuntCardDetailHolder.getRootView(), new IShotImageCallback() {
                        @Override
                        public void callback(String imagePath) {
                            Activity activity = ArenaBaseActivity.getForegroundActivity();
                            if (mUmShareHandler == null) {
                                mUmShareHandler = new UMShareHandler(activity, true);
                            }
                            String shareType = getPlatform(shareBtnData);
                            mUmShareHandler.sharedImageNoDisplay("", imagePath, shareType);//不展示分享面板分享
                            // Whichever of resumed, paused or destroyed arrives first removes this
                            // listener. Only the resumed path closes the progress dialog and
                            // deletes the temp image.
                            ApplicationActivityLifecycle.callRegisterPageLifecycleListener(activity, new IPageLifecycleListener() {
                                @Override
                                public void onActivityResumed(Activity activity) {
                                    MessageManager.closeProgressDialog();
                                    ApplicationActivityLifecycle.removeCallFullRegisterPageLifecycleListener(this);
                                    try {
                                        File imageFile = new File(imagePath);
                                        imageFile.delete();
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onActivityPaused(Activity activity) {
                                    ApplicationActivityLifecycle.removeCallFullRegisterPageLifecycleListener(this);
                                }

                                @Override
                                public void onActivityDestroyed(Activity activity) {
                                    ApplicationActivityLifecycle.removeCallFullRegisterPageLifecycleListener(this);
                                }
                            });
                        }
                    });
                }
                break;
            case SHARE_TYPE_COPY_LINK:
                // The copy-link and SMS cases both shorten the resume URL first, then build the
                // same message text around the short link.
                H5RouteHelper.getInstance().createShortUrl(getAuntCardHTMLUrl(), shortUrl -> {
                    UIUtils.copy(getMSMText(shortUrl), UserInfoServiceProxyImpl.getAuntCallName() + "信息已复制，输入框长按粘贴");
                });
                break;
            case SHARE_TYPE_MSM:
                H5RouteHelper.getInstance().createShortUrl(getAuntCardHTMLUrl(), shortUrl -> {
                    sendMSMAction(getMSMText(shortUrl));
                });
                break;
            case SHARE_MINI_PROGRAM_WECHAT:
                // Snapshot mode has no previews, so the avatar is used as the image. Normal mode
                // screenshots the selected preview instead.
                if (mShareType == SHARE_TYPE_SNAPSHOT) {
                    shareMiniProgramToWX(title, desc, AuntListItemHolder.getAuntAvatar(mAuntInfo));//分享小程序到微信
                } else if (mPreviewAuntCardSimpleHolder != null) {
                    shotImage(mSimpleCardFlag ? mPreviewAuntCardSimpleHolder.getRootView() : mPreviewAuntCardDetailHolder.getRootView(), new IShotImageCallback() {
                        @Override
                        public void callback(String imagePath) {
                            shareMiniProgramToWX(title, desc, imagePath);
                        }
                    });
                }
                break;
            // Saves the screenshot to the photo album as a jpg, with a toast for success or
            // failure.
            case DOWNLOAD_IMAGE:
                if (mPreviewAuntCardSimpleHolder != null) {
                    shotImage(mSimpleCardFlag ? mPreviewAuntCardSimpleHolder.getRootView() : mPreviewAuntCardDetailHolder.getRootView(), new IShotImageCallback() {
                        @Override
                        public void callback(String imagePath) {
                            FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), imagePath, "jpg", false, new FileUtil.ISaveImageToAblumCallback() {
                                @Override
                                public void success(String path) {
                                    UIUtils.showToastShort("下载海报成功");
                                }

                                @Override
                                public void error(String errorMsg) {
                                    UIUtils.showToastShort("下载海报失败");
                                }
                            });
                        }
                    });
                }
                break;
        }
        // The popup is dismissed before any async callback above has run. Those callbacks rely
        // only on fields and the foreground activity.
        dismiss();
    }

    /**
     * Maps the paired link and card ids to the same platform name. Any other type returns an empty
     * string.
     */
    private String getPlatform(ShareBtnData shareBtnData) {
        String shareType = "";
        if (shareBtnData.type == SHARE_TYPE_WECHAT || shareBtnData.type == SHARE_TYPE_WECHAT_CARD) {
            shareType = SHARE_MEDIA.WEIXIN.name();
        } else if (shareBtnData.type == SHARE_TYPE_WXCIRCLE || shareBtnData.type == SHARE_TYPE_WXCIRCLE_CARD) {
            shareType = SHARE_MEDIA.WEIXIN_CIRCLE.name();
        } else if (shareBtnData.type == SHARE_WXWORK_URL || shareBtnData.type == SHARE_WXWORK_CARD) {
            shareType = SHARE_MEDIA.WXWORK.name();
        }
        return shareType;
    }

    /**
     * Fills a mini program share with a path that mirrors the web URL parameters, plus a plain
     * web-link fallback in spSkipParam. The mini program is sent only when the app's package
     * equals the configured default package. Otherwise the fallback goes out as a normal link
     * share.
     */
    private void shareMiniProgramToWX(String title, String desc, String image) {
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        String miniAppId = "YOUR_MINI_PROGRAM_USERNAME";
        ShareContentData shareData = new ShareContentData();
        shareData.platform = "WEIXIN";
        // Share type 3 marks this as a mini program share.
        shareData.shareType = 3;//小程序
        shareData.url = H5RouteHelper.getInstance().getH5Route("auntResume");//网页链接
        shareData.title = desc;//内容标题
        shareData.content = desc;//内容描述
        shareData.image = image;//分享图片
        /**
         * 分享小程序地址与参数
         */
        String path;
        // The two paths differ only in snapshotId versus auntId. Both always send
        // showShopInfo=true and the theme colour, which stays null if queryConfig never ran.
        if (mShareType == SHARE_TYPE_SNAPSHOT)
            path = String.format("pages/aunt/auntDetail?source=app&snapshotId=%s&companyId=%s&shareUid=%s&showShopInfo=%s&shopCode=%s&shareRecordId=%s&color=%s", mAuntInfo.snapshotId, ConfigConstant.getInstance().mCompanyId, UserInfoServiceProxyImpl.getUserId(), true, shopInfo != null ? shopInfo.getShopCode() : "", mShareRecordId, mThemeColor);
        else
            path = String.format("pages/aunt/auntDetail?source=app&auntId=%s&companyId=%s&shareUid=%s&showShopInfo=%s&shopCode=%s&shareRecordId=%s&color=%s", mAuntInfo.id, ConfigConstant.getInstance().mCompanyId, UserInfoServiceProxyImpl.getUserId(), true, shopInfo != null ? shopInfo.getShopCode() : "", mShareRecordId, mThemeColor);
        try {
            shareData.path = path;
        } catch (Exception e) {
        }
        shareData.userName = miniAppId;//小程序的 APPID
        // The mini program type is 2 in the test environment and 0 otherwise.
        shareData.miniprogramType = BasisConfigConstant.isTestEnv() ? 2 : 0;
        ShareContentData spSkipParam = new ShareContentData();
        shareData.spSkipParam = spSkipParam;
        spSkipParam.platform = "WEIXIN";
        spSkipParam.title = title;//内容标题
        spSkipParam.content = desc;//内容描述
        spSkipParam.image = image;//分享图片
        // The fallback keeps the real title and the full resume URL, while the mini program share
        // itself uses the description as its title.
        spSkipParam.url = getAuntCardHTMLUrl();
        try {
            spSkipParam.path = path;
        } catch (Exception e) {
        }

        if (UIUtils.getContext().getPackageName().equals(ConfigConstant.getInstance().mDefaultPackageName)) {
            mUmShareHandler.sharedSp(shareData.url, shareData.title, shareData.content, shareData.image, shareData.path, shareData.userName, shareData.miniprogramType);
        } else if (shareData.spSkipParam != null) {
            // 嵌套分享
            doShareH5(shareData.spSkipParam, shareData.spSkipParam.platform);
        }
    }

    /**
     * Returns the name, cut to its first character when mIsShowAuntFirstName is true, followed by
     * the user's call name for aunts. For example, with first-name-only on, the name "AB" and call
     * name C give "AC". With no name, only the call name is returned.
     */
    private String getAuntName() {
        StringBuilder nameBuilder = new StringBuilder();
        if (mAuntInfo != null && mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.name)) {
            nameBuilder.append(mIsShowAuntFirstName ? mAuntInfo.identity.name.substring(0, 1) : mAuntInfo.identity.name);
        }
        nameBuilder.append(UserInfoServiceProxyImpl.getAuntCallName());
        return nameBuilder.toString();
    }

    private void doShareH5(ShareContentData spSkipParam, String type) {
        // Uses its own handler instead of mUmShareHandler and shares the fallback as a web link.
        UMShareHandler umShareHandler = new UMShareHandler(ArenaBaseActivity.getForegroundActivity());
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(spSkipParam.title);
        shareInfo.setContent(spSkipParam.content);
        shareInfo.setImage(spSkipParam.image);
        shareInfo.setUrl(spSkipParam.url);
        umShareHandler.sharedURL(type, shareInfo, false);
    }

    /**
     * Copies the text to the clipboard first, so it is still available if no SMS app opens. Then
     * it opens an SMS compose screen to the aunt's phone number, with the text as the body.
     */
    private void sendMSMAction(String content) {
        UIUtils.copy(content, UserInfoServiceProxyImpl.getAuntCallName() + "信息已复制，输入框长按粘贴");
        Uri uri = Uri.parse("smsto:" + mAuntInfo.phone);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", content);
        // If the activity fails to start, the exception is swallowed, and the clipboard copy is
        // all that is left.
        try {
            ArenaBaseActivity.getForegroundActivity().startActivity(sendIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a one-line message that ends with the short URL. Each optional part (age, experience,
     * native province, introduction) is added with a leading comma only when present. Unlike the
     * share description, "工作经验" is appended even when there are no intentions.
     */
    private String getMSMText(String shortUrl) {
        if (mAuntInfo == null) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        //文本描述
        content.append(getAuntName());
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.age) && !"0".equals(mAuntInfo.identity.age)) {
            content.append(",");
            content.append("今年");
            content.append(mAuntInfo.identity.age);
            content.append("岁");
        }
        if (mAuntInfo.skills == null || TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {

        } else {
            content.append(",");
            content.append("有");
            content.append(mAuntInfo.skills.workingLife);
            content.append("年");
            if (mAuntInfo.jobIntensionsList == null || mAuntInfo.jobIntensionsList.size() == 0) {
            } else {
                content.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    content.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        content.append(",");
                    }
                }
            }
            content.append("工作经验");
        }
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.nativePlaceProvince)) {
            content.append(",");
            content.append("籍贯");
            content.append(mAuntInfo.identity.nativePlaceProvince);
        }
        if (mAuntInfo.description != null && !TextUtils.isEmpty(mAuntInfo.description.description)) {
            // The self-introduction is cut to its first 30 characters. For example, a 45-character
            // text keeps characters 0 to 29.
            int length = 30;
            if (mAuntInfo.description.description.length() > length) {
                content.append(",");
                content.append(mAuntInfo.description.description.substring(0, length));
            } else {
                content.append(",");
                content.append(mAuntInfo.description.description);
            }
        }
        // The short link goes at the very end, so it stays intact when the message is pasted.
        content.append("。这是电子简历，点击查看吧：链接");
        content.append(shortUrl);
        return content.toString();
    }

    /**
     * Builds a multi-line profile (name, native place, age, experience, skills, certificates,
     * newborns cared for, introduction) and copies it to the clipboard with a toast. It returns
     * nothing, and runs before the moments and card shares.
     */
    private void getShareText(ShareBtnData shareBtnData) {
        if (mAuntInfo == null) {
            return;
        }
        StringBuilder content = new StringBuilder();
        content.setLength(0);
        content.append("姓名：");
        content.append(getAuntName());
        content.append("\n");
        // The native-place line is written whenever identity exists, even if the province is
        // empty.
        if (mAuntInfo.identity != null) {
            content.append("籍贯：");
            content.append(mAuntInfo.identity.nativePlaceProvince);
            content.append("\n");
            if (!TextUtils.isEmpty(mAuntInfo.identity.age) && !"0".equals(mAuntInfo.identity.age)) {
                content.append("年龄：");
                content.append(mAuntInfo.identity.age);
                content.append("岁");
                content.append("\n");
            }
        }
        if (mAuntInfo.skills == null || TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
        } else {
            content.append("有");
            content.append(mAuntInfo.skills.workingLife);
            content.append("年");
            if (mAuntInfo.jobIntensionsList == null || mAuntInfo.jobIntensionsList.size() == 0) {
            } else {
                content.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    content.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        content.append(",");
                    }
                }
            }
            content.append("工作经验");
            content.append("\n");
            if (mAuntInfo.skills.composite == null || mAuntInfo.skills.composite.size() == 0) {
            } else {
                content.append("掌握");
                for (int i = 0; i < mAuntInfo.skills.composite.size(); i++) {
                    content.append(mAuntInfo.skills.composite.get(i));
                    if (i < mAuntInfo.skills.composite.size() - 1) {
                        content.append(",");
                    }
                }
                content.append("\n");
            }
            if (mAuntInfo.skills.auntCert == null || mAuntInfo.skills.auntCert.size() == 0) {
            } else {
                content.append("有");
                for (int i = 0; i < mAuntInfo.skills.auntCert.size(); i++) {
                    content.append(mAuntInfo.skills.auntCert.get(i));
                    if (i < mAuntInfo.skills.auntCert.size() - 1) {
                        content.append(",");
                    }
                }
                content.append("\n");
            }
            // The skills, certificate and newborn lines are reached only when working years are
            // present.
            if (!TextUtils.isEmpty(mAuntInfo.skills.sittingMonthNum)) {
                content.append("带过");
                content.append(mAuntInfo.skills.sittingMonthNum);
                content.append("个新生儿");
                content.append("\n");
            }
        }
        if (mAuntInfo.description == null || TextUtils.isEmpty(mAuntInfo.description.description)) {
        } else {
            content.append("自我介绍：");
            content.append(mAuntInfo.description.description);
            content.append("\n");
        }
        content.append("客户好评不错哟。");
        content.append("\n");
        UIUtils.copy(content.toString(), UserInfoServiceProxyImpl.getAuntCallName() + "信息已复制，输入框长按粘贴");
    }

    /**
     * Renders the given view to a bitmap on a short-pool thread and saves it as a timestamped jpg
     * in external cache. It then calls back on the UI thread with the path. The view must be a
     * ScrollView. Any exception is swallowed, and the callback never fires.
     */
    private void shotImage(View rootView, IShotImageCallback iShotImageCallback) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    Calendar calendar = new GregorianCalendar();
                    String time = formatter.format(calendar.getTime());
                    String nameImage = time + ".jpg";
                    // The whole scroll content is captured, not only the visible part, so the card
                    // preview roots have to be ScrollViews for this cast to succeed.
                    Bitmap shareBitmap = BasisToolFile.shotScrollView((ScrollView) rootView);
                    // The name has second precision, so two shots taken within the same second get
                    // the same name.
                    String cacheDir = UIUtils.getContext().getExternalCacheDir().getAbsolutePath();
                    String imagePath = FileUtil.saveImageFile(cacheDir, shareBitmap, nameImage);
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (iShotImageCallback != null) {
                                iShotImageCallback.callback(imagePath);
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the shop-info toggle, the preview-container toggle, the switch to snapshot
        // sharing, and cancel.
        int id = v.getId();
        if (id == R.id.ll_show_shop_info) {
            // The tag holds the state before the click. Everything below applies the negated
            // value, and the tag is updated in the middle, before the URL is rebuilt.
            boolean showShopInfo = (boolean) mIftShowShopInfo.getTag();
            if (!showShopInfo) {
                mIftShowShopInfo.setTextImg2("e91a");
                mIftShowShopInfo.setTextColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor));
            } else {
                mIftShowShopInfo.setTextImg2("e621");
                mIftShowShopInfo.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.color_dcdcdc));
            }
            if (mPreviewAuntCardSimpleHolder != null) {
                mPreviewAuntCardSimpleHolder.setShowShopInfo(!showShopInfo);
            }
            mIftShowShopInfo.setTag(!showShopInfo);
            if (mPreviewAuntCardDetailHolder != null) {
                mPreviewAuntCardDetailHolder.setShowShopInfo(!showShopInfo);
                // The detailed preview gets a URL rebuilt with the new flag. The simple preview
                // only receives the flag.
                mPreviewAuntCardDetailHolder.setCardH5Url(getAuntCardHTMLUrl());
            }
            // Rebuilds the link row with the new flag.
            configShareData(!showShopInfo, true, mShareUrlListAdapter);
        } else if (id == R.id.tv_preview_card) {//预览名片
            // Flips between VISIBLE and INVISIBLE, so the container keeps its space either way.
            mLlPreviewCardContainer.setVisibility(mLlPreviewCardContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        } else if (id == R.id.stv_share_snapshoot) {
            dismiss();
            // Dismisses first, then opens snapshot handling for the same aunt id.
            AuntDetailActivity.handleAuntSnapshot(mAuntInfo.id);
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Receives the saved screenshot path from shotImage, on the UI thread.
     */
    private interface IShotImageCallback {
        void callback(String imagePath);
    }


    /**
     * 创建阿姨分享记录
     */
    private void createAuntShareRecord() {
        // Sends the aunt id as JSON to create a share record. The request runs on the io scheduler
        // and the result arrives on the main thread. Setup errors are swallowed, and the id then
        // stays null.
        if (mAuntInfo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mAuntInfo.id);
            String jsonString = jsonObject.toJSONString();
            IAuntApiService auntApiService = RetrofitServiceManager.getInstance().create(IAuntApiService.class);
            RequestBody requestBodyByJsonString = RetrofitServiceManager.getInstance().getRequestBodyByJsonString(jsonString);
            auntApiService.createAuntShareRecord(requestBodyByJsonString)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<DataObject>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<DataObject> netBaseResponse) {
                            if (null != netBaseResponse && null != netBaseResponse.data) {
                                // The record id is stored only when both the response and its data
                                // are present. URLs built before this point lack it.
                                mShareRecordId = netBaseResponse.data.id;
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }
}
