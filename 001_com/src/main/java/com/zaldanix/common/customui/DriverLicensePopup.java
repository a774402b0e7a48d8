/*
 * Shows one drawable resource over the whole screen in a popup with a close icon. The constructor
 * inflates the layout and binds the image. show() then places the popup at the center of the
 * activity's decor view. Outside touches do not dismiss it and it takes no focus, so the close
 * icon is the only dismiss path the popup wires up itself.
 */
package com.zaldanix.common.customui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zentafen.R;

/**
 *
 * 提供展示带关闭按钮的图片展示
 */
public class DriverLicensePopup extends PopupWindow implements View.OnClickListener{

    private View contentView ;
    private ImageView closeImage;
    private ImageView image;
    Activity activity;
    int imageResId;

    public DriverLicensePopup(Activity activity,int imageResId) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.imageResId = imageResId;
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        initView();
    }
    private void initView(){
        contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pop_ce_driver_license_show, null);
        setContentView(contentView);
        closeImage = (ImageView) contentView.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        image = (ImageView) contentView.findViewById(R.id.imageView);
        image.setImageResource(imageResId);
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only view registered with this listener; dismissing only while
        // showing keeps a repeated click harmless.
        if (view.getId() == R.id.img_close) {
            if (this.isShowing()) {
                dismiss();
            }
        }
    }

    public void show() {
        if(activity == null){
            return;
        }

        // Returning early avoids calling showAtLocation a second time on a popup that is already
        // on screen.
        if(isShowing()){
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,0,0);
    }
}
