/*
 * Binds the scan activity's views with Butter Knife. The constructor fills scannerView from the
 * inflated layout and fails if that view is absent. unbind clears the field, and a second unbind
 * throws IllegalStateException.
 */
package com.zentafen.qrcode.scanner;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.scanner.YCScannerView;

public class QRCodeScannerSampleActivity_ViewBinding implements Unbinder {
  private QRCodeScannerSampleActivity target;

  @UiThread
  public QRCodeScannerSampleActivity_ViewBinding(QRCodeScannerSampleActivity target, View source) {
    this.target = target;

    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", YCScannerView.class);
  }

  @Override
  public void unbind() {
    QRCodeScannerSampleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerView = null;
  }
}
