package com.zaldanix.Webview;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class CommonWebView extends RelativeLayout {
    private static final String TAG = "CommonWebView";
    /**
     * When true, web links tapped in the page open in a new CommonWebViewActivity instead of
     * loading in this view.
     */
    private boolean canIntentNewAc;
    private Context context;
    /**
     * Set by loadUrl and again by onPageStarted, so it follows each page that starts loading.
     */
    private String currentUrl;
    private View errorView;
    /**
     * Holds the failing url of the last error that showed the error view; a tap on that view
     * reloads only when this is non-empty.
     */
    private String errorMessage;
    private View loadingView;
    private ImageView loadingImage;
    private OnCommonWebViewListener listener;
    private WebView webView;
    private ObjectAnimator loadingAnimator = null;
    /**
     * Set when an error shows the error view, so that onPageFinished can show it again after
     * onPageStarted has hidden it; cleared before each loadUrl, reload and in-place link.
     */
    private boolean pageErrored = false;

    public interface OnCommonWebViewListener {
        void onOptCommand(String command, String url);

        void onOptshare(int shareValue, String url);

        void onPageFinished(boolean showingError);

        void onPageStarted();

        void onReceivedError(int errorCode, String failingUrl);

        void onReceivedTitle(String title);
    }

    public CommonWebView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Children added later draw on top, so this order puts the error view over the loading view
     * and both over the WebView.
     */
    private void initViews() {
        initWebView();
        initLoadingView();
        initErrorView();
    }

    private void initWebView() {
        this.webView = new WebView(this.context);
        if (this.webView != null) {
            addView(this.webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            WebSettings settings = this.webView.getSettings();
            if (settings != null) {
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setDefaultTextEncodingName("utf-8");
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
                // Appends the app's user agent text to the WebView's default, so requests carry
                // both.
                settings.setUserAgentString(settings.getUserAgentString() + AppUtils.getUserAgent());
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                // Removing these names means no page can reach an object registered under them.
                this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
                this.webView.removeJavascriptInterface("accessibility");
                this.webView.removeJavascriptInterface("accessibilityTraversal");
                if (Build.VERSION.SDK_INT >= 21) {
                    // Insecure scripts and frames are not loaded into a secure page.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }
            if (Build.VERSION.SDK_INT >= 11) {
                // The software layer type makes this WebView draw without hardware acceleration.
                this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // removeAllCookie clears every cookie in the app's WebView store, not just this
            // host's, before the four account cookies are set; sync then writes them out.
            CookieSyncManager.createInstance(this.context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(".webhost.example", "car_master_id=" + ZentafenApplication.getInstance().getCarMasterId());
            cookieManager.setCookie(".webhost.example", "invite_code=" + DriverManager.getInstance().getInviteCode());
            cookieManager.setCookie(".webhost.example", "version=" + PhoneUtils.getVersionCode());
            cookieManager.setCookie(".webhost.example", "cellphone=" + PreferenceStore.getInstance().getTelephone());
            CookieSyncManager.getInstance().sync();
            this.webView.setWebChromeClient(this.webChromeClient);
            this.webView.setWebViewClient(this.webViewClient);
            if (Build.VERSION.SDK_INT >= 19) {
                // This static call turns off remote debugging for every WebView in the process,
                // not only this one.
                WebView.setWebContentsDebuggingEnabled(false);
            }
            this.webView.setDownloadListener(this.downloadListener);
        }
    }

    private void initErrorView() {
        this.errorView = LayoutInflater.from(this.context).inflate(R.layout.layout_common_webview_error, this, false);
        addView(this.errorView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.errorView.setVisibility(View.GONE);
        this.errorView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // A null context skips the network check; with no connection, a tap only shows a
                // toast.
                if (CommonWebView.this.context == null || PhoneUtils.isNetworkConnected(CommonWebView.this.context)) {
                    if (!TextUtils.isEmpty(CommonWebView.this.errorMessage) && CommonWebView.this.webView != null) {
                        // reload reloads the WebView's current page; errorMessage is only checked
                        // for being set and is not loaded itself.
                        CommonWebView.this.reload();
                        return;
                    }
                    return;
                }
                ToastUtils.showShortOnce(CommonWebView.this.context, CommonWebView.this.context.getString(R.string.network_client_error2));
            }
        });
    }

    private void initLoadingView() {
        this.loadingView = LayoutInflater.from(this.context).inflate(R.layout.layout_common_webview_loading, this, false);
        addView(this.loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.loadingView.setVisibility(View.GONE);
        this.loadingImage = (ImageView) this.loadingView.findViewById(R.id.img_header_circle);
    }

    /**
     * Only the command value is passed on; the other parsed parameters are dropped, and the
     * listener gets the raw url to read them again.
     */
    protected void handleCommand(Map<String, String> map, String url) {
        String command = map.get("command");
        if (this.listener != null) {
            this.listener.onOptCommand(command, url);
        }
    }

    public boolean isCanIntentNewAc() {
        return this.canIntentNewAc;
    }

    public void setCanIntentNewAc(boolean canIntentNewAc) {
        this.canIntentNewAc = canIntentNewAc;
    }

    public OnCommonWebViewListener getOnCommonWebViewListener() {
        return this.listener;
    }

    public void setOnCommonWebViewListener(OnCommonWebViewListener listener) {
        this.listener = listener;
    }

    // Splits a car-master:// link into its command and query parameters; null if it is no such link
    public Map<String, String> parseCommandUrl(String url) {
        Map<String, String> nameValueParamsMap = new HashMap<>();
        // url must not be null, since startsWith is called on it before any check.
        if (!url.startsWith("car-master://")) {
            return null;
        }
        int original = "car-master://".length();
        int end = url.indexOf("?");
        if (end == -1) {
            String command = url.substring(original);
            nameValueParamsMap.put("command", command);
            return nameValueParamsMap;
        }
        String command = url.substring(original, end);
        nameValueParamsMap.put("command", command);
        String[] nvs = url.substring(end + 1, url.length()).split("&");
        for (int i = 0; i < nvs.length; i++) {
            String[] nv = nvs[i].split("=");
            if (nv.length != 0 && !PhoneUtils.isAnyEmpty(nv[0])) {
                if (nv.length == 1) {
                    nameValueParamsMap.put(nv[0], "");
                } else {
                    nameValueParamsMap.put(nv[0], nv[1]);
                }
            }
        }
        return nameValueParamsMap;
    }

    private void showErrorPage() {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.VISIBLE);
        }
        if (this.webView != null) {
            this.webView.stopLoading();
            // stopLoading halts the failed load, and clearView blanks what the WebView has drawn,
            // so only the error view is seen.
            this.webView.clearView();
        }
    }

    private void hideErrorPage() {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    public void loadUrl(String url) {
        if (this.webView != null) {
            // Cleared first so that an error from an earlier load does not bring the error view
            // back when this page finishes.
            this.pageErrored = false;
            this.webView.loadUrl(url);
            handleShareUrl(url);
            this.currentUrl = url;
        }
    }

    public void reload() {
        if (this.webView != null) {
            this.pageErrored = false;
            this.webView.reload();
        }
    }

    // Notifies the listener when the url carries a positive yc_share value
    private void handleShareUrl(String currentUrl) {
        if ((currentUrl != null && currentUrl.startsWith("http:")) || currentUrl.startsWith("https:") || currentUrl.startsWith("file:")) {
            String shareValueStr = Uri.parse(currentUrl).getQueryParameter("yc_share");
            // A missing or non-numeric yc_share makes parseInt throw, leaving shareValue at 0, so
            // only positive values such as yc_share=2 reach the listener.
            int shareValue = 0;
            try {
                shareValue = Integer.parseInt(shareValueStr);
            } catch (NumberFormatException e) {
            }
            if (shareValue > 0 && this.listener != null) {
                this.listener.onOptshare(shareValue, currentUrl);
            }
        }
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(CommonWebView.TAG, "loading url:" + url);
            // Only this branch can return false, which lets the WebView load the link itself;
            // every other path returns true, so the WebView does not load it.
            if ((url != null && url.startsWith("http:")) || url.startsWith("https:") || url.startsWith("file:")) {
                if (!CommonWebView.this.isCanIntentNewAc()) {
                    CommonWebView.this.pageErrored = false;
                    CommonWebView.this.handleShareUrl(url);
                    return false;
                } else if (CommonWebView.this.context != null) {
                    CommonWebViewActivity.Options options = new CommonWebViewActivity.Options();
                    options.setUrlValue(url).setIsJumpToMainValue(false);
                    CommonWebViewActivity.start(CommonWebView.this.context, options);
                }
            } else if ((url != null && url.startsWith("mailto:")) || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("alipays:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (CommonWebView.this.context != null) {
                        CommonWebView.this.context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Map<String, String> params = CommonWebView.this.parseCommandUrl(url);
                if (params != null && params.size() > 0) {
                    CommonWebView.this.handleCommand(params, url);
                }
            }
            return true;
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Codes from 0 to 399, and 600 and up, get only the default handling; negative codes,
            // which WebViewClient uses for its own errors, and 400 to 599 show the error view. So
            // -2 shows it and 200 does not.
            if (errorCode >= 0 && (errorCode <= 399 || errorCode >= 600)) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                CommonWebView.this.errorMessage = failingUrl;
                CommonWebView.this.showErrorPage();
                CommonWebView.this.pageErrored = true;
            }
            // The listener is told of every error, whichever branch ran.
            if (CommonWebView.this.listener != null) {
                CommonWebView.this.listener.onReceivedError(errorCode, failingUrl);
            }
        }

        @Override // android.webkit.WebViewClient
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page hides the error view, which is why pageErrored is needed to bring it
            // back in onPageFinished.
            CommonWebView.this.currentUrl = url;
            CommonWebView.this.hideErrorPage();
            if (CommonWebView.this.listener != null) {
                CommonWebView.this.listener.onPageStarted();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override // android.webkit.WebViewClient
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (CommonWebView.this.pageErrored) {
                CommonWebView.this.showErrorPage();
            }
            if (CommonWebView.this.listener != null) {
                // getVisibility() == 0 means View.VISIBLE, so the flag passed on is true only when
                // the error view is visible and still has a parent.
                CommonWebView.this.listener.onPageFinished(CommonWebView.this.errorView != null && CommonWebView.this.errorView.getVisibility() == 0 && CommonWebView.this.errorView.getParent() != null);
            }
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a certificate error is never shown.
            handler.cancel();
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override // android.webkit.WebChromeClient
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (CommonWebView.this.listener != null) {
                CommonWebView.this.listener.onReceivedTitle(title);
            }
        }

        @Override // android.webkit.WebChromeClient
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted only to https origins, and the false third argument keeps the
            // grant from being retained, so the next request comes back here.
            boolean secureOrigin = origin != null && "https".equalsIgnoreCase(Uri.parse(origin).getScheme());
            callback.invoke(origin, secureOrigin, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override // android.webkit.WebChromeClient
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    DownloadListener downloadListener = new DownloadListener() {
        @Override // android.webkit.DownloadListener
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.d(CommonWebView.TAG, "url=" + url + "  userAgent = " + userAgent + "   contentDisposition = " + contentDisposition + "   mimetype = " + mimetype + "   contentLength = " + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The download url is handed to whichever app handles ACTION_VIEW for it.
            // If no app does, the download is ignored.
            try {
                CommonWebView.this.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
}
