/*
 * Shows one promotional block with a title, a subtitle and a picture, and opens its link in
 * CarOwnersWebActivity when tapped. onFinishInflate looks up the children and registers the view
 * as its own click listener. setData stores the ImageTextInfo as the view's tag, and onClick reads
 * it back from there, so setData is the only source of what a tap opens. If no valid data has been
 * set, a tap shows a data-error toast instead of opening a page.
 */
package com.zaldanix.insure.customui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.insure.bean.ImageTextInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

public class InsureMainAdvertisingView extends LinearLayout implements View.OnClickListener{
    private TextView topTextView;
    private TextView bottomTextView;
    private ImageView imageView;
    /**
     * Cached in memory and on disk and stretched to the view's exact size. The same default
     * advertising background is shown while loading and on failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.bg_driver_home_ddvertising_default)
            .showImageOnLoading(R.drawable.bg_driver_home_ddvertising_default).build();
    public InsureMainAdvertisingView(Context context) {
        super(context);
    }
    public InsureMainAdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public InsureMainAdvertisingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topTextView = (TextView)findViewById(R.id.tv_insure_main_advertising_top);
        bottomTextView =  (TextView)findViewById(R.id.tv_insure_main_advertising_bottom);
        imageView = (ImageView)findViewById(R.id.img_insure_main_advertising);
        // Because the listener is set on this view, the view passed to onClick is this view, and
        // its tag is what setData stored.
        setOnClickListener(this);
    }
    public void setData(ImageTextInfo info){
        if (info == null || info.isEmpty()){
            // Null or empty info removes the block from the layout, and the old tag stays in
            // place.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The tag is the only copy of the info kept. onClick casts it back, so it must remain an
        // ImageTextInfo.
        setTag(info);
        topTextView.setText(info.getMetadataTitle());
        bottomTextView.setText(info.getMetadataSubtitle());
        if (!TextUtils.isEmpty(info.getPic())){
            ImageLoader.getInstance().displayImage(info.getPic(), imageView, imageOptions);
        }
    }

    @Override
    public void onClick(View view) {
        ImageTextInfo info = (ImageTextInfo) view.getTag();
        // A missing tag or an empty link stops here with a toast, so no activity starts with an
        // empty URL.
        if (info == null || TextUtils.isEmpty(info.getPicHref())){
            ToastUtils.showShortRes(getContext(), R.string.txt_data_error);
            return;
        }
        Intent intent = new Intent(getContext(), CarOwnersWebActivity.class);
            intent.putExtra("title", info.getMetadataTitle());
            intent.putExtra("url", info.getPicHref());
            // FLAG_ACTIVITY_NEW_TASK lets the start go through the application instance rather
            // than through an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ZentafenApplication.getInstance().startActivity(intent);
    }
}
