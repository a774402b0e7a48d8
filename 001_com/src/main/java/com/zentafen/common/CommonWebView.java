package com.zentafen.common;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldanix.Webview.CommonWebViewActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends RelativeLayout {

    private static final String TAG = CommonWebView.class.getSimpleName();

    /**
     * Kept for inflating the overlays, starting activities and showing toasts.
     */
    private Context context;

    private WebView webView;
    private View loadingView, errorView;

    public interface OnCommonWebViewListener {
        void onReceivedTitle(String title);

        void onOptCommand(String command, String url);

        void onPageStarted();

        void onPageFinished(boolean hasError);

        void onReceivedError(int errorCode, String description);
    }

    /**
     * When false, which is the default, http, https and file links load inside this view; when
     * true, each of them opens in a new CommonWebViewActivity instead.
     */
    private boolean canIntentNewAc;
    private OnCommonWebViewListener onCommonWebViewListener;

    private String currentUrl;
    private String currentErrorStr;

    private ImageView mCircleImg;
    private ObjectAnimator mCircleImgAnimator = null;

    /**
     * Set when a load fails with a qualifying error code and cleared before each new load or
     * reload; onPageFinished reads it to show the error overlay again.
     */
    private boolean isError = false;

    public CommonWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        initWebView();
        initLoadingView();
        initErrorView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(context);
        if (webView == null) {
            return;
        }
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // The app's user-agent suffix is appended to the platform default rather than
            // replacing it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + PackageUtil.getUserAgent());
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

            // Mixed-content mode only exists from API 21; compatibility mode lets an HTTPS page
            // load some HTTP content.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(
                        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
        // Every instance first clears all cookies, then sets the invite_code and version cookies
        // only when driverCheckEntry is present; sync pushes the result out before any page is
        // loaded.
        CookieSyncManager.createInstance(context);
        CookieManager cookie = CookieManager.getInstance();
        cookie.removeAllCookie();

        if (ZentafenApplication.getApplication().driverCheckEntry != null) {
            cookie.setCookie(".ride-app.example/", "invite_code=" + ZentafenApplication.getApplication().driverCheckEntry.getInvite_code());
            // If the package info lookup fails, the error is only logged; the invite_code cookie
            // set just before stays in place.
            try {
                cookie.setCookie(".ride-app.example/", "version=" + ZentafenApplication.getApplication().getPackageManager().getPackageInfo(ZentafenApplication.getApplication().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        CookieSyncManager.getInstance().sync();

        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setDownloadListener(downloadListener);
    }


    private void initErrorView() {
        errorView = LayoutInflater.from(context).inflate(R.layout.layout_common_webview_error, this, false);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && !CommonUtil.isNetAvaliable(context)) {
                    Toast.makeText(context, "网络异常，刷新失败", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(currentErrorStr) && webView != null) {
                    reload();
                }
            }
        });
    }

    private void initLoadingView() {
        loadingView = LayoutInflater.from(context).inflate(R.layout.layout_common_webview_loading, this, false);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(View.GONE);

        // The spinner image is looked up once here so that startCircleImgAnimation can rotate it.
        mCircleImg = (ImageView) loadingView.findViewById(R.id.img_header_circle);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ((url != null && url.startsWith("http:")) || url.startsWith("https:") || url.startsWith("file:")) {
                if (!isCanIntentNewAc()) {
                    isError = false;
                    return false;
                }
                if (context != null) {
                    // In the new-activity case this view does not navigate, because control falls
                    // through to return true.
                    context.startActivity(CommonWebViewActivity.newIntent(context, url));
                }
            } else if ((url != null && url.startsWith("mailto:")) || url.startsWith("geo:") || url.startsWith("tel:")) {
                // mailto, geo and tel links go out as ACTION_VIEW intents; if nothing handles
                // them, the exception is caught and only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (context != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Map<String, String> params = parserUrlParamsCommand(url);
                if (params != null && params.size() > 0) {
                    optCommand(params, url);
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Negative codes are the WebViewClient ERROR_* constants, and 400 to 599 are HTTP
            // client and server errors. Only these codes show the overlay and record the failing
            // URL for the retry tap. The listener is told in every case, and it receives the
            // failing URL as the second argument.
            if (errorCode < 0 || (errorCode > 399 && errorCode < 600)) {
                currentErrorStr = failingUrl;
                showErrorView();
                isError = true;
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (onCommonWebViewListener != null) {
                onCommonWebViewListener.onReceivedError(errorCode, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start records the URL and hides any earlier error overlay.
            currentUrl = url;
            goneErrorView();
            if (onCommonWebViewListener != null) {
                onCommonWebViewListener.onPageStarted();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageStarted hides the overlay, so an error recorded during this load shows it
            // again once the page has finished.
            if (isError) {
                showErrorView();
            }
            if (onCommonWebViewListener != null) {
                // hasError is true only when the error overlay is both visible and still attached.
                onCommonWebViewListener.onPageFinished((errorView != null && errorView.getVisibility() == View.VISIBLE) && (errorView.getParent() != null));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; it never proceeds.
            handler.cancel();
        }
    };

    WebChromeClient wvcc = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onCommonWebViewListener != null) {
                onCommonWebViewListener.onReceivedTitle(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is granted only to https origins, and the false third argument tells the
            // WebView not to remember the decision.
            callback.invoke(origin, isHttpsOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    private static boolean isHttpsOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        String scheme = Uri.parse(origin).getScheme();
        return scheme != null && scheme.equalsIgnoreCase("https");
    }

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            Log.d(TAG, "url=" + url + "  userAgent = " + userAgent + "   contentDisposition = " + contentDisposition + "   mimetype = " + mimetype + "   contentLength = " + contentLength);

            // Downloads are not handled here; the URL is handed to whatever activity can view it,
            // and a missing activity is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };


    protected void optCommand(Map<String, String> params, String url) {
        // Only the "command" entry goes to the listener, along with the full url; the other parsed
        // parameters are not passed on.
        String command = params.get("command");
        if (onCommonWebViewListener != null) {
            onCommonWebViewListener.onOptCommand(command, url);
        }
    }


    public boolean isCanIntentNewAc() {
        return canIntentNewAc;
    }

    public void setCanIntentNewAc(boolean canIntentNewAc) {
        this.canIntentNewAc = canIntentNewAc;
    }

    public OnCommonWebViewListener getOnCommonWebViewListener() {
        return onCommonWebViewListener;
    }

    public void setOnCommonWebViewListener(
            OnCommonWebViewListener onCommonWebViewListener) {
        this.onCommonWebViewListener = onCommonWebViewListener;
    }

    public Map<String, String> parserUrlParamsCommand(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (!url.startsWith("car-master://")) {
            params = null;
        } else {
            // 需要解析地获取短参数传递的command命令和额外参数
            String commandStr = "command";
            int index = "car-master://".length();
            int j = url.indexOf("?");
            // Without a query string, everything after the prefix becomes the command.
            if (j == -1) {
                String command = url.substring(index);
                params.put(commandStr, command);
            } else {
                String command = url.substring(index, j);
                params.put(commandStr, command);
                String urlParams = url.substring(j + 1, url.length());
                String param_arr[] = urlParams.split("&");
                for (int t = 0; t < param_arr.length; t++) {
                    String splParam[] = param_arr[t].split("=");
                    if (splParam.length == 0 || CommonUtil.isEmpty(splParam[0])) {
                        continue;
                    }

                    String value = splParam.length == 1 ? "" : splParam[1];
                    params.put(splParam[0], value);
                }
            }
        }
        return params;
    }

    private void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            // Loading stops and the current content is cleared, so the failed page does not stay
            // rendered under the overlay.
            webView.stopLoading();
            webView.clearView();
        }
    }

    private void goneErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        startCircleImgAnimation();
    }

    private void goneLoadingView() {
        stopAnimation();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void startCircleImgAnimation() {
        // The animator is built once and reused: one full turn per second at a linear rate,
        // repeating until stopAnimation cancels it.
        if (mCircleImgAnimator == null && mCircleImg != null) {
            mCircleImgAnimator = ObjectAnimator.ofFloat(mCircleImg, "rotation", 0, 360);
            mCircleImgAnimator.setDuration(1000);
            mCircleImgAnimator.setInterpolator(new LinearInterpolator());
            mCircleImgAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        mCircleImgAnimator.start();
    }

    private void stopAnimation() {
        // Cancelling keeps the animator instance, so the next start reuses it.
        if (mCircleImgAnimator != null && mCircleImgAnimator.isRunning()) {
            mCircleImgAnimator.cancel();
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public void loadUrl(String mUrl) {
        if (webView != null) {
            // Resetting isError stops an earlier failure from bringing the overlay back when the
            // new page finishes; currentUrl is set at once, before onPageStarted reports it.
            isError = false;
            webView.loadUrl(mUrl);
            currentUrl = mUrl;
        }
    }

    public void reload() {
        if (webView != null) {
            // As in loadUrl, the error flag is cleared so a successful reload finishes without the
            // overlay.
            isError = false;
            webView.reload();
        }
    }
}
