/*
 * Map bubble view. Each of the three constructors runs the same setup: it inflates the bubble
 * layout into this LinearLayout and keeps references to its title text and icon image.
 */
package com.zentafen.ui.routeplanning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

/**
 * 地图气泡
 */
public class OverlayMapView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;

    public OverlayMapView(Context context) {
        super(context);
        initView();
    }

    public OverlayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OverlayMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing this with attachToRoot true places the inflated views inside this layout, so the
        // findViewById calls below search that content.
        LayoutInflater.from(getContext()).inflate(R.layout.pop_overlay_map_view, this, true);
        titleView = (TextView) findViewById(R.id.route_txt_title);
        iconView = (ImageView) findViewById(R.id.route_image_icon);
    }
}
