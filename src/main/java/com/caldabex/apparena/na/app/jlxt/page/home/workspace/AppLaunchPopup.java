package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a centered promotion popup. Subclasses supply the image, the promotion id, and the
 * cache key for the "do not remind again" list.
 */
public abstract class AppLaunchPopup extends CenterPopupView implements View.OnClickListener {
    public AppLaunchPopup(Context context) {
        super(context);
    }

    private ImageView mIvAdv;
    private IconFontTextView mIftNotHintIcon;

    @Override
    protected void onCreate() {
        super.onCreate();

        mIvAdv = findViewById(R.id.iv_adv);
        if (enableNotHint()) {
            mIftNotHintIcon = findViewById(R.id.tv_choose);
            // The tag holds the "do not remind again" toggle and starts unchecked. onClick and
            // onDismiss cast it to boolean, so it must be set whenever enableNotHint() is true.
            mIftNotHintIcon.setTag(false);
        }
        ViewGroup.LayoutParams attributes = mIvAdv.getLayoutParams();
        // Scales a 288 x 348 design, drawn for a 375-wide screen, to the real width. For example,
        // a 750 px wide screen gives 576 x 696.
        attributes.width = (int) (288f * ((float) UIUtils.getScreenWidth() / 375f));
        attributes.height = (int) (348f * ((float) UIUtils.getScreenWidth() / 375f));
        mIvAdv.setLayoutParams(attributes);
        findViewById(R.id.iv_adv).setOnClickListener(AppLaunchPopup.this);
        findViewById(R.id.tv_close).setOnClickListener(AppLaunchPopup.this);
        findViewById(R.id.ll_not_hint).setOnClickListener(AppLaunchPopup.this);

        // Load the promotion image.
        Glide.with(UIUtils.getContext()).load(getImageUrl()).into(mIvAdv);
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (enableNotHint()) {
            // The opt-out is saved only when the popup closes with the toggle on, so switching it
            // on and off before closing saves nothing.
            if (mIftNotHintIcon != null && (boolean)mIftNotHintIcon.getTag()) {
                settingNotHint();
            }
        }
    }

    /**
     *  Click on the picture
     */
    protected abstract void clickImage();

    /**
     *  Get the unique identity of the promotion page
     * @return unique identity
     */
    protected abstract String getObejctId();

    /**
     * Whether the "do not remind again" option is available.
     * @return true:enable notHint  false:disable notHint
     */
    protected abstract boolean enableNotHint();

    /**
     *  Cache key of the list of promotions that should not be shown again
     */
    protected abstract String getNotHintDBKey();

    /**
     *  Get the promotion image path
     */
    protected abstract String getImageUrl();

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_adv) {
            // The popup is closed before the subclass reacts to the image tap.
            dismiss();
            clickImage();
        } else if (enableNotHint() && viewId == R.id.ll_not_hint) {
            boolean aBoolean = !(boolean) mIftNotHintIcon.getTag();
            // Swaps between two icon glyphs to mirror the new toggle state.
            mIftNotHintIcon.setTextImg2(aBoolean ? "e921" : "e621");
            mIftNotHintIcon.setTag(aBoolean);
        } else if (viewId == R.id.tv_close) {
            dismiss();
        }
    }

    /**
     * Turn on the not hint function.
     */
    private void settingNotHint() {
        // Reads the cached list, appends this id and writes it back, all off the main thread. The
        // id is appended without a duplicate check; checkNeedHint stops at the first match.
        ThreadManager.getShortPool().execute(() -> {
            String notHintDBKey = getNotHintDBKey();
            List<String> cacheList = CacheApplication.getInstance().loadDBCache(notHintDBKey, String.class);
            // No list is cached yet for this key, so start one.
            if (cacheList == null) {
                cacheList = new ArrayList<>(1);
            }
            cacheList.add(getObejctId());

            CacheApplication.getInstance().refreshDBCache(notHintDBKey, cacheList);
        });
    }

    /**
     *  Check whether the advertisement was marked as "do not remind again"
     * @param objectId unique identity
     * @param cacheKey Unique cache identifier
     * @param mustShowCallback run when the advertisement should be shown
     * @param otherCallback  run when the advertisement was marked as not to be shown
     */
    public static void checkNeedHint(String objectId, String cacheKey, Runnable mustShowCallback, Runnable otherCallback) {
        // Loads the list off the main thread and always runs the callbacks on the main thread.
        // mustShowCallback must be non-null; otherCallback may be null.
        ThreadManager.getShortPool().execute(() -> {
            List<String> cacheList = CacheApplication.getInstance().loadDBCache(cacheKey, String.class);

            UIUtils.runInMainThread(() -> {
                // A missing list means nothing was opted out, so the promotion is shown.
                if (cacheList == null) {
                    mustShowCallback.run();
                } else {
                    for (String s : cacheList) {
                        if (s.equals(objectId)) {
                            if (otherCallback != null) {
                                otherCallback.run();
                            }
                            // Leaves only the main-thread runnable, so mustShowCallback is skipped
                            // for an opted-out id.
                            return;
                        }
                    }
                    mustShowCallback.run();
                }
            });
        });
    }
}
