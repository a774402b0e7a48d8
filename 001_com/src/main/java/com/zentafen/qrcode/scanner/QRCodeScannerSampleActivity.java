/*
 * Runs the camera scan screen. The scanner view reports decoded text, which goes through the view
 * model once, and the activity reacts to the scan events it then observes. The view model's
 * LiveData first emits a loading event and then an event carrying the page to open. On either open
 * event the activity starts that web page and finishes. A static flag keeps launch from stacking a
 * second copy while one exists, and the scanner runs only between onResume and onPause.
 */
package com.zentafen.qrcode.scanner;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.scanner.YCScannerView;
import com.zentafen.webview.CarOwnersWebActivity;

public class QRCodeScannerSampleActivity extends NewBaseActivity implements Observer<ScanEvent> {

    private static final String TAG = "QRCodeScannerSampleActivity";

    /**
     * 是否已启动，防止重复打开；应通过QRCodeScannerSampleActivity.launch()来启动
     */
    private static boolean launched;

    @BindView(R.id.scanner_view)
    YCScannerView scannerView;

    /**
     * Set on the first non-empty result and never cleared here, so later results are ignored for
     * the rest of this screen's life.
     */
    private boolean scanInProgress = false;

    private QRCodeScannerViewModel viewModel;

    @Override
    public void onChanged(@Nullable ScanEvent event) {
        handleEvent(event);
    }

    @Override
    public void initParams() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_qrcode_scanner_sample);
        ButterKnife.bind (this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        launched = false;
    }

    @Override
    public void initView() {
        backText.setVisibility(View.GONE);
        titleText.setText(R.string.qrcode_scanner_title);
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);

        scannerView.setFlashEnabled(false);
        // The view model is scoped to this activity, and observing with the activity as owner
        // delivers events only while it is started.
        viewModel = ViewModelProviders.of(this).get(QRCodeScannerViewModel.class);
        viewModel.getResult().observe(this, this);

        //扫描结果监听
        scannerView.setScanResultListener(this::submitScan);
    }

    private void submitScan(String text) {
        // Null or empty text is dropped without setting the flag, and accepted text is trimmed
        // before the view model sees it.
        if (!scanInProgress && !TextUtils.isEmpty(text)) {
            scanInProgress = true;
            viewModel.scan(text.trim());
        }
    }

    public static void launch(final Context context) {
        // Posting to the main looper lets callers on any thread launch the screen, while the flag
        // is only read and written on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> QRCodeScannerSampleActivity.launchNow(context));
    }

    private static void launchNow(Context context) {
        if (!launched) {
            launched = true;
            Intent intent = new Intent(context, QRCodeScannerSampleActivity.class);
            context.startActivity(intent);
        }
    }

    public void handleEvent(@Nullable ScanEvent event) {
        // Type 1 shows the loading dialog. Type 2 closes it before opening the URL, and type 3
        // opens the URL directly. Both opening cases finish this screen.
        switch (event.type) {
            case 1:
                LoadingDialogHelper.showLoading (this);
                break;
            case 2:
                LoadingDialogHelper.dismissLoading ();
                CarOwnersWebActivity.start (this, event.url, false);
                finish ();
                break;
            case 3:
                CarOwnersWebActivity.start (this, event.url, false);
                finish ();
                break;
            default:
                break;
        }
    }

}
