package com.zentafen.webview.core;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("ALL")
public class WebConfigurator implements WebBinder {
    /**
     * Holds the settings of the last WebView passed to configure; it stays null until configure
     * runs and is replaced on each call.
     */
    private WebSettings settings;

    /**
     * Applies one fixed settings profile to the given WebView; only the cache mode depends on the
     * flag, and the storage paths come from CacheUtils for the view's context.
     */
    public void configure(WebView webView, boolean allowCache) {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);

        // With allowCache true, cached pages are used whenever present, even if stale, and the
        // network is used only on a miss; false keeps the normal HTTP cache rules.
        if (allowCache) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // Lollipop is API 21, so API 21 and up also get mixed content compatibility mode, API 19
        // and 20 get hardware layers only, and anything below 19 gets software layers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 设置字体缩放比例，100%是正常大小，
        // 小于100%就是缩小，大于100%就是放大
        settings.setTextZoom(100);

        // 开启 Database storage API 功能
        settings.setDatabaseEnabled(true);

        settings.setAppCacheEnabled(true);// Application Caches 是一个构建 HTML5 web 应用程序的机制，
                                          // 它允许web应用程序缓存和访问，即使在用户离线时的状态下应用程序也可以加载。

        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);

        // 允许WebView访问文件
        settings.setAllowFileAccess(true);

        // File access stays on for file URLs themselves, but on API 16 and up scripts loaded from
        // file URLs may not reach other file URLs or content from any other origin.
        if (Build.VERSION.SDK_INT >= 16) {
            // 禁止加载file url的js
            settings.setAllowFileAccessFromFileURLs(false);
            // 禁止加载file url的资源
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 设置与视频自动播放相关的手势策略。如果设置为false，需要js手动播放视频
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //html中的viewport meta标签的值将会起到效果。如果该值为false， 布局宽度将总是与WebView控件的宽度一致。
        //                                         如果为true，将会使用显示窗口（ viewport）的宽度。
        settings.setUseWideViewPort(true);//设置Webview推荐使用的窗口
        // 是否使用概览模式加载页面
        settings.setLoadWithOverviewMode(true);
        // 是否需要DOM存储
        settings.setDomStorageEnabled(true);
        // 允许WebView获得输入的焦点
        settings.setNeedInitialFocus(true);
        // 设置字符编码
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(12);
        settings.setGeolocationEnabled(true);

        // One directory is shared by the geolocation, database and app cache storage set below.
        String cachePath = CacheUtils.getCachePath(webView.getContext());
        //设置地理数据库路径
        settings.setGeolocationDatabasePath(cachePath);
        //设置数据库路径
        settings.setDatabasePath(cachePath);
        //设置缓存路径
        settings.setAppCachePath(cachePath);

        //设置允许缓存的最大内容
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
    }

    /**
     * Skips the call when webView is null but still returns this, so chained calls keep working.
     */
    @Override
    public WebBinder setChromeClient(WebView webView, WebChromeClient client) {
        if (webView != null) webView.setWebChromeClient(client);
        return this;
    }

    /**
     * Same null handling and chaining as setChromeClient.
     */
    @Override
    public WebBinder setViewClient(WebView webView, WebViewClient client) {
        if (webView != null) webView.setWebViewClient(client);
        return this;
    }

}
