/*
 * Shows a web page (help, customer service or fee dispute) inside a WebView built in code, and
 * lets that page dial numbers, pick files and close the screen. initView reads the target address,
 * title and order id from the intent extras and builds an optional encoded serviceURL query
 * fragment. initData sets up the WebView, clears all cookies, then sets session cookies and loads
 * url + orderId + that fragment. Link taps, file-chooser results and the page's JsInteration.phone
 * bridge each route back into this activity. Back steps through web history, except under the
 * fee-dispute title, where it closes the screen.
 */
package com.zentafen.ui.order;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.view.WarningDialog;
import com.zentafen.utils.ToastUtils;

import java.net.URLEncoder;

public class CustomServiceActivity extends NewBaseActivity implements View.OnClickListener, ActivityInitializer {

    /**
     * Used as a prefix: orderId and then the serviceUrl fragment are appended directly, with no
     * separator added.
     */
    private String url;//加载的地址
    private String orderId;//订单号
    /**
     * After initView this holds a query fragment such as "&serviceURL=...", the empty string, or
     * the unencoded value if encoding threw, rather than a bare address.
     */
    private String serviceUrl;//客服地址
    private String title;//标题title
    private WebView webView;
    private RelativeLayout container;
    private ProgressBar progressBar;

    private ValueCallback<Uri> uploadMessage;
    /**
     * Set by FileChooserClient and handed the picked files once in handleFileChooserResult, then
     * cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Stores the page's callback and opens a chooser for any openable content with request code 1;
     * returning true tells the WebView the app will deliver the result. The chooser parameters are
     * not used.
     */
    private class FileChooserClient extends WebChromeClient {
        //For Android 5.0+
        @Override
        public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams ) {
            Log2.debug("web","onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            CustomServiceActivity.this.filePathCallback = filePathCallback;
            Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
            intent.addCategory( Intent.CATEGORY_OPENABLE );
            intent.setType( "*/*" );
            CustomServiceActivity.this.startActivityForResult( Intent.createChooser( intent, "File Browser" ), 1 );
            return true;
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_online_service);
    }

