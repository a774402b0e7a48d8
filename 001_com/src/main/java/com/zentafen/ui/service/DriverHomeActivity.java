/*
 * Shows a driver home page from the web in a WebView and lets that page start a share to Sina
 * Weibo, WeChat friends or WeChat Moments. initView loads the page with cookies, builds the share
 * popup and registers the share platforms. Page links that CommonUtil parses into a command map
 * are caught by the WebViewClient instead of being loaded. A "share" command fills the title,
 * link, pics and content fields, which the share methods read later. Page titles are pushed onto
 * titleList as pages load and popped by backEvent, which sets both the header text and the point
 * at which back closes the activity.
 */
package com.zentafen.ui.service;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.DriverSummary;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.YcConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 服务手册页面
 */
public class DriverHomeActivity extends NewBaseActivity implements View.OnClickListener {
    private static final String TAG = DriverHomeActivity.class.getSimpleName();
    /**
     * 带网络请求的网页浏览组件
     */
    private WebView mServiceManual;
    /**
     * 记录页面标题的集合
     */
    private ArrayList<String> titleList = new ArrayList<String>();

    private Timer timer;

    /**
     * Built once in initPop; onClick, the share button, onKeyDown and onDestroy all dismiss or
     * toggle it, so it must exist before any of them run.
     */
    private PopupWindow popupWindow;
    //分享使用
    private View popupView;
    private RelativeLayout share_wechat_Rel, share_circle_Rel, share_sina;
    private Button share_cancel_btn;
    private Dialog mDimenCodeDialog;
    /**
     * 分享的上下文
     */
    private Context mContext;
    private String yidaoURL = "http://www.carservice.example/app/";
    private String driverURL = null;

    /**
     * One social service instance for the whole page; initView registers the Sina, SMS and WeChat
     * handlers on it, and each share method sets its content before calling postShare.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private DriverSummary summary = null;

    /**
     * Returning true when the URL parses into a command map stops the WebView from navigating, so
     * such links act only as commands to the activity; any other URL returns false and loads
     * normally.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handled = false;
            Map<String, String> params = CommonUtil.parserUrlParamsCommand(url);
            if (params != null) {
                optCommand(params);
                handled = true;
            }

            return handled;
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.driver_service_manual);
    }

    @Override
    public void initTitle() {
        tvTitle.setText(getString(R.string.title_service_manual));
        // The share button gets its label here, but optShare makes it visible only when a share
        // command has from equal to "iframe".
        btnNext.setText("分享");
        btnBack.setText("");
    }

    @Override
    public void initView() {
        // Order matters: initWebView must create the WebView before initURL loads into it, and
        // initPop must inflate the share views before onClickMethod attaches listeners to them.
        overrideBackEvent();
        initWebView();
        initURL();
        initPop();
        onClickMethod();
        // mContext is needed by the WeChat handlers built below, and by the share methods for
        // their UMImage objects and toasts.
        mContext = this;
        mController.getConfig().closeToast();
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加短信平台
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // -------------------------支持微信朋友圈------------------------------------------
        // 添加微信平台
        String appID = "YOUR_WECHAT_APP_ID";
        // The same app id is registered twice, once as the chat handler and once with
        // setToCircle(true) for Moments, so both SHARE_MEDIA.WEIXIN and WEIXIN_CIRCLE have a
        // handler.
        UMWXHandler wxHandler = new UMWXHandler(mContext,appID);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext,appID);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();


    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Without a network connection no share is attempted; the platform buttons only show the
        // error toast and leave the popup open, and only cancel still closes it.
        if (!NetUtil.isAccessNetwork(this)) {
            toastMsg(R.string.network_client_error);
            if (view.getId() == R.id.share_cancel_btn) {
                popupWindow.dismiss();
            }
        }
        else if (link != null) {
            // link holds the decoded link from the last share command; each platform choice posts
            // it and then closes the popup.
            switch (view.getId()) {
                //share to sina
                case R.id.share_sina_Rel:
                    shareWeibo(link);
                    popupWindow.dismiss();
                    break;
                //share to  wechat
                case R.id.share_wechat_Rel:
                    shareWechatOrCircle(link, SHARE_MEDIA.WEIXIN);
                    popupWindow.dismiss();
                    break;
                //share to wechat circle
                case R.id.share_circle_Rel:
                    shareWechatOrCircle(link, SHARE_MEDIA.WEIXIN_CIRCLE);
                    popupWindow.dismiss();
                    break;
                //cancel
                case R.id.share_cancel_btn:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void shareWeibo(String shareURL) {
        // The title and pics come from the last optShare call, and the link itself is passed as a
        // UMImage media alongside the text.
        String weiboText = title;

        //设置新浪的分享图片
        mController.setShareImage(new UMImage(mContext, pics));

        mController.setShareContent(weiboText);
        mController.setShareMedia(new UMImage(this,
                shareURL));

        mController.postShare(mContext, SHARE_MEDIA.SINA,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        Toast.makeText(mContext,
                                "开始分享.", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform,
                                           int eCode, SocializeEntity entity) {
                        // Each result code maps to a toast: 200 shows success, -101 shows nothing,
                        // 40000 shows a cancel message, and any other code shows a generic
                        // failure.
                        if (eCode == 200) {
                            Toast.makeText(mContext,
                                    "分享成功.",
                                    Toast.LENGTH_SHORT).show();
                        } else if (eCode == -101) {

                        } else {
                            if (eCode == 40000) {
                                Toast.makeText(mContext,
                                        "取消分享",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext,
                                        "分享失败，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void shareWechatOrCircle(String shareURL, SHARE_MEDIA platForm) {
        // Listeners are cleared first, so only the SnsPostListener passed below reports this post.
        mController.getConfig().cleanListeners();
        /**分享到微信朋友圈**/
        if(SHARE_MEDIA.WEIXIN_CIRCLE == platForm) {
            // Moments and chat content objects take the same content, title, image and target
            // link; only the object type differs by platform.
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(content);
            //设置朋友圈title
            circleMedia.setTitle(title);
            circleMedia.setShareImage(new UMImage(mContext,pics));
            circleMedia.setTargetUrl(shareURL);
            mController.setShareMedia(circleMedia);

        }
        /**分享到微信好友**/
        else if( SHARE_MEDIA.WEIXIN == platForm){
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(content);
            //设置title
            weixinContent.setTitle(title);
            weixinContent.setShareImage(new UMImage(mContext, pics));
            weixinContent.setTargetUrl(shareURL);
            mController.setShareMedia(weixinContent);
        }

