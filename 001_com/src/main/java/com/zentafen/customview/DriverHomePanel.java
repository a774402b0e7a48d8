/*
 * Shows the driver home screen by holding the entrance, banner, service, advertising and notice
 * sections that are found once the layout is inflated. onFinishInflate looks these sections up and
 * hides most of them, so it must run before any other method. setData then fills them from the
 * shared DriverHomeEntry instance. The host forwards its resume, pause and destroy calls to the
 * banner, and routes notification changes to the notice view.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zentafen.R;
import com.zentafen.model.DriverHomeEntry;
import com.zentafen.model.NotificationEntry;

public class DriverHomePanel extends LinearLayout {

    private DriverHomeBannerView lay_driver_home_banner;
    private DriverHomeEntranceView lay_driver_home_entrance;
    private LinearLayout lay_driver_home_top_panel;
    private DriverHomeServiceView lay_driver_home_service;
    private DriverHomeAdvertisingView lay_driver_home_advertising;

    private LinearLayout lay_driver_home_service_more;

    private DriverHomeNoticeView lay_driver_home_notice;

    public DriverHomePanel(Context context) {
        super(context);
    }

    /**
     * The argument is only checked for null; each section reads its data from
     * DriverHomeEntry.getInstance(). A null argument leaves every section as it was, which after
     * inflation means hidden.
     */
    public void setData(DriverHomeEntry driverHomeEntry) {
        if (driverHomeEntry != null) {
            lay_driver_home_entrance.setData(DriverHomeEntry.getInstance().getDriverHomeEntranceEntries());
            lay_driver_home_banner.setData(DriverHomeEntry.getInstance().getDriverHomeBannerEntry());

            // Visibility is read after both setData calls, so it reflects what those calls left.
            // The top panel is hidden only when both the entrance and the banner are GONE; if
            // either one shows, the panel is visible.
            lay_driver_home_top_panel.setVisibility(lay_driver_home_entrance.getVisibility() == View.GONE &&
                    lay_driver_home_banner.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            lay_driver_home_service.setData(DriverHomeEntry.getInstance().getDriverHomeServiceEntries());

            lay_driver_home_advertising.setData(DriverHomeEntry.getInstance().getDriverHomeAdvertisingEntry());
        }
    }

    /**
     * Only the banner takes part in the lifecycle calls, so the host must forward onResume,
     * onPause and onDestroy for it to follow the screen.
     */
    public void onResume() {
        lay_driver_home_banner.onResume();
    }

    public void onPause() {
        lay_driver_home_banner.onPause();
    }

    public void onDestroy() {
        lay_driver_home_banner.onDestroy();
    }

    public DriverHomePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverHomePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lay_driver_home_top_panel = ((LinearLayout) findViewById(R.id.lay_driver_home_top_panel));
        // Every section except the notice starts hidden, so nothing empty shows before the first
        // setData.
        lay_driver_home_top_panel.setVisibility(View.GONE);
        lay_driver_home_entrance = ((DriverHomeEntranceView) findViewById(R.id.lay_driver_home_entrance));
        lay_driver_home_entrance.setVisibility(View.GONE);
        lay_driver_home_banner = ((DriverHomeBannerView) findViewById(R.id.lay_driver_home_banner));
        lay_driver_home_banner.setVisibility(View.GONE);
        lay_driver_home_service = ((DriverHomeServiceView) findViewById(R.id.lay_driver_home_service));
        lay_driver_home_service.setVisibility(View.GONE);
        lay_driver_home_advertising = ((DriverHomeAdvertisingView) findViewById(R.id.lay_driver_home_advertising));
        lay_driver_home_advertising.setVisibility(View.GONE);

        lay_driver_home_service_more = ((LinearLayout) findViewById(R.id.lay_driver_home_service_more));

        lay_driver_home_notice = ((DriverHomeNoticeView) findViewById(R.id.lay_driver_home_notice));
    }

    /**
     * True only while the window holding this panel is VISIBLE. Hidden windows, and a panel not
     * yet attached to a window, give false.
     */
    public boolean isValidate() {
        return getWindowVisibility() == VISIBLE;
    }

    public void setNotificationData(NotificationEntry notificationEntry, long max, boolean isAnimation) {
        // The null check keeps notification calls harmless when the layout has no notice view.
        if (lay_driver_home_notice != null) {
            lay_driver_home_notice.addNewNotification(notificationEntry, max, isAnimation);
        }
    }

    public void clearNotification() {
        if (lay_driver_home_notice != null) {
            lay_driver_home_notice.clearNotification();
        }
    }
}
