/*
 * Shows one insurance company as a tile with a logo and a name, and sends taps on the tile to the
 * hosting InsureMainActivity. onFinishInflate looks up the two child views, so the tile must come
 * from a layout holding those ids before setData is called. setData keeps the entry, and onClick
 * later passes that same entry to openInsureInfo.
 */
package com.zaldanix.insure.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldanix.insure.activity.InsureMainActivity;
import com.zaldanix.insure.bean.InsureCompanyEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;

public class InsureCompanyItemView extends RelativeLayout implements View.OnClickListener{
    private ImageView logoView;
    private TextView titleView;
    /**
     * The logo is cached in memory and on disk and stretched to the view's exact size. One default
     * icon is shown both while loading and when loading fails.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.icon_default_6_0)
            .showImageOnLoading(R.drawable.icon_default_6_0).build();
    /**
     * Holds the entry last passed to setData, which may be null; onClick hands it to the activity
     * as it is.
     */
    private InsureCompanyEntry entry;
    public InsureCompanyItemView(Context context) {
        super(context);
    }
    public InsureCompanyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public InsureCompanyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logoView = (ImageView)findViewById(R.id.img_insure_company_item);
        titleView = (TextView)findViewById(R.id.tv_insure_company_item_title);
        // The whole tile is the click target, not just the logo or the title.
        setOnClickListener(this);
    }
    public void setData(InsureCompanyEntry entry){
        this.entry = entry;
        if (entry == null){
            // INVISIBLE keeps the tile's space in its parent, so the other tiles keep their
            // places.
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(entry.getName());
        // If the URL is empty, no load starts and the ImageView keeps whatever drawable it already
        // shows.
        if (!TextUtils.isEmpty(entry.getLog_url())){
            ImageLoader.getInstance().displayImage(entry.getLog_url(), logoView, imageOptions);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing unless the view's context is an InsureMainActivity.
        if (getContext() != null && getContext() instanceof InsureMainActivity){
            ((InsureMainActivity)getContext()).openInsureInfo(entry);
        }
    }
}
