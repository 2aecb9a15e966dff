/*
 * Shows a bottom sheet that sends a poster image, and optionally a PDF file, to share platforms or
 * saves it to the device. The constructor stores the poster, contact and file details. onCreate
 * builds a four-column grid of share buttons through initView, and when share texts exist it shows
 * an editable text that can be cycled. Button holders receive this popup as their IShareCallback,
 * so a tap lands in share. share dismisses the sheet, copies the edited text for image sends,
 * hands off to UMShareHandler or the save routines, and reports WEIXIN, WEIXIN_CIRCLE and WXWORK
 * sends to the server through addShareCount.
 */
package com.caldabex.apparena.android.action.poster;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.android.action.INativeActionApiService;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.video.PosterVideoData;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.sdk.umeng.sharemsg.UMShareHandler;
import com.caldabex.apparena.support.choose.share.IShareCallback;
import com.caldabex.apparena.support.choose.share.ShareBtnData;
import com.caldabex.apparena.support.choose.share.ShareBtnHolder;
import com.caldabex.apparena.support.choose.share.ShareContentData;
import com.caldabex.apparena.support.choose.share.SharePlatform;
import com.caldabex.apparena.support.choose.share.ShareType;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosterSharePopup extends BottomPopupView implements IShareCallback {

    /**
     * Used for UMShareHandler, for runOnUiThread and, cast to FragmentActivity, for the album
     * permission check; only the long constructor sets it.
     */
    private Activity mActivity;

    private String           posterId;
    private String           shopName;
    private String           userName;
    private String           userPhone;
    public  ArrayList<String> shareTextList;
    /**
     * Zero-based position of the text shown from shareTextList; it starts at 0 and wraps back to 0
     * after the last entry.
     */
    private int              mShareTextIndex;
    /**
     * Only its visibility is read: when VISIBLE, showShareText adds the shop name and contact
     * lines around each share text.
     */
    private View             mLlPhoneContainer;
    private String           mShareImagePath;
    private String           mFilePath;
    /**
     * Optional; it runs right after an image or file is handed to UMShareHandler, but never after
     * a save to the device.
     */
    private Runnable         mShareCallback;

    private TextView mTvShareTextIndex;
    private EditText mEtShareText;
    /**
     * Base name for the shared or downloaded PDF; when empty, the constructor derives it from
     * mFilePath.
     */
    private String   mFileName;

    /**
     * Leaves every field at its default; only the long constructor supplies the activity, texts,
     * paths and callback.
     */
    public PosterSharePopup(Context context) {
        super(context);

    }

    public PosterSharePopup(Activity activity, String posterId, ArrayList<String> shareTextList, String shopName, String userName, String userPhone, View llPhoneContainer, String shareImagePath, String mFilePath, String mFileName, Runnable shareCallback) {
        super(activity);
        this.mActivity = activity;
        this.posterId = posterId;
        this.shareTextList = shareTextList;
        this.shopName = shopName;
        this.userName = userName;
        this.userPhone = userPhone;
        mLlPhoneContainer = llPhoneContainer;
        mShareImagePath = shareImagePath;
        this.mFilePath = mFilePath;
        this.mFileName = mFileName;
        // Derives a name only when a path exists and no name was given; if getFileName yields
        // "poster.final.pdf", the cut at the last dot leaves "poster.final", and a name without a
        // dot is kept whole.
        if (!TextUtils.isEmpty(this.mFilePath) && TextUtils.isEmpty(this.mFileName)) {
            this.mFileName = FileUtil.getFileName(this.mFilePath);
            int dotIndex = this.mFileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                this.mFileName = this.mFileName.substring(0, dotIndex);
            }
        }
        mShareCallback = shareCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_poster_edit_share;
    }

    @Override
    protected int getMaxWidth() {
        // Lets the sheet stretch to the full screen width.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // One listener serves the switch row, the cancel text and the shadow; any view other than
        // the switch row dismisses the sheet.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_switch_share_text) {
                    mShareTextIndex++;
                    // Wraps the index: with 3 texts, index 2 becomes 3 and then 0, and the label
                    // shows the 1-based "(1/3)".
                    mShareTextIndex = mShareTextIndex == shareTextList.size() ? 0 : mShareTextIndex;
                    mTvShareTextIndex.setText("分享文案(" + (mShareTextIndex + 1) + "/" + shareTextList.size() + ")");
                    // setText replaces the whole field, so edits made to the previous text are
                    // lost when switching.
                    showShareText(PosterSharePopup.this.shareTextList.get(mShareTextIndex));
                } else {
                    PosterSharePopup.this.dismiss();
                }
            }
        };
        mEtShareText = (EditText) findViewById(R.id.et_share_text);
        // With no texts, the container stays in its layout state, mTvShareTextIndex stays null,
        // the switch row gets no listener and checkNeedCopyShareText copies nothing.
        if (shareTextList != null && shareTextList.size() != 0) {
            View shareTextContainer = findViewById(R.id.ll_share_text_container);
            shareTextContainer.setVisibility(View.VISIBLE);
            mEtShareText.clearFocus();
            mTvShareTextIndex = (TextView) findViewById(R.id.tv_share_text_index);
            String shareTextIndexTitle = "分享文案" + "(" + (mShareTextIndex + 1) + "/" + shareTextList.size() + ")";
            mTvShareTextIndex.setText(shareTextIndexTitle);
            // Fills the field with the first text, plus contact details if the phone container is
            // visible.
            showShareText(PosterSharePopup.this.shareTextList.get(mShareTextIndex));
            findViewById(R.id.ll_switch_share_text).setOnClickListener(onClickListener);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.v_shadow).setOnClickListener(onClickListener);
    }

    private void initView() {
        // Builds four image buttons in a fixed order, each carrying mShareImagePath; the platform
        // is stored as the enum name so share can turn it back with valueOf.
        List<ShareBtnData> dataList = new ArrayList<ShareBtnData>();
        ShareBtnData weixinData = new ShareBtnData();
        weixinData.name = SharePlatform.WEIXIN.getName();
        weixinData.icon = SharePlatform.WEIXIN.getIcon();
        weixinData.shareContentData = new ShareContentData();
        weixinData.shareContentData.platform = SharePlatform.WEIXIN.name();
        weixinData.shareContentData.shareType = ShareType.IMAGE.getType();
        weixinData.shareContentData.image = mShareImagePath;
        dataList.add(weixinData);

        ShareBtnData weixicircleData = new ShareBtnData();
        weixicircleData.name = SharePlatform.WEIXIN_CIRCLE.getName();
        weixicircleData.icon = SharePlatform.WEIXIN_CIRCLE.getIcon();
        weixicircleData.shareContentData = new ShareContentData();
        weixicircleData.shareContentData.platform = SharePlatform.WEIXIN_CIRCLE.name();
        weixicircleData.shareContentData.shareType = ShareType.IMAGE.getType();
        weixicircleData.shareContentData.image = mShareImagePath;
        dataList.add(weixicircleData);

        ShareBtnData wxworkData = new ShareBtnData();
        wxworkData.name = SharePlatform.WXWORK.getName();
        wxworkData.icon = SharePlatform.WXWORK.getIcon();
        wxworkData.shareContentData = new ShareContentData();
        wxworkData.shareContentData.platform = SharePlatform.WXWORK.name();
        wxworkData.shareContentData.shareType = ShareType.IMAGE.getType();
        wxworkData.shareContentData.image = mShareImagePath;
        dataList.add(wxworkData);

        ShareBtnData saveData = new ShareBtnData();
        saveData.name = SharePlatform.SAVE.getName();
        saveData.icon = SharePlatform.SAVE.getIcon();
        saveData.shareContentData = new ShareContentData();
        saveData.shareContentData.platform = SharePlatform.SAVE.name();
        saveData.shareContentData.shareType = ShareType.IMAGE.getType();
        saveData.shareContentData.image = mShareImagePath;
        dataList.add(saveData);

        // The two PDF buttons reuse the WEIXIN and SAVE platforms with type FILE, so share tells
        // them apart from the image buttons by shareType alone.
        if (!TextUtils.isEmpty(mFilePath)) {
            ShareBtnData pdfWeixinData = new ShareBtnData();
            pdfWeixinData.name = "发送高清PDF\n文件到微信";
            pdfWeixinData.icon = SharePlatform.WEIXIN.getIcon();
            pdfWeixinData.desc = "PDF文件";
            pdfWeixinData.descBgColor = ConfigConstant.getInstance().mMainThemeColor;
            pdfWeixinData.shareContentData = new ShareContentData();
            pdfWeixinData.shareContentData.platform = SharePlatform.WEIXIN.name();
            pdfWeixinData.shareContentData.shareType = ShareType.FILE.getType();
            pdfWeixinData.shareContentData.image = mShareImagePath;
            dataList.add(pdfWeixinData);

            ShareBtnData pdfSaveData = new ShareBtnData();
            pdfSaveData.name = "下载高清PDF\n文件到本地";
            pdfSaveData.icon = SharePlatform.SAVE.getIcon();
            pdfSaveData.desc = "PDF文件";
            pdfSaveData.descBgColor = ConfigConstant.getInstance().mMainThemeColor;
            pdfSaveData.shareContentData = new ShareContentData();
            pdfSaveData.shareContentData.platform = SharePlatform.SAVE.name();
            pdfSaveData.shareContentData.shareType = ShareType.FILE.getType();
            pdfSaveData.shareContentData.image = mShareImagePath;
            dataList.add(pdfSaveData);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(com.caldabex.apparena.support.choose.R.id.rv_share_btn_list);
        // Four columns put the four image buttons on the first row and the PDF buttons, when
        // present, on a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(ArenaBaseActivity.getForegroundActivity(), 4));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(dataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup viewGroup, BaseViewHolder baseViewHolder) {
                return null;
            }

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
                // Passing this popup as the callback routes each button tap to share.
                BaseViewHolder<ShareBtnData> viewHolder = new ShareBtnHolder(viewGroup, PosterSharePopup.this);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void checkNeedCopyShareText() {
        if (shareTextList != null && shareTextList.size() != 0) {
            // Copies the field as currently shown, including the contact lines and any user edits,
            // before the image send starts.
            UIUtils.copy(mEtShareText.getText().toString(), "文案已复制");
        }
    }

    /**
     * 联系方式区域可见时，在文案中附加店铺名、联系人和手机号
     */
    private void showShareText(String text) {
        StringBuilder builder = new StringBuilder();
        // Example: visible container, shopName "A", userName "B" and an empty phone give "A", then
        // the text, then the contact line for "B"; a hidden container gives the text alone.
        if (mLlPhoneContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(shopName)) {
            builder.append(shopName).append("\n");
        }
        builder.append(text);
        if (mLlPhoneContainer.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(userName)) {
                builder.append("\n联系人：").append(userName);
            }
            if (!TextUtils.isEmpty(userPhone)) {
                builder.append("\n手机号：").append(userPhone);
            }
        }
        mEtShareText.setText(builder.toString());

    }

    private void shareImag(String imagePath, String platform) {
        // The callback runs as soon as sharedImageNoDisplay returns, whatever the outcome on the
        // platform.
        new UMShareHandler(mActivity).sharedImageNoDisplay("", imagePath, platform);
        if (mShareCallback != null) {
            mShareCallback.run();
        }
    }

    private void shareFile() {
        // Files are always sent to WEIXIN, the only send platform with a FILE button.
        new UMShareHandler(mActivity).sharedFileNoDisplay(mFileName, mFilePath, SharePlatform.WEIXIN.name());
        if (mShareCallback != null) {
            mShareCallback.run();
        }
    }

    private void saveImageToLocal(final String finalResult) {
        // Reading and copying the file run on the short pool, off the main thread; only the toast
        // is posted back to the UI thread.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean saveRes = false;
                try {
                    // Any exception, such as a missing file, leaves saveRes false, so the user
                    // sees the failure toast.
                    saveRes = FileUtil.saveImageToPictures(new FileInputStream(new File(finalResult)),
                            BasisToolFile.getMimeType(FileUtil.getFileName(finalResult)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalSaveRes = saveRes;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalSaveRes) {
                            UIUtils.showToastShort("保存成功");
                        } else {
                            UIUtils.showToastShort("保存失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void share(ShareBtnData shareBtnData) {
        // The sheet is dismissed before any sharing or saving begins.
        this.dismiss();
        // valueOf matches because initView stores enum names; a platform string outside the enum
        // would throw here.
        SharePlatform sharePlatform = SharePlatform.valueOf(shareBtnData.shareContentData.platform);
        ShareType shareType = ShareType.query(shareBtnData.shareContentData.shareType);
        switch (sharePlatform) {
            case WEIXIN:
                if (shareType == ShareType.IMAGE) {
                    //复制文案
                    checkNeedCopyShareText();
                    shareImag(mShareImagePath, sharePlatform.name());
                } else {
                    shareFile();
                }
                // Counted for both the image and the file send on WEIXIN; saves never reach
                // addShareCount.
                addShareCount();
                break;
            case WEIXIN_CIRCLE:
            case WXWORK:
                //复制文案
                checkNeedCopyShareText();
                shareImag(mShareImagePath, sharePlatform.name());
                addShareCount();
                break;
            case SAVE:
                // The save runs inside the callback given to checkPermission4PhotoAlbum; the cast
                // requires the activity to be a FragmentActivity.
                MediaUtil.checkPermission4PhotoAlbum((FragmentActivity) mActivity, () -> {
                    if (shareType == ShareType.IMAGE) {
                        saveImageToLocal(mShareImagePath);
                    } else {
                        if (!TextUtils.isEmpty(mFilePath)) {
                            String finalFileName = mFileName;
                            // Adds the path's extension when the name has none: "poster" with a
                            // path ending in ".pdf" becomes "poster.pdf", while a name already
                            // holding a dot is used as is.
                            if (!mFileName.contains(".")) {
                                finalFileName += "." + FileUtil.getFileExtName(mFilePath);
                            }
                            FileUtil.usedSystemDownload(mActivity, mFilePath, finalFileName,
                                    () -> UIUtils.showToastShort("保存成功"), () -> UIUtils.showToastShort("保存失败"));
                        }
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    private void addShareCount() {
        try {
            // Sized for the single id entry, which becomes the JSON-style request body.
            Map<String, Object> paramsMap = new HashMap<>(1);
            paramsMap.put("id", posterId);
            // The request runs on the io scheduler with callbacks on the main thread; failures and
            // exceptions are swallowed, so the count never blocks or interrupts sharing.
            RetrofitServiceManager.getInstance().create(INativeActionApiService.class)
                    .addShareCount(RetrofitServiceManager.getInstance().getRequestBody(paramsMap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<PosterVideoData>>() {

                        @Override
                        public void onSuccess(NetBaseResponse<PosterVideoData> response) {
                            if (null == response) {
                                return;
                            }

                            response.isSuccess();
                        }

                        @Override
                        public void onFail(String s) {

                        }
                    });
        } catch (Exception e) {
        }
    }
}
