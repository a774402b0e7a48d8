/*
 * Lets the user pick one image from a grid of paths passed in the launching intent, and returns
 * the chosen path as the activity result. Both check boxes and previews set the chosen path. A
 * finished preview load sets it only while nothing is checked, and closing the preview with Back
 * drops it again unless it came from a check. The send button finishes with the path, or shows a
 * toast when no path is chosen.
 */
package com.zentafen.ui.chat.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends NewBaseActivity implements View.OnClickListener, ImageGridAdapter.ImageSelectListener{

	/**
	 * 主页面显示图片
	 */
	private GridView gridView;

	/**
	 * 图片地址
	 */
	private List<String> imagePaths;

	/**
	 * 选中的图片路径
	 */
	private String selectedPath;

	/**
	 * 选中的图片来自勾选（而非预览）
	 */
	private boolean pathChecked;

	/**
	 * 预览图片
	 */
	private ImageView previewImage;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initParams() {
		setContentView(R.layout.show_image_activity);
	}

	@Override
	public void initView() {
		backText.setText("取消");
		nextText.setText("发送");
		nextText.setOnClickListener(this);
		nextText.setVisibility(View.VISIBLE);
		titleText.setText("选择图片");
	}

	@Override
	public void initData() {
		// 预览图片
		previewImage = findViewById(R.id.preview_img);
		previewImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the preview hides it but keeps a path chosen by previewing, unlike Back
				// in onKeyDown, which clears it.
				previewImage.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// 主页面中的图片列表
		gridView = findViewById(R.id.child_grid);
		// 返回的数据
		Intent intent = getIntent();
		if (intent != null) {
			imagePaths = intent.getStringArrayListExtra("data");
		} else {
			imagePaths = new ArrayList<>();
		}
		ImageGridAdapter adapter = new ImageGridAdapter(this, imagePaths, gridView, this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.next) {
			if (!TextUtils.isEmpty(this.selectedPath)) {
				Intent intent = new Intent();
				// The caller reads the chosen path from the chat_dcim extra.
				intent.putExtra("chat_dcim", this.selectedPath);
				setResult(RESULT_OK, intent);
				finish();
			}else {
				showToast("请选择照片,再发送");
			}

		}
	}

	@Override
	public void onCheck(int selectedCount, View view, int position) {
		CheckBox cb = (CheckBox) view;
		// The box was just unchecked, so the selection is cleared and preview loads may set the
		// path again.
		if (!cb.isChecked()) {
			this.selectedPath = null;
			this.pathChecked = false;
			return;
		}
		// A count above 1 means another box was already checked, so this box is unchecked again;
		// that also writes false to its map entry through the adapter's change listener. A count
		// of exactly 1 keeps the check and stores this box's path.
		if (selectedCount == 0) {
			cb.setChecked(false);
		} else if (selectedCount > 1) {
			cb.setChecked(false);
			Toast.makeText(this, "只能选择一张发送", Toast.LENGTH_SHORT).show();
		} else {
			cb.setChecked(true);
			// Skips the adapter's initial -1. Otherwise the checked path replaces any previewed
			// path, and later preview loads stop overwriting it.
			if (position != -1){
				this.selectedPath = imagePaths.get(position);
				this.pathChecked = true;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the preview is open, Back only closes it. A path that came from previewing rather
		// than from a check is dropped, so the send button no longer uses it.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (previewImage.getVisibility() != View.GONE)) {
			previewImage.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			if (!pathChecked) {
				selectedPath = null;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPreview(int position, final String path) {
		if (!TextUtils.isEmpty(path)) {
			try {
				ImageLoaderUtils.loadImage(path, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							previewImage.setImageBitmap(loadedImage);
							previewImage.setVisibility(View.VISIBLE);
							gridView.setVisibility(View.GONE);
						}
						// The path becomes the selection once loading finishes when nothing is
						// checked yet, even when no bitmap came back and the preview stays hidden.
						if (!pathChecked) {
							selectedPath = path;
						}
					}
				});
			} catch (Exception e) {
				// An exception from loadImage is printed, and the grid and the selection stay as
				// they were.
				e.printStackTrace();
			}
		}else{
			showToast("路径有误,不能预览");
		}
	}
}
