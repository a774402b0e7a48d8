/*
 * Exposes a JavaScript bridge whose @JavascriptInterface methods page scripts can call once the
 * object is registered on a WebView. Each JsBridge method forwards its arguments unchanged to the
 * delegate given to the constructor. When that delegate is null, the call does nothing.
 */
package com.zentafen.webview.core;

import android.webkit.JavascriptInterface;

import com.zentafen.webview.core.base.JsBridge;

/**
 * js交互类
 */
public class JsInteration implements JsBridge{

    private static final String TAG = "JsInteration";

    /**
     * Receives every forwarded bridge call; if null, calls from the page are dropped without
     * error.
     */
    private JsBridge delegate;

    public JsInteration(JsBridge delegate){
        this.delegate = delegate;
    }
    /**
     * The annotation makes the method callable from page scripts on API 17 and later. Such calls
     * arrive on a WebView background thread, not the main thread, so a delegate must switch
     * threads before touching views.
     */
    @JavascriptInterface
    @Override
    public void goActivity(String url) {
        if(delegate != null) {
            delegate.goActivity(url);
        }
    }

    @JavascriptInterface
    @Override
    public void login() {
        if(delegate != null) {
            delegate.login();
        }
    }

    /**
     * 打电话
     * @param number
     */
    @JavascriptInterface
    @Override
    public void phone(String number){
        // The number string is passed exactly as the page sent it, with no format check here.
        if (delegate != null) {
            delegate.phone(number);
        }
    }

    /**
     * 启动地图导航
     * @param lat
     * @param lng
     */
    @JavascriptInterface
    @Override
    public void launchMap(String lat, String lng) {
        // Coordinates arrive as strings and are forwarded unparsed, so any conversion happens in
        // the delegate.
        if (delegate != null) {
            delegate.launchMap(lat, lng);
        }
    }

    @JavascriptInterface
    @Override
    public void memberStat(int service) {
        if(delegate != null){
            delegate.memberStat(service);
        }
    }

    @JavascriptInterface
    @Override
    public void openAnchorDetail(int detailId) {
        if(delegate != null){
            delegate.openAnchorDetail(detailId);
        }
    }

    @JavascriptInterface
    @Override
    public void showPlayCD() {
        if(delegate != null){
            delegate.showPlayCD();
        }
    }

    @JavascriptInterface
    @Override
    public void openPlayVC(int trackId) {
        if(delegate != null){
            delegate.openPlayVC(trackId);
        }
    }

    @JavascriptInterface
    @Override
    public void openPlayAlbum(int isFirst, int catid, int trackId) {
        // The three ints keep the order the page passed them: isFirst, then catid, then trackId.
        if(delegate != null){
            delegate.openPlayAlbum(isFirst, catid, trackId);
        }
    }

    /**
     * 统计事件
     * @param evetType
     * @param content
     */
    @JavascriptInterface
    @Override
    public void trackEvent(String evetType, String content){
        // Event type and content are forwarded as raw strings.
        if(delegate != null){
            delegate.trackEvent(evetType, content);
        }
    }

    @JavascriptInterface
    @Override
    public void newRedEnvople(String rpId, String currencyAmount) {
        if(delegate != null){
            delegate.newRedEnvople(rpId, currencyAmount);
        }
    }

    @JavascriptInterface
    public void closePage() {}

    @JavascriptInterface
    public void save(String img) {}

    @JavascriptInterface
    public void shareImg() {}

    @JavascriptInterface
    public void shareText(String text) {}

    @JavascriptInterface
    public void shareWebPage(String url, String title, String content) {}

    @JavascriptInterface
    public void shareVideo(String url, String title, String content) {}

    @JavascriptInterface
    public void shareMusic(String url, String title, String content) {}

    @JavascriptInterface
    public void camera() {}

    @JavascriptInterface
    public void location() {}

    @JavascriptInterface
    public void contacts() {}

    @JavascriptInterface
    public void notification(String title, String content) {}

    @JavascriptInterface
    public void startBrowser(String url) {}
}
