/*
 * Shows a row of up to four service tiles and a "more" button, and handles taps on all of them
 * with a single click listener. onFinishInflate binds the tiles and the listener. setData fills
 * the tiles from a list and stores each entry as the tile's tag. onClick later reads that tag to
 * open the entry's link in a web view, or opens the car owner screen when "more" is tapped. Each
 * tap is also reported as an analytics event.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zentafen.model.DriverHomeServiceEntry;
import com.zaldanix.common.activity.CarOwnerActivity;

import java.util.List;

public class DriverHomeServiceView extends LinearLayout implements View.OnClickListener {

    private LinearLayout lay_driver_home_service_more;

    private DriverHomeServiceItemView lay_item_driver_home_service_first;
    private DriverHomeServiceItemView lay_item_driver_home_service_second;
    private DriverHomeServiceItemView lay_item_driver_home_service_third;
    private DriverHomeServiceItemView lay_item_driver_home_service_forth;

    private static final int MAX_COUNT = 4;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisc(true)
            .build();

    public DriverHomeServiceView(Context context) {
        super(context);
    }

    public DriverHomeServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverHomeServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lay_driver_home_service_more = ((LinearLayout) findViewById(R.id.lay_driver_home_service_more));
        lay_driver_home_service_more.setOnClickListener(this);

        lay_item_driver_home_service_first = ((DriverHomeServiceItemView) findViewById(R.id.lay_item_driver_home_service_first));
        lay_item_driver_home_service_first.setOnClickListener(this);
        lay_item_driver_home_service_second = ((DriverHomeServiceItemView) findViewById(R.id.lay_item_driver_home_service_second));
        lay_item_driver_home_service_second.setOnClickListener(this);
        lay_item_driver_home_service_third = ((DriverHomeServiceItemView) findViewById(R.id.lay_item_driver_home_service_third));
        lay_item_driver_home_service_third.setOnClickListener(this);
        lay_item_driver_home_service_forth = ((DriverHomeServiceItemView) findViewById(R.id.lay_item_driver_home_service_forth));
        lay_item_driver_home_service_forth.setOnClickListener(this);
    }

    /**
     * A null or empty list hides the whole row. Otherwise only list positions 0 to 3 are used, and
     * any later entries are ignored.
     */
    public void setData(List<DriverHomeServiceEntry> listData) {
        if (listData == null || listData.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Each slot has its own try block. A short list makes get(i) throw, and that slot is then
        // cleared to INVISIBLE while the slots before it stay filled. For example, a list of two
        // fills the first and second tiles and blanks the third and fourth.
        try {
            lay_item_driver_home_service_first.setData(listData.get(0));
            // The tag carries the entry to onClick, which reads it back to decide what to open.
            lay_item_driver_home_service_first.setTag(listData.get(0));
        } catch (Exception e) {
            lay_item_driver_home_service_first.setData(null);
        }
        try {
            lay_item_driver_home_service_second.setData(listData.get(1));
            lay_item_driver_home_service_second.setTag(listData.get(1));
        } catch (Exception e) {
            lay_item_driver_home_service_second.setData(null);
        }
        try {
            lay_item_driver_home_service_third.setData(listData.get(2));
            lay_item_driver_home_service_third.setTag(listData.get(2));
        } catch (Exception e) {
            lay_item_driver_home_service_third.setData(null);
        }
        try {
            lay_item_driver_home_service_forth.setData(listData.get(3));
            lay_item_driver_home_service_forth.setTag(listData.get(3));
        } catch (Exception e) {
            lay_item_driver_home_service_forth.setData(null);
        }
    }

    @Override
    public void onClick(View view) {
        // The enter and exit trace calls bracket the whole handler. The break statements inside
        // the switch still reach the exit call at the end.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.lay_driver_home_service_more:
                MobclickAgent.onEvent(getContext(), "czfw_gd");
                Intent intent = new Intent(getContext(), CarOwnerActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZentafenApplication.getApplication().startActivity(intent);
                break;
            case R.id.lay_item_driver_home_service_first:
            case R.id.lay_item_driver_home_service_second:
            case R.id.lay_item_driver_home_service_third:
            case R.id.lay_item_driver_home_service_forth:
                DriverHomeServiceEntry driverHomeServiceEntry = (DriverHomeServiceEntry) view.getTag();
                // A tile without an entry or without a link gives a data error toast instead of
                // opening an empty page.
                if (driverHomeServiceEntry == null || TextUtils.isEmpty(driverHomeServiceEntry.getPic_href())) {
                    Toast.makeText(getContext(), R.string.txt_data_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The analytics event name is made from the entry's metadata id. For example, an
                // id of 12 gives "icon_12".
                MobclickAgent.onEvent(getContext(), "icon_" + driverHomeServiceEntry.getMetadata_id());
                intent = CommonWebViewActivity.newIntent(
                        getContext(),
                        driverHomeServiceEntry.getPic_href(),
                        driverHomeServiceEntry.getMetadata_title());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZentafenApplication.getApplication().startActivity(intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
