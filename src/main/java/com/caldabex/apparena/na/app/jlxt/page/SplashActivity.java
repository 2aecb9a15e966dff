/*
 * Splash screen that either shows a server-configured launch image or closes right away, depending
 * on the privacy step reported by the base class and on whether a login token exists. When the
 * callback flag is false and the user service holds a token, readAppSplashImage fetches the image
 * URL on a worker pool. It then returns to the main thread and loads the image into the inherited
 * splash view with Glide. A loaded image, a failed load, a failed request and an empty URL all end
 * in delayedClosePage. The user-detail callback only initialises the multi-account manager.
 */
package com.caldabex.apparena.na.app.jlxt.page;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.na.app.base.page.BasisSplashActivity;
import com.caldabex.apparena.na.app.jlxt.manage.MuiltLoginAccountManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BasisSplashActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override protected void onPause()
    {
        super.onPause();
    }

    /**
     * All work here runs only when the flag is false; a true value does nothing in this override.
     */
    @Override protected void consetPrivacy(boolean readPrivacySucess)
    {
        if(!readPrivacySucess)
        {
            //获取利用本地缓存，是否可判断是否已经登录过了，这个方法会消耗一些时间
            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
            // A missing user service gives a null token, which is treated like a missing login, so
            // the page closes without fetching an image.
            String token = (userInfoService != null)?userInfoService.getToken():null;
            if(!TextUtils.isEmpty(token))
            {
                //读取当前是否配置了启动页
                readAppSplashImage();
            }
            else
            {
                //未登录，直接关闭启动页
                delayedClosePage();
            }
        }
    }

    @Override protected IQueryUserDetailCallback getQueryUserDetailCallback()
    {
        // The user detail passed in is ignored, and the callback only initialises the
        // multi-account manager.
        return userInfoStandard -> MuiltLoginAccountManager.getInstance().init();
    }

    /**
     * 读取启动页配置图片，图片加载结束后关闭启动页，如果没有配置就直接关闭启动页
     */
    private void readAppSplashImage()
    {
        // The blocking HTTP call runs on the long-task pool. Any exception leaves the response
        // null, which leads to the plain close below.
        ThreadManager.getLongPool().execute(() -> {
            SimpleResponseData responseData = null;
            try {
                Map<String, Object> hashMap = new HashMap<>();
                responseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/systemconfig/appLaunchPicture", hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final SimpleResponseData finalResponseData = responseData;
            // Glide and the image view are used only after the work switches back to the main
            // thread.
            UIUtils.runInMainThread(() -> {
                String splashImageUrl = null;
                // A URL is taken only when data is a Map holding a value key. For example, {value:
                // ""} or a list as data gives no URL, and the page closes at once.
                if (finalResponseData != null && finalResponseData.data != null && finalResponseData.data instanceof Map) {
                    Map<String, String> dataMap = (Map<String, String>) finalResponseData.data;
                    if (dataMap.containsKey("value")) {
                        splashImageUrl = dataMap.get("value");
                    }
                }

                if (!TextUtils.isEmpty(splashImageUrl)) {
                    Glide.with(UIUtils.getContext())
                            .load(splashImageUrl)
                            .listener(new RequestListener<Drawable>()
                            {
                                // Both listener methods return false, so Glide keeps its default
                                // handling: a loaded image is still set into mIvConfigSplash while
                                // the close is scheduled.
                                @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    delayedClosePage();
                                    return false;
                                }

                                @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    delayedClosePage();
                                    return false;
                                }
                            })
                            .into(mIvConfigSplash);
                } else {
                    delayedClosePage();
                }
            });
        });
    }
}
