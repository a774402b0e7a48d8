/*
 * Lets the user crop a car picture and reports the outcome to the screen that started it. initView
 * reads the picture path from the starting Intent and hands it to the crop view. The confirm
 * button saves the cropped bitmap to that same path; the cancel button skips saving. Both buttons
 * return the same result code, so the caller can tell a cancel or a failed save from success only
 * by the extra under RESULT_DATA_CANCLE_TAG.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.MyCropView;
import com.zentafen.util.ThumbnailFileTool;

/**
 * Crops the car picture whose path comes in CarPicturesSaveActivity.CAR_PIC_ACTIVITY_CROP_DATA and
 * writes the cut back to the same file. Answers with CROP_RESULT_CODE; a cancel adds
 * RESULT_DATA_CANCLE_TAG = 200.
 */
public class CarPicturesCropActivity extends NewBaseActivity implements View.OnClickListener {

    public static final String RESULT_DATA_CANCLE_TAG = "result.data.cancle.tag";
    private static final int CANCELED = 200;

    private MyCropView cropView;
    private String picPath;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_photo_display);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.edit_photo);
        cropView = (MyCropView) findViewById(R.id.myCropView);
        TextView confirmButton = (TextView) findViewById(R.id.tv_photo_display_sure);
        TextView cancelButton = (TextView) findViewById(R.id.tv_photo_display_cancle);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // If the extra is absent, picPath stays null and the crop view is never given a path; the
        // check below keeps null away from setBmpPath.
        picPath = getIntent().getStringExtra(CarPicturesSaveActivity.CAR_PIC_ACTIVITY_CROP_DATA);
        if (picPath != null) {
            cropView.setBmpPath(picPath);
        }
    }

    @Override
    public void onClick(View v) {
        // A new empty Intent is made on each click, so a successful save returns it with no extras
        // at all.
        Intent data = new Intent();
        switch (v.getId()) {
            case R.id.tv_photo_display_sure:
                Bitmap cropped = cropView.getCroppedImage();
                // Because of the short-circuit, saveBitmap runs only when a cropped bitmap exists.
                // A null crop and a failed save are both reported exactly like a cancel.
                if (cropped == null || !ThumbnailFileTool.saveBitmap(picPath, cropped)) {
                    data.putExtra(RESULT_DATA_CANCLE_TAG, CANCELED);
                }
                // The result code is the same whether saving worked or not; only the extra added
                // above tells the two apart.
                setResult(CarPicturesSaveActivity.CROP_RESULT_CODE, data);
                finish();
                break;
            case R.id.tv_photo_display_cancle:
                data.putExtra(RESULT_DATA_CANCLE_TAG, CANCELED);
                setResult(CarPicturesSaveActivity.CROP_RESULT_CODE, data);
                finish();
                break;
            default:
                break;
        }
    }
}
