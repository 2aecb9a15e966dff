/*
 * Displays the page at the "url" extra in a WebView, under a title bar showing the "title" extra.
 */
package com.caldabex.apparena.na.app.base.page;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.base.R;

/**
 * Shows one web page (agreements, privacy policy) under a title bar: extras "title" and "url".
 */
@Route(path = "/baseApp/normalWebView")
public class NormalWebViewActivity extends ArenaBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_web_view);
        // A missing title extra passes null to the title bar.
        configTitleAndBackBtn(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
