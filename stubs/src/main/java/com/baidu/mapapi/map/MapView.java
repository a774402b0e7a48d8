// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout holding a BaiduMap (overlays and camera); touches go to the map's listeners, nothing is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Only stores the flag; this stub has no zoom buttons, unlike the Baidu SDK, which shows or
     * hides them.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty here, as is onPause; the Baidu SDK resumes and pauses map rendering in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouch(event) || super.onTouchEvent(event);
    }

    void addInfoWindowView(InfoWindow window) {
        View shown = window.view;
        if (shown == null) {
            android.widget.ImageView image = new android.widget.ImageView(getContext());
            if (window.bitmap != null) {
                image.setImageBitmap(window.bitmap.getBitmap());
            }
            shown = image;
        }
        if (window.listener != null) {
            final InfoWindow.OnInfoWindowClickListener listener = window.listener;
            shown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
        window.shownView = shown;
        addView(shown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(InfoWindow window) {
        if (window.shownView != null) {
            removeView(window.shownView);
            window.shownView = null;
        }
    }
}
