/*
 * Maps WebView progress values onto stages: 0 resets, 1 to 10 starts, 11 to 94 updates, and 95 or
 * more updates and then hides the display. The stage hooks are empty here and can be overridden.
 * setDisplay must be called before a final value arrives, because finishProgress calls hide on the
 * display.
 */
package com.zentafen.webview.core;

import android.webkit.WebView;

public class ProgressController implements ProgressListener {
    private ProgressDisplay display;

    public void finishProgress() {
        hideProgress();
    }

    public void hideProgress() {
        display.hide();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Example: 50 calls onProgressUpdate(50) only, while 100 calls onProgressUpdate(100) and
        // then hides; a negative value would also land in the last branch.
        if (newProgress == 0) {
            onProgressReset();
        } else if (newProgress > 0 && newProgress <= 10) {
            onProgressStart();
        } else if (newProgress > 10 && newProgress < 95) {
            onProgressUpdate(newProgress);
        } else {
            onProgressUpdate(newProgress);
            finishProgress();
        }
    }

    public void onProgressUpdate(int percent) {

    }

    public void onProgressStart() {

    }

    public void onProgressReset() {

    }

    public ProgressController setDisplay(ProgressDisplay display) {
        this.display = display;
        return this;
    }

    @Override
    public ProgressDisplay getDisplay() {
        return display;
    }
}
