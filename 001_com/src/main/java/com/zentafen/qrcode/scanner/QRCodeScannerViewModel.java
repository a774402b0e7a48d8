/*
 * Holds the scan-result LiveData the activity observes and passes each scanned string to it for
 * handling.
 */
package com.zentafen.qrcode.scanner;

import com.zentafen.basemodule.lifecycle_component.BaseViewModel;

public class QRCodeScannerViewModel extends BaseViewModel {

    private ScanResultLiveData result = new ScanResultLiveData();

    public ScanResultLiveData getResult() {
        return result;
    }

    protected void scan(String url) {
        result.handleScan(url);
    }

}
