/*
 * Shows the driver upgrade page in a WebView and ties its links and the back button to native
 * screens. initView sets the back handler, sets up the WebView, then builds the start URL from the
 * config base, the invite code in ZentafenApplication.driverCheckEntry and the city code. If there
 * is no network or no invite code, a toast is shown and the activity closes. Links that parse to a
 * command map are handled natively instead of loaded. The lifecycle overrides report each
 * transition to the networkbench monitoring engine before calling super.
 */
package com.zentafen.ui.myyidao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.ui.view.YCAlertDialog;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.NetUtil;
import com.zentafen.util.YcConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 司机升级
 */
@NBSInstrumented
public class ExaminationUpgradeActivity extends NewBaseActivity implements
        TraceFieldInterface {
    private static final String TAG = ExaminationUpgradeActivity.class
            .getSimpleName();
    private WebView mExaminationUpgradeMv;
    private Context mContext;
    private ArrayList<String> titleList = new ArrayList<String>();
    private String baseURL;
    /**
     * Replaced with a new empty map by resetShareParams at the start of every intercepted command.
     */
    protected Map<String, String> shareParams = new HashMap<String, String>();


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_examination_upgrade);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("我要升级");
    }

    @Override
    public void initView() {
        // Set first because initUrl uses it for the network check and toasts.
        mContext = this;
        overrideBackEvent();
        // Must run before initUrl, which calls loadUrl on the WebView field that initWebView
        // assigns.
        initWebView();
        initUrl();
    }

    private void initUrl() {
        if (!NetUtil.isAccessNetwork(mContext)) {
            CommonUtil.toastMsg(mContext, R.string.net_error);
            finish();
        } else {
            // 组装URL
            baseURL = ZentafenConfig.URL_DRIVER_UPDATE;
            // For invite code "A1" and city code "0101" the loaded URL is baseURL + "A1" +
            // "&city=0101".
            String param = "&city=" + YcConfig.getCityCode();
            DriverCheckEntry driverCheckEntry = ZentafenApplication.driverCheckEntry;
            // A missing check entry or invite code shows the same network error toast as having no
            // network, then closes.
            if (driverCheckEntry != null && driverCheckEntry.getInvite_code() != null) {
                // 加载URL
                mExaminationUpgradeMv.loadUrl(baseURL + driverCheckEntry.getInvite_code() + param);
            } else {
                CommonUtil.toastMsg(mContext, R.string.net_error);
                finish();
            }
        }
    }

    private void overrideBackEvent() {
        // Replaces the base class back button handler so that presses go through backEvent,
        // wrapped in the networkbench enter and exit calls.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                backEvent();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initWebView() {
        mExaminationUpgradeMv = (WebView) findViewById(R.id.examinationupgrade_wv);
        mExaminationUpgradeMv.getSettings().setDefaultTextEncodingName("UTF-8");
        mExaminationUpgradeMv.getSettings().setJavaScriptEnabled(true);
        // 禁用 searchBoxJavaBridge_
        mExaminationUpgradeMv
                .removeJavascriptInterface("searchBoxJavaBridge_");
        // 禁用 accessibility
        mExaminationUpgradeMv.removeJavascriptInterface("accessibility");
        // 禁用 accessibilityTraversal
        mExaminationUpgradeMv
                .removeJavascriptInterface("accessibilityTraversal");
        mExaminationUpgradeMv.getSettings().setUseWideViewPort(true);
        // The webViewClient field is set by its initializer when the activity is constructed, so
        // it is non-null here.
        mExaminationUpgradeMv.setWebViewClient(webViewClient);
        // setMixedContentMode exists only from API 21. The mode lets http images and media load
        // inside https pages, but not http scripts.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mExaminationUpgradeMv.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL; a null map leaves loading to
            // the WebView.
            boolean needParse = false;
            Map<String, String> map = CommonUtil
                    .parserUrlParamsCommand(url);
            if (map != null) {
                needParse = true;
                optCommand(map);
            }
            return needParse;
        }
    };

    private void optCommand(Map<String, String> map) {

        // Runs before the command is read, so every intercepted URL starts with empty share
        // params.
        resetShareParams();

        // A missing command gives null, which fails the equals check below and does nothing more.
        String command = map.get("command");

        // 打开个人信息页面
        if ("userEdit".equals(command)) {
            // Finishing after the start takes this page off the stack, so back from the profile
            // screen does not return here.
            Intent it = new Intent(this, MyInformationActivity.class);
            startActivity(it);
            finish();
        }
    }

    private void resetShareParams() {
        shareParams = new HashMap<String, String>();
    }

    /**
     * Branches on the current page URL. The host check comes first, so a URL that matches both it
     * and baseURL gets the dialog.
     */
    private void backEvent() {
        String url = mExaminationUpgradeMv.getUrl();
        if (url != null && url.contains("www.sojump.com")) {
            YCAlertDialog.Builder builder = new YCAlertDialog.Builder(
                    ExaminationUpgradeActivity.this);
            // The message warns that going back will lose the answers already selected and asks
            // whether to go back.
            builder.setMessage("返回将无法保存已选的答案,是否返回？");
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the confirm button leaves the page; cancel just closes the
                            // dialog.
                            mExaminationUpgradeMv.goBack();
                            btnNext.setVisibility(View.GONE);
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else if (url != null && url.contains(baseURL) ) {
            mExaminationUpgradeMv.stopLoading();
            finish();
        } else {
            mExaminationUpgradeMv.goBack();
            // btnNext is hidden whenever the WebView moves back, in this branch and in the
            // dialog's confirm button.
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * nbs 检测用的方法 请忽略
     * */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reports the event with the class name before super runs, as each hook below does.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(
                this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(
                this.getClass().getName());
        super.onStop();
    }
}
