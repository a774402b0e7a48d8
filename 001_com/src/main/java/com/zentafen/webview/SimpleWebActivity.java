/*
 * A web-page screen built on DefaultWebActivity that supplies its own layout and a title bar. The
 * title starts empty and is then filled from page titles. The shared webListener instance is what
 * createChromeClient returns, so titles it receives go straight into setTitleText. Callers open
 * the screen through the static launch helpers. These pack the url, and optionally a title and a
 * title-callback switch, into Intent extras under the keys url, title and istitlecallback.
 */
package com.zentafen.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zentafen.webview.core.WebEventListener;
import com.zentafen.webview.core.base.scheme.SchemeRegistry;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebActivity extends DefaultWebActivity {

    /**
     * Returned by createChromeClient. URL decisions fall through to the base default of false,
     * while titles are copied into the title bar and reported as handled with true.
     */
    WebEventListener webListener = new WebEventListener() {
        @Override
        public boolean shouldOverrideUrlLoading(int code, String url) {
            return super.shouldOverrideUrlLoading(code, url);
        }

        @Override
        public boolean onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitleText(title);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(com.zentafen.R.layout.activity_simple_web);
    }

    @Override
    public void initView() {
        // Starts empty so no stale text shows before the first page title arrives through
        // webListener.
        titleText.setText("");
        titleText.setSelected(true);
    }

    @Override
    protected List<String> getJsInterfaceNames() {
        List<String> names = new ArrayList<>();
        names.add(SchemeRegistry.HTTPS_SCHEME);
        names.add(SchemeRegistry.CUSTOM_SCHEME);
        return names;
    }

    @Override
    protected List<String> getJsInterfaceObjects() {
        List<String> objects = new ArrayList<>();
        // These strings are the same keys ChromeClient checks before forwarding titles and
        // file-chooser requests.
        objects.add("flag_onreceiver_title");
        objects.add("flag_show_file_chooser");
        return objects;
    }

    @Override
    protected WebEventListener createChromeClient() {
        return webListener;
    }

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchWithTitle(Context context, String url, String title) {
        // Same as launchWithTitleCallback with the title-callback extra set to false.
        launchWithTitleCallback(context, url, title, false);
    }

    public static void launchWithTitleCallback(Context context, String url, String title, boolean isTitleCallback){
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("istitlecallback", isTitleCallback);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
