package com.zentafen.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.NewBaseActivity;

/**
 * A web page screen whose page may ask for a picture (an input of type file): the picture is
 * picked from the gallery and handed to the page. Subclasses find webView in initData, load it in
 * loadWebContent and may take links in handleUrl and titles in updateTitle.
 */
public abstract class BaseSupportPictureWebViewActivity extends NewBaseActivity {

    private static final int REQUEST_PICTURE = 0x31;

    protected WebView webView;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
        initExtras();
    }

    /** Reads what the page needs from the intent, before the web view is set up. */
    public void initExtras() {
    }

    /** Runs after initData has found webView: sets it up and loads the page. */
    @Override
    public void initListeners() {
        super.initListeners();
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICTURE);
                return true;
            }
        });
        loadWebContent();
    }

    public abstract void loadWebContent();

    /** Returns true when the link was taken care of; by default the web view loads it. */
    protected boolean handleUrl(WebView view, String url) {
        return false;
    }

    protected void updateTitle(WebView view, String title) {
        titleText.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && filePathCallback != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }
}
