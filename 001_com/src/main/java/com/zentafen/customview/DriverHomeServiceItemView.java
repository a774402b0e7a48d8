/*
 * Shows one service entry as a picture with a title and subtitle, meant to be inflated from a
 * layout that contains the three child ids. onFinishInflate looks up the children, so setData
 * works only after inflation. setData fills the texts and either starts a picture load through the
 * shared ImageLoader or falls back to the default icon.
 */
package com.zentafen.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;
import com.zentafen.model.DriverHomeServiceEntry;

public class DriverHomeServiceItemView extends RelativeLayout {

    /**
     * These stay null unless the view is inflated from XML, since only onFinishInflate assigns
     * them.
     */
    private ImageView img_driver_home_service_item;
    private TextView tv_driver_home_service_item_title;
    private TextView tv_driver_home_service_item_sub_title;

    public DriverHomeServiceItemView(Context context) {
        super(context);
    }

    /**
     * Cached in memory and on disk, stretched to fill the view, with the default icon shown while
     * loading and on failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.icon_default_6_0)
            .showImageOnLoading(R.drawable.icon_default_6_0)
            .build();

    public DriverHomeServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverHomeServiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        img_driver_home_service_item = ((ImageView) findViewById(R.id.img_driver_home_service_item));
        tv_driver_home_service_item_title = ((TextView) findViewById(R.id.tv_driver_home_service_item_title));
        tv_driver_home_service_item_sub_title = ((TextView) findViewById(R.id.tv_driver_home_service_item_sub_title));
    }

    public void setData(DriverHomeServiceEntry driverHomeServiceEntry) {
        if (driverHomeServiceEntry == null) {
            // INVISIBLE, not GONE, so the item still takes its space in the parent.
            setVisibility(INVISIBLE);
            return;
        }
        // Undoes an earlier hide from a null entry.
        setVisibility(VISIBLE);
        tv_driver_home_service_item_title.setText(driverHomeServiceEntry.getMetadata_title());
        tv_driver_home_service_item_sub_title.setText(driverHomeServiceEntry.getMetadata_subtitle());
        // With no picture URL no load starts, and the ImageView shows the default icon.
        if (!TextUtils.isEmpty(driverHomeServiceEntry.getPic())) {
            ImageLoader.getInstance().displayImage(driverHomeServiceEntry.getPic(), img_driver_home_service_item, options);
        } else {
            // Cancelling first stops a pending load for an earlier entry from replacing the
            // default icon once it finishes.
            ImageLoader.getInstance().cancelDisplayTask(img_driver_home_service_item);
            img_driver_home_service_item.setImageResource(R.drawable.icon_default_6_0);
        }
    }
}
