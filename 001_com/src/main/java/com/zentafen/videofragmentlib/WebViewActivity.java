package com.zentafen.videofragmentlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

/**
 * Plays one video page in a VideoWebView: the extra "url" is loaded and "title" is the screen's
 * title. Back goes back in the page history first.
 */
public class WebViewActivity extends Activity {
    private VideoWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new VideoWebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
