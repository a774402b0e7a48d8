/*
 * Shows the picture from static CarPicturesActivity.curCarPicture full-screen in a zoomable view,
 * so the caller must set that field before opening this screen. The back button, a tap on the
 * image or any activity result closes the screen, and onDestroy clears the shared field once it is
 * finishing.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.ZentafenZoomImageView;
import com.zentafen.util.cache.ImageLoadMessage;

public class CarPicturesShowActivity extends NewBaseActivity implements View.OnClickListener, ZentafenZoomImageView.ZentafenZoomImageViewOnClickListener {

	private ZentafenZoomImageView zentafenZoomImageView = null;

	@Override
	public void setContentView() {
		setContentView(R.layout.car_pic_image_details);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.car_pic_title));
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() {
		zentafenZoomImageView = (ZentafenZoomImageView) findViewById(R.id.zoom_image_view);
		zentafenZoomImageView.setZentafenZoomImageViewOnClickListener(this);
		showPic();
	}
	
	/**
	 * Relies on the caller setting CarPicturesActivity.curCarPicture before this screen opens.
	 * onDestroy clears it once the screen finishes, so a recreated screen still finds it.
	 */
	private void showPic() {
		Bitmap bitmap = photoHandle(CarPicturesActivity.curCarPicture.picPath);
		if (bitmap != null) {
			zentafenZoomImageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Decodes curCarPicture.picPath and falls back to the default_brand_logo drawable when nothing
	 * decodes; an OutOfMemoryError yields null, and showPic then leaves the view empty.
	 */
	private Bitmap photoHandle(String photoPath) {
		Bitmap bitmap = null;
		try {
			bitmap = ImageLoadMessage.getThumbnailBitmap(CarPicturesActivity.curCarPicture.picPath, 1024 * 1024);
			if (bitmap == null) {
				bitmap = ImageLoadMessage.getImage(R.drawable.default_brand_logo);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result, whatever its code, closes this screen.
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isFinishing() && CarPicturesActivity.curCarPicture != null){
			CarPicturesActivity.curCarPicture = null;
		}
	}

	@Override
	public void zoomViewOnClick() {
		finish();
	}
}
