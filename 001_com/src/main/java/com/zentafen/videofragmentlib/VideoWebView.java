/*
 * A WebView that sets up its settings in the constructor. It enables pinch zoom with the on-screen
 * controls hidden, turns on JavaScript, DOM storage and the app cache, and uses a wide viewport at
 * initial scale 1. Mixed content runs in compatibility mode where the platform supports it.
 */
package com.zentafen.videofragmentlib;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class VideoWebView extends WebView {
    private WebSettings settings;

    public VideoWebView(Context context) {
        super(context);
        settings = getSettings();
        if (null != settings) {
            settings.setLoadWithOverviewMode(false);
            settings.setSaveFormData(true);//保存表单数据
            settings.setSupportZoom(true);//支持缩放
            settings.setBuiltInZoomControls(true);//显示放大缩小
            settings.setDisplayZoomControls(false);
            settings.setAppCacheEnabled(true);//设置启用缓存
            settings.setCacheMode(settings.LOAD_DEFAULT);
            settings.setUseWideViewPort(true);
            // The scale is given in percent, and 1 is below any usable zoom, so the page starts
            // fully zoomed out to the wide viewport.
            setInitialScale(1);
            settings.setJavaScriptEnabled(true);//支持js
            settings.setDomStorageEnabled(true);//设置提供DamStorage api  localstorage sessionstorage
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportMultipleWindows(true);// 设置允许JS弹窗
            // setMixedContentMode exists only from API 21, hence the guard. Compatibility mode
            // lets an HTTPS page load some insecure subresources.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }
}
