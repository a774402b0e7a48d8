/*
 * Builds a BaseWebView inside a WebLayout and wires its clients, cookies, settings and handlers
 * from options gathered in a Builder. The constructor creates or reuses the layout, attaches it,
 * and binds a URL loader, a lifecycle object and a back-key handler to the layout's web view.
 * setup() runs the wiring once, guarded by the loaded flag, and loadUrl calls it first when
 * needed. setChromeClient hands back a SchemeWhiteListBuilder that writes schemes and whitelist
 * entries into the same Builder, and getBuilder returns to it.
 */
package com.zentafen.webview.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentafen.webview.core.base.BaseWebView;
import com.zentafen.webview.core.base.JsBridge;
import com.zentafen.webview.core.base.client.BaseChromeClient;
import com.zentafen.webview.core.base.scheme.SchemeRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewHelper {

    public static final String TAG = "t";

    /**
     * Set to true only inside setup(), and only when the holder has a web view, so a setup call
     * made while the view is missing can be retried later.
     */
    private boolean loaded = false;

    private WebLayout holder;
    private UrlLoader urlLoader;
    private Lifecycle lifecycle;
    private WebBinder configurator;
    private KeyHandler keyHandler;
    /**
     * Kept after construction because setup() reads the builder's options and also stores defaults
     * back into it, namely the chrome client and the view client.
     */
    private WebViewHelper.Builder builder;

    private WebViewHelper(Builder builder) {
        this.builder = builder;
        // A ready WebLayout in builder.activity is used as it is, and the container, params and
        // progress options are then ignored; otherwise a new layout is built, taking its progress
        // display from the progress listener when one was set.
        this.holder = builder.activity == null ? createHolder(
                builder.hostActivity,
                builder.container,
                builder.containerParams,
                builder.keyHandler == null ? null : builder.keyHandler.getDisplay(),
                builder.progressEnabled) : builder.activity;
        // The result of attaching, with or without the caller's custom view, replaces the holder
        // and is cast back to WebLayout.
        if (builder.customView != null) {
            this.holder = (WebLayout) this.holder.attachWithView(builder.customView);
        } else {
            this.holder = (WebLayout) this.holder.attach();
        }

        // The loader, the lifecycle object and the back-key handler all work on the same web view
        // taken from the attached holder.
        this.urlLoader = new WebUrlLoader(holder.getWebView());
        this.lifecycle = new WebLifecycle(holder.getWebView());
        // Without a caller-supplied binder a WebConfigurator is used, and only that type gets the
        // configure, user-agent and download-listener steps in setup().
        this.configurator = builder.configurator == null ? new WebConfigurator() : builder.configurator;
        // This back-key handler is separate from the Builder's field of the same name, which holds
        // a ProgressListener.
        this.keyHandler = new BackKeyHandler(holder.getWebView());

        // Runs in the constructor, so the removal is done before loadUrl can load any page.
        removeLegacyJsInterfaces(holder.getWebView());
    }

    private void removeLegacyJsInterfaces(WebView webView) {

        // Removes the built-in JavaScript interfaces on API levels 11 to 17.

        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

    }


    private WebLayout createHolder(Activity activity, ViewGroup container,
                                   ViewGroup.LayoutParams params,
                                   ProgressDisplay progressDisplay,
                                   boolean isProgress) {
        return new WebLayout(activity, container, params, progressDisplay, isProgress);
    }


    /**
     * Shortcut for new Builder(activity).
     */
    public static Builder createBuilder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Wires the clients in a fixed order: chrome client, view client, headers and cookies,
     * settings, user agent, download listener; returns this so calls can be chained.
     */
    public WebViewHelper setup() {
        if (!loaded) {
            final BaseWebView webView = this.holder.getWebView();
            if (webView != null) {
                // Without a supplied interceptor a ChromeClient is made around the progress
                // listener; with one, the progress listener is attached only if it is set.
                if (builder.interceptor == null) {
                    builder.interceptor = new ChromeClient(builder.keyHandler);
                } else if (builder.keyHandler != null) {
                    builder.interceptor.setProgressListener(builder.keyHandler);
                }
                // The Builder starts with an empty whitelist, so flags are passed only after
                // putWhiteList or addWhiteLists has added at least one entry.
                if (builder.whiteList != null && builder.whiteList.size() > 0) {
                    builder.interceptor.addFlags(builder.whiteList);
                }

                if (builder.chromeClient != null) {
                    builder.interceptor.setListener(builder.chromeClient);
                }
                this.configurator.setChromeClient(webView, builder.interceptor);
                // A default view client is created here; the scheme registry is given to the
                // chrome callback, which is then set as the view client's listener, only when both
                // exist, and a registry without a callback only produces a debug log.
                if (builder.clientHandler == null) {
                    builder.clientHandler = new BaseWebViewClient();
                    if (builder.schemeRegistry != null) {
                        if (builder.chromeClient != null) {
                            builder.chromeClient.setSchemeRegistry(builder.schemeRegistry);
                            builder.clientHandler.setListener(builder.chromeClient);
                        } else {
                            Log.d(TAG, "typeCallBack is null , please check it and retry");
                        }
                    }
                }
                // The layout holder is set on the view client whether it was created here or
                // supplied.
                builder.clientHandler.setLayoutHolder(holder);
                this.configurator.setViewClient(webView, builder.clientHandler);
                // hasHeaders is true only after setHeaders received a non-null map; the map is
                // copied into the web view and then written out as cookies using the host
                // activity.
                if (builder.hasHeaders) {
                    webView.setHeaders(builder.headers);
                    webView.syncCookies(builder.hostActivity);
                }
                if (this.configurator instanceof WebConfigurator) {
                    ((WebConfigurator) this.configurator).configure(webView, builder.debugMode);
                }
                // From here on, repeated setup() calls and later loadUrl calls skip all wiring.
                loaded = true;
                if (this.configurator instanceof WebConfigurator) {
                    ((WebConfigurator) this.configurator).configure(holder.getWebView(), builder.debugMode);

                    // The suffix is appended with no separator, so for a current agent "X" and
                    // suffix " App" the result is "X App"; setUserAgentSuffix clears userAgent, so
                    // the full replacement is used only when no suffix was set.
                    if (!builder.userAgentSuffix.equals("")) {
                        getSettings2().setUserAgentString(getSettings2().getUserAgentString() + builder.userAgentSuffix);
                    } else if (!builder.userAgent.equals("")) {
                        getSettings2().setUserAgentString(builder.userAgent);
                    }
                    if (builder.downloadListener != null) {
                        webView.setDownloadListener(builder.downloadListener);
                    }
                }
            }

        }

        return this;
    }

    /**
     * Returns whatever the back-key handler reports for this key event.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyHandler.onKey(keyCode, event);
    }

    /**
     * Delegates to the back-key handler's goBack() and returns its result.
     */
    public boolean canGoBack() {
        return keyHandler.goBack();
    }


    /**
     * Runs setup() lazily, so a caller may load a URL straight after build().
     */
    public WebViewHelper loadUrl(String url) {
        if (!loaded) {
            setup();
        }
        urlLoader.load(url);
        return this;
    }

    public WebViewHelper addJsBridge() {
        if (getWebView() != null) {
            // The host activity is cast to JsBridge, so it must implement that interface or a
            // ClassCastException is thrown; pages reach the object under the name "JsInteration".
            getWebView().addJavascriptInterface(new JsInteration((JsBridge) builder.hostActivity), JsInteration.class.getSimpleName());
        }
        return this;
    }

    public void reload2() {
        if (this.holder != null) {
            this.holder.getWebView().reload();
        }
    }

    public BaseWebView getWebView() {
        return this.holder.getWebView();
    }

    private WebSettings getSettings2() {
        return this.holder.getWebView().getSettings();
    }

    /**
     * Falls back to 0 when there is no holder.
     */
    public int getScrollY2() {
        return this.holder != null ? this.holder.getWebView().getScrollY() : 0;
    }

    /**
     * The three lifecycle methods forward to the lifecycle object bound to this helper's web view.
     */
    public void onResume() {
        lifecycle.resume();
    }

    public void onPause() {
        lifecycle.pause();
    }

    public void onDestroy() {
        lifecycle.destroy();
    }

    /**
     * Collects options for WebViewHelper; most setters return the Builder, while setChromeClient
     * returns a SchemeWhiteListBuilder.
     */
    public static class Builder {


        private Map<String, Boolean> whiteList = new HashMap<>();
        private boolean debugMode = false;
        private String userAgent = "";
        private String userAgentSuffix = "";
        /**
         * Despite its name this holds a prebuilt WebLayout; when set, the constructor uses it in
         * place of building a new layout.
         */
        public WebLayout activity;
        private Activity hostActivity;
        private View customView;
        private ViewGroup container;
        private ViewGroup.LayoutParams containerParams;
        private ChromeClient interceptor;
        /**
         * Progress listener given to the chrome client in setup(); it also supplies the progress
         * display when a new layout is built.
         */
        private ProgressListener keyHandler;
        private BaseWebViewClient clientHandler;
        private WebBinder configurator;
        private Map<String, List<String>> headers;
        private SchemeRegistry schemeRegistry;
        private BaseChromeClient chromeClient;
        private DownloadListener downloadListener;
        private boolean hasHeaders = false;
        private boolean progressEnabled = false;

        public Builder(Activity host) {
            this.hostActivity = host;
        }

        public WebViewHelper build() {
            return new WebViewHelper(this);
        }

        public Builder setContainer(ViewGroup container, ViewGroup.LayoutParams params) {
            this.container = container;
            this.containerParams = params;
            return this;
        }

        /**
         * userAgent starts as "" and is only ever set to "", so this always stores the suffix and
         * clears the full agent.
         */
        public Builder setUserAgentSuffix(String userAgentSuffix) {
            if (this.userAgent != null) {
                this.userAgent = "";
                this.userAgentSuffix = userAgentSuffix;
            }
            return this;
        }

        public Builder setInterceptor(ProgressListener keyHandler) {
            this.keyHandler = keyHandler;
            return this;
        }

        public Builder setDownloadListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        /**
         * Replaces any earlier progress listener with a ProgressController showing a WebProgress
         * view; a later setInterceptor call replaces it but leaves progressEnabled true.
         */
        public Builder enableProgress(Context cxt) {
            ProgressController controller = new ProgressController();
            controller.setDisplay(new WebProgress(cxt));
            setInterceptor(controller);
            progressEnabled = true;
            return this;
        }

        public SchemeWhiteListBuilder setChromeClient(BaseChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return new SchemeWhiteListBuilder(this);
        }


        /**
         * A null map is ignored and leaves hasHeaders false; a non-null map is kept by reference
         * until setup() copies it into the web view.
         */
        public Builder setHeaders(Map<String, List<String>> headers) {
            if (headers != null) {
                this.headers = headers;
                hasHeaders = true;
            }
            return this;
        }

        public Builder setDebug(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

    }

    /**
     * Second step of configuration after setChromeClient, adding to the Builder's scheme registry
     * and URL whitelist.
     */
    public static class SchemeWhiteListBuilder {
        private Builder builder;

        private SchemeWhiteListBuilder(Builder builder) {
            this.builder = builder;
        }

        /**
         * A null scheme is ignored; the registry is created on the first scheme, and registering
         * the same scheme again replaces its action.
         */
        public SchemeWhiteListBuilder addScheme(String scheme) {
            if (scheme != null) {
                if (builder.schemeRegistry == null) {
                    builder.schemeRegistry = new SchemeRegistry();
                }
                builder.schemeRegistry.register(scheme);
            }
            return this;
        }

        public SchemeWhiteListBuilder addSchemes(List<String> schemes) {
            if (schemes != null) {
                if (builder.schemeRegistry == null) {
                    builder.schemeRegistry = new SchemeRegistry();
                }
                for (String scheme : schemes) {
                    builder.schemeRegistry.register(scheme);
                }
            }
            return this;
        }

        /**
         * Same as putWhiteList(whiteList, true).
         */
        public SchemeWhiteListBuilder addWhiteList(String whiteList) {
            putWhiteList(whiteList, true);
            return this;
        }

        public SchemeWhiteListBuilder addWhiteLists(List<String> whiteLists) {
            if (whiteLists != null) {
                if (builder.whiteList == null) {
                    builder.whiteList = new HashMap<>();
                }
                for (String scheme : whiteLists) {
                    builder.whiteList.put(scheme, true);
                }
            }
            return this;
        }

        /**
         * The flag for an existing key is overwritten, so the last call for a key decides whether
         * it is enabled.
         */
        public SchemeWhiteListBuilder putWhiteList(String whitelist, boolean enable) {

            if (whitelist != null) {
                if (builder.whiteList == null) {
                    builder.whiteList = new HashMap<>();
                }
                builder.whiteList.put(whitelist, enable);
            }
            return this;
        }

        public Builder getBuilder() {
            return builder;
        }

    }

}
