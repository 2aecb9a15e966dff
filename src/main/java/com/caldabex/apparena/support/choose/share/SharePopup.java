/*
 * Shows a bottom sheet of share buttons, each bound by ShareBtnHolder, and carries out the share
 * for the tapped one. initView picks a horizontal list or a grid and sets ShareBtnHolder's static
 * layout flag to match before attaching the adapter. Each holder calls back share(), which first
 * runs the button's click Runnable. It then either hands off to IShareCustomHandle or routes on
 * the platform string: SMS, copy link and save image are handled here, and other platforms go
 * through UMShareHandler by shareType. share() dismisses the sheet once the share has started, and
 * outcomes reported by UMShareHandler reach the constructor's IUMShareCallback through a wrapper.
 */
package com.caldabex.apparena.support.choose.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.sdk.umeng.IUMShareCallback;
import com.caldabex.apparena.sdk.umeng.sharemsg.ShareInfo;
import com.caldabex.apparena.sdk.umeng.sharemsg.UMShareHandler;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.List;

public class SharePopup extends BottomPopupView implements IShareCallback, View.OnClickListener {

    private final int SHARE_TYPE_WECHAT = 1;
    private final int SHARE_TYPE_WXCIRCLE = 2;
    private final int SHARE_TYPE_WECHAT_CARD = 3;
    private final int SHARE_TYPE_WXCIRCLE_CARD = 4;
    private final int SHARE_TYPE_COPY_LINK = 5;
    private final int SHARE_TYPE_MSM = 6;
    private List<ShareBtnData> mShareBtnDataList;
    private String mCancelBtnText;
    private boolean mSimpleCardFlag;
    private LinearLayout mLlPreviewCardContainer;
    private FrameLayout mFlSimpleContainer;
    private FrameLayout mFlWebContainer;
    private IconFontTextView mIftShowShopInfo;
    /**
     * Columns per grid row; 0 means the count is chosen from the number of buttons.
     */
    private final int mLineLmitSize;
    private IUMShareCallback mShareCallback;
    private IShareCustomHandle mShareCustomHandle;

    public SharePopup(@NonNull Context context, List<ShareBtnData> shareBtnDataList, String cancelBtnText, int lineLimitSize, IUMShareCallback shareCallback, IShareCustomHandle shareCustomHandle) {
        super(context);
        mShareBtnDataList = shareBtnDataList;
        mCancelBtnText = cancelBtnText;
        mLineLmitSize = lineLimitSize;
        mShareCallback = shareCallback;
        mShareCustomHandle = shareCustomHandle;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        // The shadow and the cancel text both only dismiss in onClick; mShareCallback is not told.
        findViewById(R.id.v_shadow).setOnClickListener(this);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvCancel.setText(mCancelBtnText);
        RecyclerView rvShareBtnList = (RecyclerView) findViewById(R.id.rv_share_btn_list);
        // More than five buttons with no limit scroll in one horizontal row. Otherwise a grid uses
        // the limit as its column count, or puts every button in one row when the limit is 0. For
        // example, 7 buttons with limit 0 scroll, 4 with limit 0 give 4 columns, and 7 with limit
        // 3 give rows of 3, 3 and 1.
        if (mShareBtnDataList.size() > 5 && mLineLmitSize == 0) {
            ShareBtnHolder.mIsGridLayout = false;
            LinearLayoutManager layoutManager = new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity(), LinearLayout.HORIZONTAL, false);
            rvShareBtnList.setLayoutManager(layoutManager);
        } else {
            ShareBtnHolder.mIsGridLayout = true;
            // An empty button list with limit 0 yields a span count of 0, which GridLayoutManager
            // rejects with an exception, so at least one button or a positive limit is needed.
            GridLayoutManager layoutManager = new GridLayoutManager(ArenaBaseActivity.getForegroundActivity(), mLineLmitSize == 0 ? mShareBtnDataList.size() : mLineLmitSize);
            rvShareBtnList.setLayoutManager(layoutManager);
        }
        RecyclerViewAdapter mAdapter = new RecyclerViewAdapter(mShareBtnDataList, false, null, 0, null) {
            @Nullable
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(@NonNull ViewGroup parent) {
                // Each holder gets this popup as its IShareCallback, so a tap lands in share().
                BaseViewHolder<ShareBtnData> modePublicityViewHolder = new ShareBtnHolder(parent, SharePopup.this);
                modePublicityViewHolder.setListViewHolder(null);
                return modePublicityViewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(@NonNull ViewGroup parent, BaseViewHolder childClassViewHolder) {
                return null;
            }
        };
        rvShareBtnList.setAdapter(mAdapter);
    }

