/*
 * Turns a scanned string into screen events. An http or https link under one of two scan-pay
 * host-and-path prefixes is checked over the network. A loading event goes out first, and the
 * reply then yields an event that opens the scanned link on success or the bundled result page
 * otherwise. Any other text yields a single event that opens the bundled page directly.
 */
package com.zentafen.qrcode.scanner;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.basemodule.lifecycle_component.ThreadSafeLiveData;
import com.zentafen.oauth.NR;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class ScanResultLiveData extends ThreadSafeLiveData<ScanEvent> {

    private static final String TAG = "b";

    private static final String WEB_SCAN_RESULT_URL = "file:///android_asset/qrcode/qrcode_scan_result.html";
    private static final String SCAN_PAY_URL_PART1 = "h5.ridehail.example/Driver/scanPay/";
    private static final String SCAN_PAY_URL_PART2 = "h5.ridehail-biz.example/Driver/scanPay/";

    /**
     * This one instance is reused for the loading and direct-open events, so its fields are
     * overwritten on each scan. The network callbacks create fresh events instead.
     */
    private ScanEvent event = ScanEvent.create();

    /**
     * 生命周期可感知组件
     *
     * @param owner    the {@code LifecycleOwner} which controls the observer
     * @param observer the observer that will receive the events
     */
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<ScanEvent> observer) {
        super.observe(owner, observer);
    }

    public void handleScan(String url) {
        if (isScanPayUrl(url)) {
            queryPayUrl(url);
        } else {
            event.type = 3;
            event.url = WEB_SCAN_RESULT_URL;
            dispatchValue(event);

        }
    }

    private void queryPayUrl(final String url) {
        String urlEncode = null;
        try {
            // The query parameter carries the UTF-8 encoded scanned URL, and if encoding fails the
            // raw URL is sent.
            urlEncode = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String scannedUrl = url;
        // Loading is dispatched before the request starts, so the dialog is already up while the
        // check runs.
        event.type = 1;
        dispatchValue(event);

        NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {

        }) {

            @Override
            public void onResultWithBody(JSONObject result, String body) {
                super.onResultWithBody (result, body);
                // Only a reply with top-level code 200 and msg.ret_code 200 opens the scanned
                // link. Any other code, a null result or a request error shows the result page
                // instead.
                if (result != null && result.optInt ("code") == 200) {
                    if (result.optJSONObject ("msg").optInt ("ret_code") == 200) {
                        postRedirect (scannedUrl);
                    } else {
                        postScanResultPage ();
                    }
                } else {
                    postScanResultPage ();
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                super.onErrorWithMessage (error);
                postScanResultPage ();
            }
        };

        request.setUrl (DriverConstants.driverScanCheckUrl).addParam ("url", urlEncode != null ? urlEncode : url)
            .setMethod (NR.Method.GET).start ();
    }

    private void postRedirect(String url) {
        ScanEvent redirectEvent = ScanEvent.create();
        redirectEvent.type = 2;
        redirectEvent.url = url;
        redirectEvent.keepOpen = true;
        dispatchValue(redirectEvent);
    }

    private void postScanResultPage() {
        ScanEvent resultEvent = ScanEvent.create();
        resultEvent.type = 2;
        resultEvent.url = WEB_SCAN_RESULT_URL;
        resultEvent.keepOpen = false;
        dispatchValue(resultEvent);
    }


    private boolean isScanPayUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Text with no scheme or a non-web scheme is never treated as a scan-pay link.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        // Only the host is lowercased, so a host written in capitals still matches, but a path of
        // /driver/scanpay/ does not match the /Driver/scanPay/ prefix.
        String hostAndPath = host.toLowerCase(Locale.US) + path;
        return hostAndPath.startsWith(SCAN_PAY_URL_PART1) || hostAndPath.startsWith(SCAN_PAY_URL_PART2);
    }
}
