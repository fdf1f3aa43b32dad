package com.example.custommodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import th.co.mm.TabMenuView;

/**
 * Shows the page named by "extra.url" in a web view, with the tab bar of the module
 * "key_local_func_id" unless "has_tab_menu" is false. Back goes back in the page's history first.
 */
public class WebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        TabMenuView tabMenu = (TabMenuView) findViewById(R.id.mytabmenu);
        if (intent.getBooleanExtra("has_tab_menu", true)) {
            tabMenu.initTabMenu(intent.getStringExtra("xml"), intent.getIntExtra("key_local_func_id", 0));
        } else {
            tabMenu.setVisibility(View.GONE);
        }

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(intent.getStringExtra("extra.url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
