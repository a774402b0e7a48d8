/*
 * Builds and shows a modal confirm or cancel alert whose body is plain text, a web page loaded
 * from a URL, or a custom view. It can also have a top icon, a title icon, a close button, detail
 * lines and a countdown shown on the cancel button. The Builder stores settings from chained
 * setters, and create() inflates one layout and applies them. Each button click first stops any
 * running countdown, then dismisses the dialog, then reports BUTTON_POSITIVE or BUTTON_NEGATIVE to
 * the caller's listener. The countdown starts inside create() rather than at show(), and a dismiss
 * listener stops it. Navigations inside the web body are passed to SimpleWebActivity instead of
 * being loaded in the dialog.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.webview.SimpleWebActivity;

public class WebAlertDialog extends Dialog implements DialogInterface {
    /**
     * Kept so show() and dismiss() can check whether the owning Activity is still alive.
     */
    private Context context;

    public WebAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Returns without showing when there is no context or the owning Activity is destroyed or
     * finishing, because showing a window for an Activity that is gone can fail.
     */
    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed() exists only from API 17, so older versions rely on the
            // isFinishing() check alone.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
        }
        // Makes a repeated show() on a visible dialog do nothing.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Uses the same guards as show(), except that a showing dialog of a finishing Activity is
        // still dismissed, so a second dismiss from the close button, a button click or the
        // countdown finishing does nothing.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing() && !isShowing()) {
                return;
            }
        }
        if (!isShowing()) {
            return;
        }
        super.dismiss();
    }

    /**
     * Int fields at 0 and null references mean "not set". create() also stores negativeButton and
     * countDownTimer in this builder, and the click handlers read them from here. Because of that,
     * each dialog needs its own builder: a second create() would replace the values the first
     * dialog's handlers use.
     */
    public static class Builder {
        private Context context;
        private CharSequence message;
        private CharSequence title;
        private String url;
        private boolean boldTitle;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private View contentView;
        private int titleIconRes;

        private int topIconRes;
        private int messageTextSize;
        private int positiveTextColor;
        private int negativeTextColor;
        private int messageGravity;
        /**
         * Defaults to true. create() applies it only when it is false, since true is already the
         * Dialog default.
         */
        private boolean cancelable = true;
        /**
         * A value of 0 means no countdown. A countdown also needs negativeText, because the timer
         * is built only in the cancel-button branch.
         */
        private long countdownMillis;
        /**
         * Passed to String.format with the whole seconds left as a string, so it needs a %s
         * placeholder. For example, "Skip (%s)" with 4600 ms left shows "Skip (4)".
         */
        private String countdownFormat;
        /**
         * Set by create() only when there is cancel text. The timer and the click handlers write
         * its label back to negativeText.
         */
        private Button negativeButton;
        /**
         * Non-null only when a countdown was built. The button handlers use this to decide whether
         * to stop it and restore the cancel label.
         */
        private CountDownTimer countDownTimer;

        private boolean closeButtonVisible;

        /**
         * When true, create() shows the detail block and fills one TextView for each detail text
         * that is not empty.
         */
        private boolean hasDetails;

        private CharSequence detailText1;
        private CharSequence detailText2;
        private CharSequence detailText3;

        /**
         * Returns void, so it cannot be chained. A non-null URL makes the body a WebView and takes
         * precedence over message.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Zero keeps the layout's margin above the content scroll view. Any other value is
         * converted from dp to px in create().
         */
        private float topMarginDp;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Context.getText keeps any styling spans of the string resource, because message is a
         * CharSequence.
         */
        public Builder setMessageRes(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setTopMargin(float dpValue) {
            this.topMarginDp = dpValue;
            return this;
        }

        public Builder setTitleRes(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleIcon(int iconRes) {
            this.titleIconRes = iconRes;
            return this;
        }

        public Builder setTopIcon(int iconRes) {
            this.topIconRes = iconRes;
            return this;
        }


        /**
         * The timer ticks every second. Integer division truncates the time left, so 2999 ms left
         * shows as 2.
         */
        public Builder setCountdown(long countdownMillis, String countdownFormat) {
            this.countdownMillis = countdownMillis;
            this.countdownFormat = countdownFormat;
            return this;
        }

        public Builder setPositiveButton(int positiveText,
                                         OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                                         OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        /**
         * Passing false stops the back key from cancelling the dialog. Touches outside never close
         * it either way.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Gravity constants, such as Gravity.CENTER. A value of 0 keeps the layout's gravity. It
         * is applied only when there is a message or URL.
         */
        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * Defaults to false, so the close icon is hidden unless this is set.
         */
        public Builder setCloseButtonVisible(boolean closeButtonVisible) {
            this.closeButtonVisible = closeButtonVisible;
            return this;
        }

        /**
         * Builds the dialog in a fixed order: layout, spacing, icons, details, title, buttons,
         * body, then window width. If a countdown is set, it starts here, so any delay before
         * show() uses up countdown time.
         */
        public WebAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final WebAlertDialog dialog = new WebAlertDialog(context,
                    R.style.YCAlertDialogStyle);
            // Taps outside the dialog never close it. Only the back key can cancel it, and only
            // when cancelable is true.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.yc_alertdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            TextView tvTitle = (TextView) layout
                    .findViewById(R.id.tv_btn_title);
            ImageView ivClose = (ImageView) layout.findViewById(R.id.close_history_dialog);
            ImageView ivTopIcon = ((ImageView) layout.findViewById(R.id.iv_top_icon));
            LinearLayout llDoubleText = ((LinearLayout) layout.findViewById(R.id.ll_double_text_show));
            TextView tvFirst = (TextView) layout.findViewById(R.id.tv_first_text);
            TextView tvTwoFirst = (TextView) layout.findViewById(R.id.tv_two_text_first);
            TextView tvTwoTwo = (TextView) layout.findViewById(R.id.tv_two_text_two);
            // The cast of its layout params below requires the scroll view's parent in the layout
            // to be a RelativeLayout.
            MaxHeightScrollView contentScroll = (MaxHeightScrollView) layout.findViewById(R.id.sv);

            if (topMarginDp != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentScroll.getLayoutParams();
                // Converts dp to px and truncates. For example, 12 dp at density 2.75 gives 33 px.
                params.topMargin = (int) (topMarginDp * context.getResources().getDisplayMetrics().density);
                contentScroll.setLayoutParams(params);
            }

            // A top icon pushes the title down by 16 dp. For example, at density 3 that is a 48 px
            // top margin.
            if (topIconRes != 0){
                ivTopIcon.setBackgroundResource(topIconRes);
                ivTopIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tvTitle.getLayoutParams();
                params.topMargin = (int)(16 * context.getResources().getDisplayMetrics().density);
                tvTitle.setLayoutParams(params);

            }else{
                ivTopIcon.setVisibility(View.GONE);
            }

            if (closeButtonVisible){
                ivClose.setVisibility(View.VISIBLE);
            }else{
                ivClose.setVisibility(View.GONE);
            }

            // The close icon only dismisses the dialog, so no button listener is told. If a
            // countdown is running, the dismiss listener set below stops it.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // A detail view whose text is empty keeps whatever visibility the layout gives it.
            if (hasDetails){
                llDoubleText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detailText1)){
                    tvFirst.setVisibility(View.VISIBLE);
                    tvFirst.setText(detailText1);
                }
                if (!TextUtils.isEmpty(detailText2)){
                    tvTwoFirst.setVisibility(View.VISIBLE);
                    tvTwoFirst.setText(detailText2);
                }

                if (!TextUtils.isEmpty(detailText3)){
                    tvTwoTwo.setVisibility(View.VISIBLE);
                    tvTwoTwo.setText(detailText3);
                }
            }else{
                llDoubleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // Thickens the title's strokes through its Paint instead of changing the typeface.
            // This is applied even when the title is hidden.
            tvTitle.getPaint().setFakeBoldText(boldTitle);
            ImageView titleIcon = (ImageView) layout.findViewById(R.id.titleIcon);
            if (titleIconRes > 0) {
                titleIcon.setVisibility(View.VISIBLE);
                titleIcon.setBackgroundResource(titleIconRes);
            } else {
                titleIcon.setVisibility(View.GONE);
            }
            if (positiveText != null) {
                Button btnConfirm = (Button) layout
                        .findViewById(R.id.btn_confirm);
                if (positiveTextColor != 0) {
                    btnConfirm.setTextColor(positiveTextColor);
                }
                btnConfirm.setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_confirm))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The timer is stopped and the cancel label restored before
                                    // dismissing, so onFinish cannot fire later and report a
                                    // second, negative result. A non-null timer means
                                    // negativeButton was already set, because both are set in the
                                    // cancel branch.
                                    if (countDownTimer != null){
                                        countDownTimer.cancel();
                                        negativeButton.setText(negativeText);
                                    }
                                    // The listener runs after dismiss(), so the dialog it receives
                                    // is no longer showing.
                                    dialog.dismiss();
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                ((Button) layout.findViewById(R.id.btn_confirm))
                        .setVisibility(View.GONE);
            }
            if (negativeText != null) {
                // Stored in the builder so the timer and the other button's handler can reset its
                // label.
                negativeButton = (Button) layout
                        .findViewById(R.id.btn_cancel);
                if (negativeTextColor != 0) {
                    negativeButton.setTextColor(negativeTextColor);
                }
                negativeButton.setText(negativeText);

                if (countdownMillis != 0){
                    // The timer is created with a 1000 ms interval, so the label is refreshed
                    // about once per second.
                    countDownTimer = new CountDownTimer(countdownMillis, 1000){
                        @Override
                        public void onTick(long millisUntilFinished) {
                            negativeButton.setText(String.format(countdownFormat, String.valueOf(millisUntilFinished / 1000)));
                        }

                        @Override
                        public void onFinish() {
                            // When time runs out, the label is restored. The dialog closes and
                            // reports BUTTON_NEGATIVE only if there is a negative listener;
                            // otherwise it stays open with its original label.
                            negativeButton.setText(negativeText);
                            if (negativeListener != null) {
                                dialog.dismiss();
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    };
                    countDownTimer.start();
                    // Kept as a final local so the dismiss listener always stops this exact timer,
                    // even if the builder field is later replaced.
                    final CountDownTimer timer = countDownTimer;
                    // A later setOnDismissListener call on this dialog would replace this
                    // listener, and the timer would then keep running after dismiss.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            timer.cancel();
                        }
                    });
                }

                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same order as the confirm handler: stop the countdown,
                                    // restore the label, dismiss, and then report.
                                    if (countDownTimer != null){
                                        countDownTimer.cancel();
                                        negativeButton.setText(negativeText);
                                    }
                                    dialog.dismiss();
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                ((Button) layout.findViewById(R.id.btn_cancel))
                        .setVisibility(View.GONE);
            }
            // With a working confirm button and no cancel text, the confirm button gets the
            // single-button background and the divider between the buttons is hidden.
            if (positiveText != null && positiveListener != null) {
                if (negativeText == null || positiveListener == null) {
                    ((Button) layout.findViewById(R.id.btn_confirm)
                    ).setBackgroundResource(R.drawable.xml_single_btn);
                    layout.findViewById(R.id.linearlayout_button_division)
                            .setVisibility(View.GONE);
                }
            }
            // The whole button row is hidden when neither button has both a text and a listener.
            // For example, cancel text with a null listener and no confirm text hides the row.
            if ((positiveText == null || positiveListener == null)
                    && (negativeText == null || negativeListener == null)) {
                layout.findViewById(R.id.linearlayout_top_division)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }

            // A URL takes precedence: the WebView replaces the text view, and message is not
            // shown.
            if (message != null || url != null) {
                TextView tvMsg = ((TextView) layout
                        .findViewById(R.id.tv_msg));
                WebView webView = ((WebView) layout
                        .findViewById(R.id.webView));
                if (messageGravity != 0) {
                    tvMsg.setGravity(messageGravity);
                }
                if (url != null) {
                    tvMsg.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // The WebView is configured before loadUrl so that its settings and client
                    // apply to the first page load.
                    setupWebView(webView, context);
                    webView.loadUrl(url);
                } else {
                    tvMsg.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    tvMsg.setText(message);
                }
                // Changes only the text view's size. Sizes of 10 or less are ignored, and this has
                // no effect on web content.
                if (messageTextSize > 10) {
                    tvMsg.setTextSize(messageTextSize);
                }
                // Lets the TextView scroll its own text when the content is taller than the view.
                tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
                tvMsg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Shows the fade overlay once the message view is at least 250 dp tall,
                        // for example 500 px at density 2. Nothing here hides it again on a later
                        // layout.
                        if ((bottom - top) >= (250 * context.getResources().getDisplayMetrics().density)){
                            layout.findViewById(R.id.tv_msg_gradient).setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // With neither a message nor a URL, the custom view replaces every child of the
                // content container, or the container is hidden.
                if (contentView != null) {
                    ((RelativeLayout) layout.findViewById(R.id.content))
                            .removeAllViews();
                    ((RelativeLayout) layout.findViewById(R.id.content))
                            .addView(contentView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    ((RelativeLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
                }
            }
            if (!cancelable) {
                dialog.setCancelable(cancelable);
            }

            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            Display dm = dialogWindow.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, on a 1080 px wide display at density 3, where 56 dp is 168 px, the
            // dialog is 912 px wide.
            lp.width = dm.getWidth() - DensityUtils.dpToPx(context, 56.0F);
            dialogWindow.setAttributes(lp);
            return dialog;
        }

        /**
         * 配置WebView参数
         */
        private void setupWebView(WebView webView, final Context context) {
            // A null WebView is skipped, leaving the caller's loadUrl to fail on its own.
            if (webView == null) return;
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDefaultTextEncodingName("utf-8");
                // JavaScript and DOM storage are enabled so that pages relying on scripts and
                // localStorage can run inside the dialog.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setGeolocationEnabled(true);
                webSettings.setBlockNetworkImage(false);
                // Adds the app's string directly to the end of the default user agent. Any
                // separator must come from AppUtils.getUserAgent().
                String customUserAgent = webSettings.getUserAgentString() + AppUtils.getUserAgent();
                webSettings.setUserAgentString(customUserAgent);
                // Lays the page out at its viewport width and then zooms out so the whole page
                // fits the dialog's width.
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                // Removes JavaScript interfaces that some older Android versions add to every
                // WebView, so page scripts cannot call them.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");

                // Compatibility mode lets an HTTPS page load some HTTP sub-resources, such as
                // images, as the platform decides. The setter exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings
                            .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }
            // Render the WebView with a software layer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Every navigation the page starts is sent to SimpleWebActivity.launch. Returning true
            // keeps the dialog's WebView on its first page.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    SimpleWebActivity.launch(context, url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError ex) {
                    // Default handling cancels the load on certificate errors
                    super.onReceivedSslError(view, handler, ex);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This is a static setting, so it turns off remote debugging for every WebView in
                // the app process, not just this one.
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }

    }

}