    @Override
    public void initView() {
        backText.setText("返回");
        backLayout.setOnClickListener(this);
        if(IntentUtils.hasExtras(this)){
            Bundle bundle = getIntent().getExtras();
            url = bundle.getString("url");
            title = bundle.getString("title");
            orderId = bundle.getString("order_id");
            serviceUrl = bundle.getString("service_url");
        }
        // The literal "empty" suppresses the service parameter. Any other caller-supplied value is
        // replaced by the driver's online service URL, encoded as a query value; for example "x
        // y/z" becomes "&serviceURL=x+y%2Fz".
        if((serviceUrl!=null)&&(serviceUrl.equals("empty"))){
            serviceUrl = "";
        }else{
            serviceUrl = ZentafenApplication.driverInfo.getOnline_service_url();
            try{
                if(!PhoneUtils.isAnyEmpty(serviceUrl)){
                    serviceUrl="&serviceURL="+ URLEncoder.encode(serviceUrl,"UTF-8");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(title)){
            // Only this title gets the extra right-hand button, which opens another instance of
            // this screen (see onClick).
            if(title.equals("我要求助")){
                nextText.setText("帮助");
                nextText.setVisibility(View.VISIBLE);
                nextText.setOnClickListener(this);
            }
            titleText.setText(title);
        }

        // Without an address nothing useful can load, so the user is told and the activity is
        // finished.
        if(TextUtils.isEmpty(url)){
            ToastUtils.showLong(this, "无法打开链接！");
            finish();
        }
    }


    @Override
    public void initData() {
        container = (RelativeLayout)findViewById(R.id.rl_os);
        webView = new WebView(this);
        container.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams centreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBar,centreParams);
        progressBar.setVisibility(View.VISIBLE);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        // Removes these bridge names in case the platform registered them, so the page sees the
        // JsInteration bridge added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.addJavascriptInterface(new PhoneJsInterface(getApplicationContext()), "JsInteration");
        if(Build.VERSION.SDK_INT >= 11){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        if(Build.VERSION.SDK_INT >= 21){
            webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // createInstance must come first because setCookiesAndLoad calls
        // CookieSyncManager.getInstance(), which requires an existing instance.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // From API 21 cookie removal is asynchronous, so setting cookies and loading happen in its
        // callback; setting them earlier could let the pending removal wipe them. Older versions
        // remove synchronously and then load.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(value -> setCookiesAndLoad(cookieManager));
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            setCookiesAndLoad(cookieManager);
        }

        webView.setWebViewClient(new WebViewClient(){
            // Every link is handled here and true is always returned: tel links open the dialer,
            // http(s) links load in this view, app-scheme links close the screen only if they
            // contain closeWindow, and any other scheme is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {}
                }else if(url.startsWith("http:") || url.startsWith("https:")){
                    view.loadUrl(url);
                }else if(url.startsWith("yidaodriver://")){
                    if(url.contains("closeWindow")){
                        CustomServiceActivity.this.finish();
                    }
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Aborts the load on any certificate error rather than proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished( WebView view, String url ) {
                super.onPageFinished( view, url );
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                // Hides the spinner after the first finished page; later navigations show no
                // progress indicator.
                if(CustomServiceActivity.this.progressBar.getVisibility() == View.VISIBLE){
                    CustomServiceActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient( new FileChooserClient() );
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Under the fee-dispute title, back closes the screen instead of walking the page
                // history.
                if(title.equals(disputeTitle)){
                    CustomServiceActivity.this.finish();
                }else{
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        CustomServiceActivity.this.finish();
                    }
                }
            }
        });
    }



    private String disputeTitle = "对费用有疑义";

    /**
     * The leading dot scopes each cookie to the domain and its subdomains. sync() flushes them
     * before loadUrl so the first request carries them. A null serviceUrl contributes nothing to
     * the address.
     */
    private void setCookiesAndLoad(CookieManager cookieManager) {
        cookieManager.setCookie(".rideservice.example", "car_master_id=" + ZentafenApplication.getInstance().getCarMasterId());
        cookieManager.setCookie(".rideservice.example", "invite_code=" + DriverManager.getInstance().getInviteCode());
        cookieManager.setCookie(".rideservice.example", "version=" + AppUtils.getVersionName(this));
        cookieManager.setCookie(".rideservice.example", "code=" + AppUtils.getVersionCode(this));
        CookieSyncManager.getInstance().sync();

        webView.loadUrl(url + orderId + (serviceUrl == null ? "" : serviceUrl));
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        super.onActivityResult( requestCode, resultCode, intent );
        // Request code 1 matches the chooser launched by FileChooserClient.
        if ( requestCode == 1 ) {
            if ( uploadMessage == null && filePathCallback == null) return;
            // A cancelled pick or a missing intent yields null, which is what the single-Uri
            // callback receives.
            Uri result = ( intent == null || resultCode != RESULT_OK ) ? null : intent.getData();
            // The array callback takes precedence; the single-Uri callback is used only when no
            // array callback is pending.
            if (this.filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            }else if(uploadMessage != null){
                uploadMessage.onReceiveValue( result );
                uploadMessage = null;
            }
        }
    }


    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Guards against a second delivery: the callback is cleared after use, so a repeated call
        // returns here.
        if (requestCode != 1 || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Any result other than OK leaves results null, which tells the page that nothing was
        // chosen.
        if ( resultCode == RESULT_OK && intent!=null) {
            String dataString = intent.getDataString();

            ClipData clipData = intent.getClipData();

            if ( clipData != null ) {
                results = new Uri[clipData.getItemCount()];
                for ( int i = 0; i < clipData.getItemCount(); i++ ) {
                    ClipData.Item item = clipData.getItemAt( i );
                    results[i] = item.getUri();
                }
            }
            // When a data string is present it replaces the clip list, so a pick with three clip
            // items plus a data URI delivers one Uri.
            if ( dataString != null ) {
                results = new Uri[] {
                        Uri.parse(dataString)
                };
            }
        }

        filePathCallback.onReceiveValue( results );
        filePathCallback = null;
    }

    @Override
    public String getScreenUrl() {
        return CustomServiceActivity.class.getName();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(title.equals(disputeTitle)){
                finish();
            }else{
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back layout always finishes directly, without stepping through web history.
            case R.id.ll_back:
                finish();
                break;
            case R.id.next:
                // Opens the help-description page with an empty order id and the "empty" marker,
                // so the address loads unchanged, with no serviceURL parameter.
                Intent intent = new Intent(this,CustomServiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "求助说明");
                bundle.putString("url", DriverConstants.emergencyHelpDescriptionOnlineUrl);
                bundle.putString("order_id", "");
                bundle.putString("service_url", "empty");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            container.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public class PhoneJsInterface{
        Context context;
        public PhoneJsInterface(Context cxt) {
            context = cxt;
        }

        @JavascriptInterface
        public void phone(final String phoneNum) {
            PermissionHelper.requestCallPhonePermission(CustomServiceActivity.this, () -> showCallDialog(phoneNum));
        }

        /**
         * A null or empty number shows nothing. Otherwise the dialog offers to call the number or
         * to cancel, and dismisses itself either way.
         */
        private void showCallDialog(final String phone){
            if(isNotEmpty(phone)){
                WarningDialog.Builder builder = new WarningDialog.Builder(CustomServiceActivity.this);
                builder.setTitle(phone);
                builder.setPositiveButton(getString(R.string.dialog_call_phone), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PhoneUtils.callPhone(CustomServiceActivity.this, phone);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.dialog_call_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }


    private boolean isNotEmpty(String str){
        return !TextUtils.isEmpty(str);
    }

}
