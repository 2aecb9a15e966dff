/*
 * Lets the page change the native navigation bar of its host WebViewActivity: the whole bar style,
 * the title, or the buttons of the right-hand menu. config maps three API names to this class, and
 * handler parses the request JSON with GsonHelper into the matching parameter bean and passes it
 * to the activity, which applies it; setMenu and setActionBar also hand the page's callback to the
 * activity, setTitle does not.
 */
package com.caldabex.apparena.h5.bridge.items;

import android.text.TextUtils;

import com.caldabex.apparena.h5.activity.WebViewActivity;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.bean.SetMenuParam;
import com.caldabex.apparena.h5.bean.SetNavigationParam;
import com.caldabex.apparena.h5.bean.SetNavigationTitleParam;
import com.caldabex.apparena.h5.bridge.BaseBridge;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.H5BridgeHelper;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.service.layer.web.MenuBtnItem;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.List;

/**
 * 和导航条有关的桥接
 */
public class NavigationBarBridge extends BaseBridge implements BridgeHandler {
    public static final String SET_NAVIGATION = "arena.biz.navigation.setActionBar";
    public static final String SET_NAVIGATION_TITLE = "arena.biz.navigation.setTitle";
    public static final String SET_NAVIGATION_MENU = "arena.biz.navigation.setMenu";

    public static void config() {
        WebViewHolder.BRIDGE_CONFIG.put(SET_NAVIGATION, NavigationBarBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(SET_NAVIGATION_MENU, NavigationBarBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(SET_NAVIGATION_TITLE, NavigationBarBridge.class);
    }

    // 构造
    public NavigationBarBridge(TbsBridgeWebView webView, String apiName) {
        super(webView, apiName);
    }

    public NavigationBarBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The cast requires the host to be a WebViewActivity; any other activity type throws
        // ClassCastException before any case runs.
        WebViewActivity activity = (WebViewActivity) H5BridgeHelper.getActivity(mWebView);
        switch (jsApiName) {
            case SET_NAVIGATION_MENU:
                //组装按钮的排列
                SetMenuParam bean = GsonHelper.getInstance().fromJson(data,
                        SetMenuParam.class);
                // Items with a non-empty iconId have it copied into iconCode, so either field from
                // the page ends up in iconCode; an item without iconId keeps its own iconCode.
                List<MenuBtnItem> items = bean.getItems();
                if (items != null) {
                    for (MenuBtnItem menuBtnItem : items) {
                        if (!TextUtils.isEmpty(menuBtnItem.iconId))
                            menuBtnItem.iconCode = menuBtnItem.iconId;
                    }
                }
                // A missing items list is passed as an empty array rather than null.
                activity.configRightMenuBtn(bean.getBackgroundColor(), bean.getTextColor(), function,
                        items != null ? items.toArray(new MenuBtnItem[0]) : new MenuBtnItem[0]);
                break;
            case SET_NAVIGATION_TITLE:
                //设置标题
                SetNavigationTitleParam paramBean = GsonHelper.getInstance().fromJson(data, SetNavigationTitleParam.class);
                activity.setTitle(paramBean.getTitle(), paramBean.getTextColor());
                break;
            // SetNavigationParam is passed whole, together with the callback, for the activity to
            // apply.
            case SET_NAVIGATION:
                //设置导航的整体色值
                activity.setNavigationBar(GsonHelper.getInstance().fromJson(data,
                        SetNavigationParam.class), function);
                break;
        }
    }

}
