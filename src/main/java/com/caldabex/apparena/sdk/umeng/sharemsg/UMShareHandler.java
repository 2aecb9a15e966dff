package com.caldabex.apparena.sdk.umeng.sharemsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.sdk.umeng.IUMShareCallback;
import com.caldabex.apparena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.File;

/**
 * 友盟分享：链接、图片、文件、文本和微信小程序。
 * platform 为 SHARE_MEDIA 的名称（WEIXIN、WEIXIN_CIRCLE、WXWORK）；带分享面板的方法由用户在面板中选择平台。
 */
public class UMShareHandler {

    private Activity mActivity;
    private IUMShareCallback mShareCallback;
    /**
     * 分享过程中是否显示加载框
     */
    private boolean mShowProgress;

    public UMShareHandler(Activity activity) {
        mActivity = activity;
    }

    public UMShareHandler(Activity activity, IUMShareCallback shareCallback) {
        mActivity = activity;
        mShareCallback = shareCallback;
    }

    public UMShareHandler(Activity activity, boolean showProgress) {
        mActivity = activity;
        mShowProgress = showProgress;
    }

    /**
     * @return 平台名对应的 SHARE_MEDIA，为空或不认识时为 null
     */
    public static SHARE_MEDIA getShareMedia(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }
        try {
            return SHARE_MEDIA.valueOf(platform);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 显示分享面板分享链接
     */
    public void sharedURL(String platform, UiShareInfo shareInfo) {
        sharedURL(platform, shareInfo, true);
    }

    /**
     * 不显示分享面板，直接分享链接到 platform
     */
    public void shareUrlNoDispaly(String platform, UiShareInfo shareInfo) {
        sharedURL(platform, shareInfo, false);
    }

    /**
     * 分享链接
     *
     * @param needDisplay true 显示分享面板选择平台，false 直接分享到 platform
     */
    public void sharedURL(String platform, ShareInfo shareInfo, boolean needDisplay) {
        UMWeb web = new UMWeb(shareInfo.getUrl());
        web.setTitle(shareInfo.getTitle());
        web.setDescription(shareInfo.getContent());
        if (!TextUtils.isEmpty(shareInfo.getImage())) {
            web.setThumb(createImage(shareInfo.getImage()));
        }
        ShareAction shareAction = new ShareAction(mActivity).withMedia(web);
        if (needDisplay) {
            open(shareAction);
        } else {
            share(shareAction, platform);
        }
    }

    /**
     * 显示分享面板分享图片
     *
     * @param path 本地路径或图片地址
     */
    public void sharedImageWithPlatform(String title, String path) {
        open(createImageAction(title, path));
    }

    /**
     * 不显示分享面板，直接分享图片到 platform
     *
     * @param path 本地路径或图片地址
     */
    public void sharedImageNoDisplay(String title, String path, String platform) {
        share(createImageAction(title, path), platform);
    }

    /**
     * 不显示分享面板，直接分享本地文件到 platform
     */
    public void sharedFileNoDisplay(String fileName, String filePath, String platform) {
        ShareAction shareAction = new ShareAction(mActivity)
                .withFile(new File(filePath))
                .withSubject(fileName);
        share(shareAction, platform);
    }

    /**
     * 分享文本；shareMedia 为 null 时交给系统分享
     */
    public void shareText(String text, SHARE_MEDIA shareMedia) {
        if (shareMedia == null) {
            shareTextBySystem(text);
            return;
        }
        share(new ShareAction(mActivity).withText(text), shareMedia.name());
    }

    /**
     * 分享微信小程序
     *
     * @param url             低版本微信打开的网页
     * @param path            小程序页面路径
     * @param userName        小程序原始 id
     * @param miniProgramType 0 正式版，1 开发版，2 体验版
     */
    public void sharedSp(String url, String title, String content, String image, String path, String userName, int miniProgramType) {
        UMMin umMin = new UMMin(url);
        if (!TextUtils.isEmpty(image)) {
            umMin.setThumb(createImage(image));
        }
        umMin.setTitle(title);
        umMin.setDescription(content);
        umMin.setPath(path);
        umMin.setUserName(userName);
        if (miniProgramType == 1) {
            Config.setMiniTest();
        } else if (miniProgramType == 2) {
            Config.setMiniPreView();
        } else {
            Config.setMini();
        }
        share(new ShareAction(mActivity).withMedia(umMin), SHARE_MEDIA.WEIXIN.name());
    }

    private ShareAction createImageAction(String title, String path) {
        ShareAction shareAction = new ShareAction(mActivity).withMedia(createImage(path));
        if (!TextUtils.isEmpty(title)) {
            shareAction.withText(title);
        }
        return shareAction;
    }

    private UMImage createImage(String pathOrUrl) {
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return new UMImage(mActivity, pathOrUrl);
        }
        return new UMImage(mActivity, new File(pathOrUrl));
    }

    private void share(ShareAction shareAction, String platform) {
        SHARE_MEDIA shareMedia = getShareMedia(platform);
        if (shareMedia == null) {
            UIUtils.showToastShort("不支持的分享平台");
            callback(false);
            return;
        }
        shareAction.setPlatform(shareMedia).setCallback(mShareListener).share();
    }

    private void open(ShareAction shareAction) {
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(mShareListener)
                .open();
    }

    private void shareTextBySystem(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            UIUtils.showToastShort("没有可以分享的应用");
            callback(false);
            return;
        }
        mActivity.startActivity(Intent.createChooser(intent, "分享到"));
        callback(true);
    }

    private void callback(boolean success) {
        if (mShareCallback != null) {
            mShareCallback.callback(success);
        }
    }

    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (mShowProgress) {
                MessageManager.showProgressDialog("分享中...");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mShowProgress) {
                MessageManager.closeProgressDialog();
            }
            callback(true);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mShowProgress) {
                MessageManager.closeProgressDialog();
            }
            UIUtils.showToastShort("分享失败" + (t == null || TextUtils.isEmpty(t.getMessage()) ? "" : "：" + t.getMessage()));
            callback(false);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mShowProgress) {
                MessageManager.closeProgressDialog();
            }
            callback(false);
        }
    };

    /**
     * 分享给微信联系人（企业微信）
     */
    public static class WXWordShare {

        /**
         * 向分享 SDK 登记企业微信的应用信息
         */
        public static void register() {
            PlatformConfig.setWXWork(BasisConfigConstant.weworkShareWorkId, BasisConfigConstant.weworkShareAppSecret,
                    BasisConfigConstant.weworkShareAppAgentId, BasisConfigConstant.weworkShareAppSchema);
        }

        public static IWWAPI getIWWAPI(Context context) {
            return WWAPIFactory.createWWAPI(context);
        }
    }
}
