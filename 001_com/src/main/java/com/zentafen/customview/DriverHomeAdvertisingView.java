/*
 * A home-screen advertising card built from an inflated layout. onFinishInflate binds the title,
 * subtitle and image views and registers the card as its own click listener. setData hides the
 * card for null, otherwise fills the texts, loads the picture, and stores the entry as the view's
 * tag. A click reads that tag back, logs an analytics event and opens the entry's link in
 * CommonWebViewActivity, or shows a data error toast.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zentafen.model.DriverHomeAdvertisingEntry;

public class DriverHomeAdvertisingView extends LinearLayout implements View.OnClickListener{

    private ImageView img_driver_home_advertising;
    private TextView tv_driver_home_advertising_top;
    private TextView tv_driver_home_advertising_bottom;

    /**
     * Images are cached in memory and on disk and stretched to the view, with the same default
     * drawable shown while loading and on failure.
     */
    private DisplayImageOptions options =  new DisplayImageOptions.Builder()
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true)
            .showImageOnFail(R.drawable.bg_driver_home_ddvertising_default)
            .showImageOnLoading(R.drawable.bg_driver_home_ddvertising_default).build();

    public DriverHomeAdvertisingView(Context context) {
        super(context);
    }

    public DriverHomeAdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverHomeAdvertisingView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_driver_home_advertising_top = (TextView) findViewById(R.id.tv_driver_home_advertising_top);
        tv_driver_home_advertising_bottom = (TextView) findViewById(R.id.tv_driver_home_advertising_bottom);
        img_driver_home_advertising = (ImageView) findViewById(R.id.img_driver_home_advertising);

        // Only this view is registered, so onClick always receives the card itself and its tag set
        // by setData.
        setOnClickListener(this);
    }

    public void setData(DriverHomeAdvertisingEntry driverHomeAdvertisingEntry) {
        if (driverHomeAdvertisingEntry == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        setTag(driverHomeAdvertisingEntry);

        tv_driver_home_advertising_top.setText(driverHomeAdvertisingEntry.getMetadata_title());
        tv_driver_home_advertising_bottom.setText(driverHomeAdvertisingEntry.getMetadata_subtitle());
        // An empty picture address skips loading, leaving whatever the image view showed before.
        if (!TextUtils.isEmpty(driverHomeAdvertisingEntry.getPic())) {
            ImageLoader.getInstance().displayImage(driverHomeAdvertisingEntry.getPic(), img_driver_home_advertising, options);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Before setData, or when it was given null, the tag is absent and the click ends in the
        // error toast.
        DriverHomeAdvertisingEntry driverHomeAdvertisingEntry = (DriverHomeAdvertisingEntry) v.getTag();
        if (driverHomeAdvertisingEntry != null
                && !TextUtils.isEmpty(driverHomeAdvertisingEntry.getPic_href())) {
            MobclickAgent.onEvent(getContext(),
                    "czga_" + driverHomeAdvertisingEntry.getMetadata_id());
            Intent intent = CommonWebViewActivity.newIntent(getContext(),
                    driverHomeAdvertisingEntry.getPic_href(), driverHomeAdvertisingEntry.getMetadata_title());
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ZentafenApplication.getApplication().startActivity(intent);
        } else {
            Toast.makeText(getContext(),
                    R.string.txt_data_error,
                    Toast.LENGTH_SHORT).show();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
