/*
 * Hosts a web page inside the app. onCreate wraps a WebViewHolder, copies the injected route
 * fields into a WebViewData and hands it over, then sets up the title bar and an optional
 * right-hand menu button. Public methods let callers reshape the bar, set the title, add menu
 * buttons, hook the next back key and receive picked addresses. Back handling goes through
 * interceptBack first, then web history, then finish. For local content it also registers two
 * receivers: a system-wide one that pushes a refresh event into the page and a local one for
 * payment results. onDestroy tears down the web view and both receivers.
 */
package com.caldabex.apparena.h5.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.githang.statusbar.StatusBarCompat;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.h5.R;
import com.caldabex.apparena.h5.bean.ClickType;
import com.caldabex.apparena.h5.bean.SetNavigationParam;
import com.caldabex.apparena.h5.bridge.items.ExtraBridge;
import com.caldabex.apparena.h5.util.NativeCallH5Util;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.ChooseAddressCallback;
import com.caldabex.apparena.pay.wxpay.receiver.WxResultReceiver;
import com.caldabex.apparena.pub.CallBackResponseGenerator;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.web.MenuBtnItem;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述 借助TBSWebViewBridge加载url或者本地文件用户加载web页面
 */
@Route(path = "/h5/webView")
public class WebViewActivity extends ArenaBaseActivity {

    /**
     * This action makes the activity push a refresh event into the page. The receiver for it is
     * registered only when isRemoteUrl is false.
     */
    public static final String BROADCAST_NATIVE_CALL_H5 = "com.caldabex.apparena.broadcast.NATIVE_CALL_H5";

    public static final String REMOTE_NAME = "remoteName";
    public static final String INTENT_MAPS = "intentMaps";


    public boolean isRemoteUrl = false;//加载URL 或者手机内部文件，默认否

    public boolean isWholeWebView = false;//是否全屏显示webView，默认否

    /**
     * This default is used when no loadFileUrl extra arrives. It is copied into WebViewData in
     * onCreate.
     */
    public String loadFileUrl = "https://www.webapp.example";

    /**
     * 需要传递的H5URL
     */
    public String intentUri;

    /**
     * 需要传递的H5名字
     */
    public String intentName = "精灵系统";

    /**
     * 需要传递的参数
     */
    public Map<String, Object> param;

    /**
     * header参数
     */
    public Map<String, String> headerParam;

    /**
     * 是否显示关闭按钮
     */
    public boolean mOpenExistBtn = false;


    ImageView backButton;
    TextView navigationTitleView, buttonExit;
    /**
     * The title bar container is assigned in initNavigationViewObject, so setNavigationBar must
     * not run before onCreate has reached that call.
     */
    private RelativeLayout relativeLayout;

    /**
     * Set by setChooseAddressCallback and invoked from onActivityResult only for request code
     * 1006.
     */
    private ChooseAddressCallback chooseAddressCallback;

    /**
     * Taken from the WebViewHolder in onCreate and set to null in onDestroy, which is why the
     * back-handling paths check it before use.
     */
    private TbsBridgeWebView mWebView;

    public MenuBtnItem rightMenuBtn;

    /**
     * Created lazily in initBroadcastReceiver. A non-null value tells onDestroy that there is a
     * registration to undo.
     */
    private NativeCallH5Receiver nativeCallH5Receiver;

    private WxResultReceiver wxResultReceiver;

    public String currentData;

    public CallBackFunction currentCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        navigationTitleView = findViewById(R.id.text_title);
        backButton = findViewById(R.id.button_backward);
        buttonExit = findViewById(R.id.button_exit);

        // mOpenExistBtn only ever shows the close button here. A false value leaves its visibility
        // as the layout defines it.
        if (mOpenExistBtn) {
            buttonExit.setVisibility(View.VISIBLE);
        }

        WebViewHolder mWebViewHolder = new WebViewHolder(this);

        WebViewData webViewData = new WebViewData();
        mWebView = mWebViewHolder.mWebView;
        webViewData.isRemoteUrl = isRemoteUrl;
        webViewData.isWholeWebView = isWholeWebView;
        webViewData.intentUri = intentUri;
        webViewData.loadFileUrl = loadFileUrl;
        webViewData.intentName = intentName;
        webViewData.param = param;
        webViewData.headerParam = headerParam;
        webViewData.activity = this;
        webViewData.intent = getIntent();

        LinearLayout linearLayout = findViewById(R.id.fl_web_container);
        linearLayout.addView(mWebViewHolder.getRootView());
        mWebViewHolder.setData(webViewData);
        // Remote URLs get no receivers, so both fields stay null and onDestroy skips unregistering
        // them.
        if (!isRemoteUrl) {
            initBroadcastReceiver();
        }
        // Must run before any setNavigationBar call, because it assigns relativeLayout.
        initNavigationViewObject();

