/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * One share: content, target platform and listener. share() sends to the platform set; open()
 * first shows a board (a plain list dialog) to pick one of the display list.
 * <p>
 * Every platform here (WeChat, WeChat moments, WeCom) is a host app. share() hands the content to
 * the platform's app when it is installed (an ACTION_SEND intent to its package: text, link or
 * mini-program as text, a picture or file as the data) and reports onResult once the person is
 * back in the app; when the app is missing it ends in onError "not installed" (code 2008).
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
        if (!UMShareAPI.get(mActivity).isPackageInstalled(UMShareAPI.packageOf(mPlatform))) {
            if (mListener != null) {
                mListener.onError(mPlatform, new Throwable("错误码：2008 错误信息：没有安装应用（" + nameOf(mPlatform) + "）"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.packageOf(mPlatform)).setType("text/plain");
        if (mText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mText);
        }
        if (mMedia instanceof UMWeb) {
            ((UMWeb) mMedia).putInto(intent);
        } else if (mMedia instanceof UMMin) {
            ((UMMin) mMedia).putInto(intent);
        } else if (mMedia instanceof UMImage) {
            ((UMImage) mMedia).putInto(intent);
        } else if (mFile != null) {
            String type = java.net.URLConnection.guessContentTypeFromName(mFile.getName());
            intent.setDataAndType(Uri.fromFile(mFile), type == null ? "application/octet-stream" : type)
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile)).putExtra(Intent.EXTRA_SUBJECT, mSubject);
        }
        mActivity.startActivity(intent);
        final SHARE_MEDIA platform = mPlatform;
        // the person sends it there and comes back
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onResult(platform);
            }
        });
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