    @Override
    public void share(ShareBtnData shareBtnData) {
        // shareContentData is read without a null check, so it must be set. The click Runnable
        // runs before custom handling or any share is attempted.
        if (shareBtnData.shareContentData.shareClickCallback != null) {
            shareBtnData.shareContentData.shareClickCallback.run();
        }
        boolean validLater = false;
        Runnable shareLaterCallback = null;
        if (shareBtnData.shareContentData.shareLaterCallback != null) {
            validLater = true;
            shareLaterCallback = shareBtnData.shareContentData.shareLaterCallback;
        }
        boolean finalValidLater = validLater;
        Runnable finalShareLaterCallback = shareLaterCallback;
        // Wraps completion: the button's later Runnable runs first, then the popup-level callback
        // receives the success flag. Exceptions from either are swallowed, so if the first one
        // fails, the second is silently skipped.
        IUMShareCallback umShareCallback = new IUMShareCallback() {
            @Override
            public void callback(boolean success) {
                try {
                    if (finalValidLater && finalShareLaterCallback != null) {
                        finalShareLaterCallback.run();
                    }
                    if (mShareCallback != null) {
                        mShareCallback.callback(success);
                    }
                } catch (Exception e) {
                }
            }
        };
        Activity realTimeActivity = ArenaBaseActivity.getForegroundActivity();
        // Only the default branch below calls this handler; the MSM, HTML and SAVE branches report
        // nothing to umShareCallback.
        UMShareHandler mShareHandler = new UMShareHandler(realTimeActivity, umShareCallback);
        ShareContentData shareContentData = shareBtnData.shareContentData;
        String platform = shareContentData.platform;
        // Custom shares skip all built-in handling, and the popup still dismisses even when no
        // custom handler was given.
        if (shareContentData.needCustomClick) {
            if (mShareCustomHandle != null) {
                mShareCustomHandle.shareCustomHandle(platform, shareBtnData);
            }
            dismiss();
            return;
        }
        // platform is matched against SharePlatform constant names; a null platform throws
        // NullPointerException in a string switch.
        switch (platform) {
            case "MSM"://短信
                String copyText = shareContentData.content;
                UIUtils.copy(copyText, shareBtnData.name + "内容已经复制到剪贴板");
                // A non-empty url is placed after smsto:, where the SMS scheme takes recipients.
                // The content is copied to the clipboard and also goes into the sms_body extra.
                Uri smsToUri = Uri.parse("smsto:");
                if (!TextUtils.isEmpty(shareContentData.url)) {
                    smsToUri = Uri.parse("smsto:" + shareContentData.url);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                intent.putExtra("sms_body", shareContentData.content);
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
                break;
            case "HTML"://复制链接
                copyText = shareContentData.url;
                // The toast uses the content's own name, not the button's name as in the SMS case.
                UIUtils.copy(copyText, shareContentData.name + "已复制，输入框长按粘贴");
                break;
            case "SAVE"://保存到相册
                // Whichever save callback fires closes the progress dialog; dismiss() below runs
                // without waiting for it.
                MessageManager.showProgressDialog("保存中...");
                FileUtil.saveImageToAblum(realTimeActivity, shareContentData.image, "jpg", true, new FileUtil.ISaveImageToAblumCallback() {
                    @Override
                    public void success(String s) {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("保存成功");
                    }

                    @Override
                    public void error(String msg) {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort(TextUtils.isEmpty(msg) ? "保存失败" : msg);
                    }
                });
                break;
            default:
                // shareType values other than 1 to 4 share nothing, but the popup is still
                // dismissed.
                switch (shareContentData.shareType) {
                    case 1://图片
                        mShareHandler.sharedImageNoDisplay("", shareContentData.image, platform);
                        break;
                    case 2://文字
                        // Text shares convert the platform string with
                        // UMShareHandler.getShareMedia; image shares pass the string directly.
                        mShareHandler.shareText(shareContentData.content, UMShareHandler.getShareMedia(platform));
                        break;
                    case 3://小程序，非默认包名时改为网页分享
                        // Mini-program sharing happens only when the app's package name equals the
                        // configured default. Otherwise spSkipParam is shared as a web page on its
                        // own platform, and nothing is shared if it is null.
                        if (UIUtils.getContext().getPackageName().equals(ConfigConstant.getInstance().mDefaultPackageName)) {
                            mShareHandler.sharedSp(shareContentData.url, shareContentData.title, shareContentData.content, shareContentData.image, shareContentData.path, shareContentData.userName, shareContentData.miniprogramType);
                        } else {
                            if (shareContentData.spSkipParam != null) {
                                doShareH5(shareContentData.spSkipParam, shareContentData.spSkipParam.platform, mShareHandler);
                            }
                        }
                        break;
                    case 4://网页
                        doShareH5(shareContentData, platform, mShareHandler);
                        break;
                }
                break;
        }
        dismiss();
    }

    /**
     * Copies title, content, image and url into a ShareInfo and shares it as a URL; name is the
     * platform string chosen by the caller.
     */
    private void doShareH5(ShareContentData shareContentData, String name, UMShareHandler mShareHandler) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(shareContentData.title);
        shareInfo.setContent(shareContentData.content);
        shareInfo.setImage(shareContentData.image);
        shareInfo.setUrl(shareContentData.url);
        mShareHandler.sharedURL(name, shareInfo, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel || id == R.id.v_shadow) {
            dismiss();
        }
    }
}
