/*
 * A ProgressBar that serves as the ProgressDisplay. show and hide switch between VISIBLE and GONE,
 * so a hidden bar takes no layout space. WebLayout adds it centered over the page when progress is
 * enabled.
 */
package com.zentafen.webview.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class WebProgress extends ProgressBar implements ProgressDisplay {
    public WebProgress(Context context) {
        super(context);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }
}
