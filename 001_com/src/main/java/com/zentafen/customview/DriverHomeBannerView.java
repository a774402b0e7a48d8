/*
 * A home-screen banner that hosts a RollHeaderView carousel. The owner forwards lifecycle calls so
 * auto-rolling starts in onResume and stops in onPause and onDestroy. setData hides the banner for
 * a null entry or an empty item list; otherwise it stores the entry's show time in a shared static
 * and passes the items to the carousel. Clicking a carousel item opens its link in
 * CommonWebViewActivity, or shows a data error toast when the link is empty.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zentafen.customview.carousel.RollHeaderView;
import com.zentafen.model.DriverHomeBannerEntry;
import com.zentafen.model.DriverHomeBannerItemEntry;

import java.util.List;

public class DriverHomeBannerView extends RelativeLayout implements View.OnClickListener{

    public static final int DEFAULT_INTERVAL_TIME_IN_SECOND = 3;
    /**
     * Public and static, so every banner instance shares one value; it starts at 3 and is
     * overwritten by each setData that has items.
     */
    public static int updateIntervalTimeInSecond = DEFAULT_INTERVAL_TIME_IN_SECOND;

    private RollHeaderView lay_driver_home_header_view;

    public DriverHomeBannerView(Context context) {
        super(context);
    }

    public DriverHomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverHomeBannerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onResume() {
        // The carousel field is set only in onFinishInflate, so these lifecycle methods require
        // the view to have been inflated from XML first.
        lay_driver_home_header_view.startAutoRoll();
    }

    public void onPause() {
        lay_driver_home_header_view.stopAutoRoll();
    }

    public void onDestroy(){
        lay_driver_home_header_view.stopAutoRoll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lay_driver_home_header_view = (RollHeaderView) findViewById(R.id.lay_driver_home_header_view);
        lay_driver_home_header_view
                .setOnHeaderViewClickListener(new RollHeaderView.OnHeaderClickListener() {

                    @Override
                    public void onItemClick(DriverHomeBannerItemEntry driverHomeBannerEntry) {
                        if (driverHomeBannerEntry != null
                                && !TextUtils.isEmpty(driverHomeBannerEntry.getPic_href())) {
                            Intent intent = CommonWebViewActivity.newIntent(getContext(),
                                    driverHomeBannerEntry.getPic_href());
                            // NEW_TASK is needed because the activity is started from the
                            // application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ZentafenApplication.getApplication().startActivity(intent);
                        } else {
                            Toast.makeText(getContext(),
                                    R.string.txt_data_error,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    public void setData(DriverHomeBannerEntry driverHomeBannerEntry) {

        if (driverHomeBannerEntry == null) {
            setVisibility(View.GONE);
            return;
        }
        List<DriverHomeBannerItemEntry> listData = driverHomeBannerEntry.getDriverHomeBannerItemEntries();
        if (listData == null || listData.size() == 0) {

            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // Copied before the carousel gets its data, so the new interval is in place when setData
        // reaches it.
        updateIntervalTimeInSecond = driverHomeBannerEntry.getShow_times();

        // When the view was not inflated the banner is still made visible, but no items are shown.
        if(lay_driver_home_header_view != null){
            lay_driver_home_header_view.setData(listData);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only a view with id lay_banner whose tag holds an item entry is handled; other ids just
        // pass through the tracing calls.
        switch (v.getId()) {
            case R.id.lay_banner:
                DriverHomeBannerItemEntry driverHomeBannerEntry = (DriverHomeBannerItemEntry) v.getTag();
                if (driverHomeBannerEntry != null
                        && !TextUtils.isEmpty(driverHomeBannerEntry.getPic_href())) {
                    // The event id is "banner_" plus the item's metadata id, then the link opens
                    // as in the carousel listener.
                    MobclickAgent.onEvent(getContext(),
                            "banner_" + driverHomeBannerEntry.getMetadata_id());
                    Intent intent = CommonWebViewActivity.newIntent(getContext(),
                            driverHomeBannerEntry.getPic_href());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZentafenApplication.getApplication().startActivity(intent);
                } else {
                    Toast.makeText(getContext(),
                            R.string.txt_data_error,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
