/*
 * Builds and owns the view tree around one BaseWebView. The tree is a RelativeLayout holding the
 * WebView, an error view above it that starts hidden, and optionally a centered progress display.
 * attachWithView builds this tree once and either makes it the activity's content or adds it to
 * the given parent; later calls return without rebuilding. BaseWebViewClient then switches
 * progress, error and WebView visibility through the show and hide methods. Tapping the default
 * error view stops the page and reloads it, at most once per 500 ms and not while the network is
 * down.
 */
package com.zentafen.webview.core;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentafen.base.R;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.webview.core.base.BaseWebView;

public class WebLayout implements WebComponent {
    private ViewGroup parent;
    private Activity activity;
    private ViewGroup.LayoutParams layoutParams;
    private ProgressDisplay progressDisplay;
    private boolean attached = false;
    private boolean progressEnabled = false;
    private RelativeLayout layout;
    private View errorView;

    /**
     * parent may be null, in which case attach makes the layout the activity's whole content;
     * layoutParams is used only when parent is set.
     */
    public WebLayout(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams, ProgressDisplay progressDisplay, boolean progressEnabled) {
        this.parent = parent;
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.progressEnabled = progressEnabled;
        this.progressDisplay = progressDisplay;
    }

    public WebComponent attach() {
        return attachWithView(null);
    }

    public WebComponent attachWithView(View errorview) {
        // Repeated calls return this without building another tree or WebView.
        if (attached) return this;
        attached = true;
        if (parent == null) {
            // buildLayout always returns a RelativeLayout, so this cast holds.
            layout = (RelativeLayout) buildLayout(errorview);
            activity.setContentView(layout);
        } else {
            layout = (RelativeLayout) buildLayout(errorview);
            parent.addView(layout, layoutParams);
        }
        return this;
    }

    /**
     * Created lazily by createWebView and reused afterwards; stays null if construction throws.
     */
    private BaseWebView webView;

    public BaseWebView getWebView() {
        return webView;
    }

    public ViewGroup buildLayout(View errorView) {
        RelativeLayout ret = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        webView = createWebView();
        if (webView != null) {
            ret.addView(webView, layoutParams);
        } else {
            // Without a WebView, progress is hidden and the error view is shown below, so the
            // screen shows the error page instead of nothing.
            hideProgress();
        }

        attachErrorView(ret, errorView);

        // Added last, the progress display draws above the WebView and the error view. It must be
        // a WebProgress, since it is cast to that view type.
        if (progressEnabled) {
            RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            reLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ret.addView((WebProgress) progressDisplay, reLayoutParams);
        }

        if (webView == null) {
            showErrorView();
        }

        return ret;
    }

    /**
     * Returns an existing WebView instead of building a second one; a constructor exception is
     * printed and null is returned.
     */
    public BaseWebView createWebView() {
        if (webView == null) {
            try {
                webView = new BaseWebView(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webView;
    }

    private void addErrorView(RelativeLayout layout) {
        // Inflated with a null parent, so layout_ attributes in the XML are ignored and the params
        // below apply instead.
        errorView = LayoutInflater.from(activity).inflate(R.layout.layout_webview_error, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(errorView, layoutParams);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    // Stopping, unfocusing and clearing history happen on every tap, even when the
                    // reload below is skipped.
                    webView.stopLoading();
                    webView.clearFocus();
                    webView.clearHistory();

                    // elapsedRealtime is monotonic and unaffected by wall-clock changes, so the
                    // gap check cannot be fooled by a clock adjustment.
                    long currentTimeMillis = SystemClock.elapsedRealtime();
                    // Example: taps at T, T+300 and T+900 ms. The first reloads, the second is
                    // only 300 ms after it and is ignored, and the third is 600 ms after the
                    // second and reloads again.
                    if ((currentTimeMillis - lastClickTime) > 500) {
                        // 有Activity且无网络时什么都不做
                        if (activity != null && !NetworkUtils.isNetworkAvailable(activity)) {

                        } else {
                            if (webView != null) {
                                // Only the error content block is hidden here. The error view
                                // itself stays visible until onPageFinished calls hideErrorView
                                // after an error-free load.
                                hideErrorContent();
                                progressDisplay.show();
                                webView.reload();
                            }
                        }
                    }

                    // Updated on every tap, including ignored ones, so rapid tapping keeps
                    // postponing the next reload.
                    lastClickTime = currentTimeMillis;
                }
            }
        });
    }

    private void attachErrorView(RelativeLayout layout, View errorView) {
        // A caller-supplied error view is used as is and gets no click handler here; only the
        // inflated default view reloads on tap.
        if (errorView == null) {
            addErrorView(layout);
        } else {
            this.errorView = errorView;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addView(this.errorView, layoutParams);
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 错误点击时间
     */
    long lastClickTime = 0;

    /**
     * 隐藏进度条展示
     */
    public void hideProgress() {
        if (progressDisplay != null) {
            progressDisplay.hide();
        }
    }

    public void showProgress() {
        if (progressDisplay != null) {
            progressDisplay.show();
        }
    }

    public void showWebView() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorContent() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            // Looks up the LinearLayout with id linear_content inside the error view, and hides
            // only that block.
            LinearLayout layout = (LinearLayout) errorView.findViewById(R.id.linear_content);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏错误页
     */
    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            // getRootView returns the top of the hierarchy the error view sits in, so that
            // ancestor is made visible too.
            errorView.getRootView().setVisibility(View.VISIBLE);
        }
    }
}
