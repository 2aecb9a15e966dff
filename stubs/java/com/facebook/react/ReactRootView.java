/* Stand-in for React Native's ReactRootView (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No JS renders here: the view shows which module it would run and with which initial props.
 */
public class ReactRootView extends FrameLayout {
    private TextView mInfoView;
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
        init(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInfoView = new TextView(context);
        mInfoView.setGravity(Gravity.CENTER);
        addView(mInfoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.attachRootView(this);
        showInfo();
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
        }
        mReactInstanceManager = null;
        mJSModuleName = null;
        mAppProperties = null;
        showInfo();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    /**
     * In React Native new props re-run the attached application with them; here they only redraw
     * the text.
     */
    public void setAppProperties(Bundle appProperties) {
        mAppProperties = appProperties;
        showInfo();
    }

    private void showInfo() {
        if (mJSModuleName == null) {
            mInfoView.setText("");
            return;
        }
        // The text lists the module name, then one "key = value" line per initial prop, with keys
        // in sorted order.
        StringBuilder text = new StringBuilder("React Native module: ").append(mJSModuleName);
        if (mAppProperties != null) {
            List<String> keys = new ArrayList<>(mAppProperties.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                text.append('\n').append(key).append(" = ").append(mAppProperties.get(key));
            }
        }
        mInfoView.setText(text);
    }
}