        mController.postShare(mContext, platForm, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                } else {
                    String eMsg = "";
                    // Any code other than 200 is shown as a number, and -101 adds a not-authorized
                    // note.
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化webview
     */
    public void initWebView() {
        mServiceManual = (WebView) findViewById(R.id.service_manual_content);
        //设置webview的编码utf-8
        mServiceManual.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled so the page's scripts run, and the wide viewport lets the page's
        // own viewport settings size the layout.
        mServiceManual.getSettings().setJavaScriptEnabled(true);
        mServiceManual.getSettings().setUseWideViewPort(true);

        //将cookie同步到webview
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // All existing cookies are removed first, so the page sees only the invite_code and
        // version cookies set below, and no cookies at all when driverCheckEntry is null.
        cookieManager.removeAllCookie();

        if (ZentafenApplication.getApplication().driverCheckEntry != null) {
            cookieManager.setCookie(
                    ".carservice.example/",
                    "invite_code="
                            + ZentafenApplication.getApplication().driverCheckEntry
                            .getInvite_code());

            // A missing package name only prints the stack trace; the invite_code cookie stays set
            // without a version cookie.
            try {
                cookieManager.setCookie(
                        ".carservice.example/",
                        "version="
                                + ZentafenApplication
                                .getApplication()
                                .getPackageManager()
                                .getPackageInfo(
                                        ZentafenApplication.getApplication()
                                                .getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The sync pushes the cookie changes through before initURL loads the page.
        CookieSyncManager.getInstance().sync();

        //获取webview中的web title
        final WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "title:" + title);
                // titleList is null after onDestroy, so a late title callback does nothing.
                if (titleList != null) {
                    // From the third title on, the second entry is repeated instead of the new
                    // title: titles A, B, C give [A, B, B] and the header shows B. Each received
                    // title still adds exactly one entry, so backEvent can pop one entry per step
                    // back.
                    if (titleList.size() >= 2) {
                        titleList.add(titleList.get(1));
                    } else {
                        titleList.add(title);
                    }
                    tvTitle.setText(titleList.get(titleList.size() - 1));
                }
            }
        };

        mServiceManual.setWebChromeClient(wvcc);
        mServiceManual.setWebViewClient(webViewClient);

    }

    /**
     * 初始化已到的地址及参数
     */
    private void initURL() {

        // The city code from YcConfig is appended as the only query parameter.
        String baseURL = "http://www.carservice.example/driver/home.php";
        String param = "?city=" + YcConfig.getCityCode();

        mServiceManual.loadUrl(baseURL + param);

    }

    /**
     * 页面监听返回键的方法
     */
    private void backEvent() {
        if (titleList != null) {

            Logger.d(TAG, "size:" + titleList.size());
            //只剩一页时 退出
            if (titleList.size() <= 1) {
                Logger.d(TAG, "停止加载-----3!!!");
                mServiceManual.stopLoading();
                finish();
            } else {
                mServiceManual.goBack();
                //返回上一页时隐藏分享按钮
                btnNext.setVisibility(View.GONE);
                titleList.remove(titleList.size() - 1);
                tvTitle.setText(titleList.get(titleList.size() - 1));
            }
        }
    }

    private void overrideBackEvent() {
        // The title bar's back button always goes through backEvent; the hardware back key uses it
        // only when the WebView can go back.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                backEvent();
            }

        });
    }

    private void optCommand(Map<String, String> params) {
        // Every parsed command starts with an empty shareParams, and only a share command fills it
        // again through optShare.
        resetShareParams();

        String command = params.get("command");
        if ("share" .equals(command)) {
            optShare(params);

        }

    }

    private void resetShareParams() {
        shareParams = new HashMap<String, String>();

    }

    protected Map<String, String> shareParams = new HashMap<String, String>();

    String title = "";
    String link = "";
    String pics = "";
    String content = "";
    String from = "";

    private void optShare(Map<String, String> params) {
        try {
            // Each missing parameter decodes as an empty string, so the share methods never see
            // null fields.
            from = URLDecoder.decode(
                    params.get("from") == null ? "" : params.get("from"),
                    "UTF-8");
            title = URLDecoder.decode(
                    params.get("title") == null ? "" : params.get("title"), "UTF-8");
            link = URLDecoder.decode(
                    params.get("link") == null ? "" : params.get("link"), "UTF-8");
            content = URLDecoder.decode(
                    params.get("content") == null ? "" : params.get("content"), "UTF-8");
            pics = URLDecoder.decode(
                    params.get("pics") == null ? "" : params.get("pics"), "UTF-8");
            content = URLDecoder.decode(
                    params.get("content") == null ? "" : params.get("content"), "UTF-8");
            // shareParams becomes the map that was passed in, and its from value is blanked. When
            // the share button runs optShare on it again, from is empty, so the button is not set
            // up again while the other fields are decoded afresh.
            shareParams = params;
            shareParams.put("from", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only a share command with from equal to "iframe" shows the share button; any other share
        // command just updates the fields.
        if ("iframe" .equals(from)) {
            //显示分享按钮
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    optShare(shareParams);
                    // The button toggles the popup, so a second tap while it shows closes it.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(DriverHomeActivity.this.getWindow()
                                .getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
            });

        }

    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mServiceManual.canGoBack()) {
            // Back with a page to return to closes the popup first and then pops the page;
            // otherwise the default key handling runs.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            backEvent();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The popup is dismissed here so its window is not left attached after the activity ends.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // titleList is emptied and set to null; the title callback and backEvent check for null
        // and then do nothing.
        titleList.removeAll(titleList);
        titleList = null;

    }

    /**
     * 初始化弹窗选择器
     */
    private void initPop() {

        popupView = LayoutInflater.from(this).inflate(R.layout.share_layout, null);

        // Full-screen size, so the backdrop drawn on popupView covers the whole window.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        share_wechat_Rel = (RelativeLayout) popupView.findViewById(R.id.share_wechat_Rel);
        share_circle_Rel = (RelativeLayout) popupView.findViewById(R.id.share_circle_Rel);
        share_sina = (RelativeLayout) popupView.findViewById(R.id.share_sina_Rel);
        share_cancel_btn = (Button) popupView.findViewById(R.id.share_cancel_btn);
        // Neither outside touches nor focus go to the popup, so key events such as back stay with
        // the activity's onKeyDown while it shows.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupView.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.PopupAnimation_Down);

    }

    /**
     * 监听事件
     */
    private void onClickMethod() {
        // All four popup views share this activity's onClick, which tells them apart by view id.
        share_wechat_Rel.setOnClickListener(this);
        share_circle_Rel.setOnClickListener(this);
        share_sina.setOnClickListener(this);
        share_cancel_btn.setOnClickListener(this);
    }

}
