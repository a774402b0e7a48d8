/*
 * Lets the user crop a photo and upload the crop as an avatar. onCreate reads a file path from the
 * launching intent and gives it to the crop view. On confirm, the crop view's current crop is
 * handed to the uploader. The uploader's callback either calls finishEditPhotoActivity on the
 * application and closes this screen, or shows a failure toast and leaves the user here. Cancel
 * simply finishes.
 */
package com.zentafen.ui.myyidao;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.AvatarUploader;
import com.zentafen.libs.utils.MyCropView;
import com.zentafen.utils.ToastUtils;

public class PhotoDisplayActivity extends NewBaseActivity implements View.OnClickListener {
    private MyCropView cropView;
    private Uri photoUri;
    private TextView confirmButton;
    private TextView cancelButton;
    private Bitmap croppedBitmap;
    private String photoPath = null;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_photo_display);
    }

    @Override
    public void initView() {
        this.titleText.setText(R.string.edit_photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks views up by id, so it relies on the content view being set; it runs
        // after super.onCreate.
        initViews();
    }

    private void initViews() {
        cropView = (MyCropView) findViewById(R.id.myCropView);
        confirmButton = (TextView) findViewById(R.id.tv_photo_display_sure);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_photo_display_cancle);
        cancelButton.setOnClickListener(this);
        // The "isgoBack" flag picks the extra key that holds the path: 1 reads "img_path" and 0
        // reads "photopath". Any other value, including the default -1 when the extra is absent,
        // leaves photoPath and photoUri null and gives the crop view no path.
        int isgoBack = getIntent().getIntExtra("isgoBack", -1);
        if (isgoBack == 1) {
            photoPath = getIntent().getStringExtra("img_path");
            cropView.setBmpPath(photoPath);
            photoUri = Uri.parse(photoPath);
        } else if (isgoBack == 0) {
            photoPath = getIntent().getStringExtra("photopath");

            cropView.setBmpPath(photoPath);
            photoUri = Uri.parse(photoPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo_display_cancle:
                finish();
                break;
            case R.id.tv_photo_display_sure:
                // The crop is read at click time, so it reflects whatever frame the user has set
                // by then.
                croppedBitmap = cropView.getCroppedImage();

                // The upload is asynchronous. The screen stays open until a callback arrives, so
                // on failure the user can confirm again or cancel.
                AvatarUploader.getInstance().uploadAvatarCompressed("head", context, croppedBitmap, new Callback2() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        // On success the application is asked to close the edit-photo activity
                        // before this one finishes.
                        ZentafenApplication.getInstance().finishEditPhotoActivity();
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_failure);
                    }
                });
                break;
        }
    }
}
