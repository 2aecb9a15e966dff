/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * One share: content, target platform and listener. share() sends to the platform set; open()
 * first shows a board (a plain list dialog) to pick one of the display list.
 * <p>
 * Every platform here (WeChat, WeChat moments, WeCom) is a host app reached through its own SDK
 * channel, which the stand-in does not have. share() therefore always ends in onError: "not
 * installed" (code 2008) when the platform's app is missing, otherwise "cannot reach the app".
 * It never reports onResult.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList;
    private UMShareListener mListener;
    private Object mMedia;
    private String mText;
    private String mSubject;
    private File mFile;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        mMedia = min;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        mSubject = subject;
        return this;
    }

    public ShareAction withFile(File file) {
        mFile = file;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        if (mPlatform == null) {
            if (mListener != null) {
                mListener.onError(null, new Throwable("错误码：2002 错误信息：没有指定分享平台"));
            }
            return;
        }
        boolean installed = UMShareAPI.get(mActivity).isPackageInstalled(UMShareAPI.packageOf(mPlatform));
        if (mListener != null) {
            mListener.onError(mPlatform, new Throwable(installed
                    ? "错误码：2001 错误信息：无法调起" + nameOf(mPlatform) + "分享"
                    : "错误码：2008 错误信息：没有安装应用（" + nameOf(mPlatform) + "）"));
        }
    }

    /** Shows the share board; picking an entry shares to it, closing the board cancels. */
    public void open() {
        final SHARE_MEDIA[] platforms = mDisplayList != null ? mDisplayList : SHARE_MEDIA.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = nameOf(platforms[i]);
        }
        final boolean[] picked = {false};
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    picked[0] = true;
                    mPlatform = platforms[which];
                    share();
                })
                .setOnDismissListener(dialog -> {
                    if (!picked[0] && mListener != null) {
                        mListener.onCancel(mPlatform);
                    }
                })
                .show();
    }

    private static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case WXWORK:
                return "企业微信";
            case WEIXIN:
            default:
                return "微信";
        }
    }
}