        if (rightMenuBtn != null) {
            IconFontTextView ift_right_btn_1 = findViewById(R.id.ift_right_btn_1);
            ift_right_btn_1.setVisibility(View.VISIBLE);
            ift_right_btn_1.setTextImg2(rightMenuBtn.iconCode);
            if (!TextUtils.isEmpty(rightMenuBtn.name)) {
                ift_right_btn_1.setText(rightMenuBtn.name);
            }
            // This listener is replaced by the one configRightMenuBtn sets just below. With a null
            // callback, both only forward actionType to WebService.
            ift_right_btn_1.setOnClickListener(v -> {
                WebService service = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                if (service != null) {
                    service.pageAction(rightMenuBtn.actionType);
                }
            });

            configRightMenuBtn(null, null, null, rightMenuBtn);
        }

    }


    /**
     * btns[0] maps to ift_right_btn_1 and btns[1] to ift_right_btn_2. Any further items are
     * skipped because btnV stays null. Buttons are shown but never hidden again, so a later call
     * with fewer items leaves earlier buttons visible. A click first offers actionType to
     * WebService. Only when pageAction returns false, or no service exists, is the callback given
     * the item wrapped as a success response.
     */
    public void configRightMenuBtn(String bgColor, String txtColor, CallBackFunction callback, MenuBtnItem... btns) {
        for (int i = 0; i < btns.length; i++) {
            final MenuBtnItem menuBtnItem = btns[i];
            IconFontTextView btnV = null;

            if (0 == i) {
                btnV = findViewById(R.id.ift_right_btn_1);
            } else if (1 == i) {
                btnV = findViewById(R.id.ift_right_btn_2);
            }

            if (btnV != null) {
                btnV.setVisibility(View.VISIBLE);
                btnV.setTextImg2(menuBtnItem.iconCode);
                if (!TextUtils.isEmpty(menuBtnItem.name)) {
                    btnV.setText(menuBtnItem.name);
                }
                if (!TextUtils.isEmpty(bgColor)) {
                    // Color.parseColor throws on an unrecognised string such as "abc", which falls
                    // back to white here and to black for the text. An empty color leaves the view
                    // unchanged.
                    try {
                        btnV.setBackgroundColor(Color.parseColor(bgColor));
                    } catch (Exception e) {
                        btnV.setBackgroundColor(Color.WHITE);
                    }
                }
                if (!TextUtils.isEmpty(txtColor)) {
                    try {
                        btnV.setTextColor(Color.parseColor(txtColor));
                    } catch (Exception e) {
                        btnV.setTextColor(Color.BLACK);
                    }
                }

                btnV.setOnClickListener(v -> {
                    WebService service = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                    if (service != null) {
                        if (service.pageAction(menuBtnItem.actionType)) {
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(menuBtnItem));
                    }
                });
                
            }
        }
    }


    /**
     * 注册webJs通信广播
     */
    private void initBroadcastReceiver() {
        // The null guards make repeat calls harmless. The refresh receiver is registered on the
        // context, while the payment receiver goes through LocalBroadcastManager and so only sees
        // in-process broadcasts.
        if (nativeCallH5Receiver == null) {
            nativeCallH5Receiver = new NativeCallH5Receiver();
            registerReceiver(nativeCallH5Receiver, new IntentFilter(BROADCAST_NATIVE_CALL_H5));
        }
        if (wxResultReceiver == null) {
            wxResultReceiver = new WxResultReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(wxResultReceiver, new IntentFilter("com.caldabex.apparena.wxpayResult"));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1006 is handled, and its result is expected under mapViewSearchResult.
        // Other codes, a null intent, a null result or a missing callback are ignored.
        if (requestCode == 1006 && data != null) {
            ResponseBeanGetLocation result = (ResponseBeanGetLocation) data.getSerializableExtra("mapViewSearchResult");
            if (result != null && chooseAddressCallback != null) {
                chooseAddressCallback.choose(result);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // interceptBack is one-shot. Its back function is notified, and the field is cleared on
        // both branches. If it consumes the event, nothing else happens. Otherwise the key falls
        // through to web history or finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBack != null) {
                if (interceptBack.getBackFunction() != null) {
                    interceptBack.getBackFunction().onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
                }
                if (interceptBack.isConsumeNativeEvent()) {
                    interceptBack = null;
                    return true;
                } else {
                    interceptBack = null;
                }
            }

            if (null != mWebView && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                // After finish() the key still reaches super.onKeyDown.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页可后退时先后退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        // Unlike onKeyDown, this path does not consult interceptBack.
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            // Stops the page, blanks it, and detaches the view before destroying it. destroy is
            // wrapped so that a failure is only logged and the receivers below are still
            // unregistered.
            mWebView.stopLoading();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent viewParent = mWebView.getParent();
            ((ViewGroup) viewParent).removeView(mWebView);
            try {
                mWebView.destroy();
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
            mWebView = null;
        }
        super.onDestroy();
        if (null != nativeCallH5Receiver) {
            unregisterReceiver(nativeCallH5Receiver);
        }
        if (null != wxResultReceiver) {
            // Clears the static result callback before unregistering, so a stored callback does
            // not outlive this activity.
            WxResultReceiver.setWxResultCallback(null);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultReceiver);
        }
    }


    /**
     * Replaced by each setInterceptBack call and consumed by the next back key in onKeyDown.
     */
    private ExtraBridge.InterceptBack interceptBack;

    public void setInterceptBack(ExtraBridge.InterceptBack interceptBack) {
        this.interceptBack = interceptBack;
    }


    /**
     * 自定义titleBar
     *
     * @param setNavigationParam 参数
     * @param setNav             回调
     */
    public void setNavigationBar(final SetNavigationParam setNavigationParam, final CallBackFunction setNav) {
        // With show false, the bar is hidden and the status bar is reset to white. With show true,
        // a parsable backgroundColor such as "#3366FF" tints both the bar and the status bar. An
        // unparsable color only whitens the bar and leaves the status bar alone, because needSet
        // stays false.
        relativeLayout.setVisibility(setNavigationParam.show ? View.VISIBLE : View.GONE);

        if (setNavigationParam.show) {
            boolean needSet = false;
            if (!TextUtils.isEmpty(setNavigationParam.backgroundColor)) {
                int colorInt = Color.WHITE;
                try {
                    colorInt = Color.parseColor(setNavigationParam.backgroundColor);
                    needSet = true;
                    relativeLayout.setBackgroundColor(colorInt);
                } catch (Exception e) {
                    relativeLayout.setBackgroundColor(Color.WHITE);
                }
                if (needSet) {
                    try {
                        StatusBarCompat.setStatusBarColor(this, colorInt, true);
                    } catch (Throwable ignored) {

                    }
                }
            }
            backButton.setVisibility(setNavigationParam.back ? View.VISIBLE : View.GONE);
            // close only toggles visibility. The exit button keeps the finish listener set in
            // initNavigationViewObject.
            buttonExit.setVisibility(setNavigationParam.close ? View.VISIBLE : View.GONE);

            if (setNavigationParam.back) {

                // When callbackable is set, the click only reports to the page: type "close", with
                // lastPage true when web history is empty. It neither navigates nor finishes.
                // Otherwise it falls back to the shared mBackClickListener. The listener is
                // replaced only when back is true.
                backButton.setOnClickListener(v -> {
                    if (setNavigationParam.callbackable) {
                        ClickType backClickType = new ClickType();
                        backClickType.setType("close");
                        if (null != mWebView && mWebView.canGoBack()) {
                            backClickType.setLastPage(false);
                        } else {
                            backClickType.setLastPage(true);
                        }
                        if (setNav != null) {
                            setNav.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(backClickType));
                        }

                    } else {
                        mBackClickListener.onClick(v);
                    }

                });
            }

        } else {
            try {
                StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Shared by initNavigationViewObject and the non-callbackable branch of setNavigationBar.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != mWebView && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    };

    /**
     * 初始化顶部 操作栏
     */
    protected void initNavigationViewObject() {
        // Shows the injected intentName, or the field's initial value when no extra was passed.
        navigationTitleView.setText(intentName);
        backButton.setVisibility(View.VISIBLE);
        relativeLayout = findViewById(R.id.layout_titlebar);
        // Hides the whole title bar. A later setNavigationBar call with show true makes it visible
        // again.
        if (isWholeWebView) {
            relativeLayout.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(mBackClickListener);
        buttonExit.setOnClickListener(v -> finish());
    }


    /**
     * 利用Native调用h5 的Receiver
     */
    private class NativeCallH5Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String name = intent.getStringExtra("name");
            // An intent without an action is ignored before any other check.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(BROADCAST_NATIVE_CALL_H5)) {
                // Every matching broadcast sends the same fixed event, eventName "refresh" with
                // eventData "data", to the page's nativeCallH5 handler. The page's reply is shown
                // as a short toast.
                Map<String, Object> param = new HashMap<>();
                param.put("eventName", "refresh");
                param.put("eventData", "data");
                NativeCallH5Util.nativeCallH5(mWebView, "nativeCallH5", param, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(mWebView.getContext(), data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * An empty title leaves both text and color unchanged. The color is applied unless it contains
     * "ffffff" in any letter case, so "#FFFFFF" or "#80ffffff" keep the current color. An
     * unparsable color is silently ignored.
     */
    public void setTitle(String title, String color) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        navigationTitleView.setText(title);

        if (!TextUtils.isEmpty(color) && !color.toLowerCase().contains("ffffff")) {
            try {
                navigationTitleView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {

            }
        }
    }


    /**
     * 设置选取地址的监听
     *
     * @param chooseAddressCallback 回调
     */
    public void setChooseAddressCallback(ChooseAddressCallback chooseAddressCallback) {
        // onActivityResult reads this callback when request 1006 returns, so it must be set before
        // that result arrives.
        this.chooseAddressCallback = chooseAddressCallback;
    }


}
