/*
 * Builds one upload card for a single licence type: it inflates the card view, shows the type's
 * display name, and lets the user take a photo, view an example or remove the photo. A tap on the
 * photo area asks CheckPhoto to capture into outPutPath under the type's file name. The capture
 * callback stores the resulting path in filePath, shows the image and reveals the delete action.
 * Callers use getView to place the card, getPicPath or getPicFile to read the photo, and
 * getEmptyMsg for the prompt shown when no photo is set.
 */
package com.zentafen.ui.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.util.cache.ImageLoadMessage;
import com.zentafen.util.camera.CheckPhoto;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

public class RegistLicenceViewItem implements View.OnClickListener {

	private static final String TAG = "RegistLicenceViewItem";

	/**
	 * Each constant keys the three static maps below, which supply its saved file name, display
	 * name and example drawable.
	 */
	public static enum LicenceType {
		Jiashi, Xingshi,
	}

	/**
	 * The two types map to different file names, so cards sharing one outPutPath do not overwrite
	 * each other's photo.
	 */
	public static LinkedHashMap<LicenceType, String> fileNameMaps = new LinkedHashMap<LicenceType, String>() {
		private static final long serialVersionUID = -161163264465688797L;
		{
			put(LicenceType.Jiashi, "driver_license.png");
			put(LicenceType.Xingshi, "driving_license.png");
		}

	};

	public static LinkedHashMap<LicenceType, String> nameMaps = new LinkedHashMap<LicenceType, String>() {
		private static final long serialVersionUID = 9078872516525486566L;
		{
			put(LicenceType.Jiashi, "驾驶证");
			put(LicenceType.Xingshi, "行驶证");
		}

	};

	public static LinkedHashMap<LicenceType, Integer> expMaps = new LinkedHashMap<LicenceType, Integer>() {
		private static final long serialVersionUID = 5274530807905522912L;
		{
			put(LicenceType.Jiashi,
					R.drawable.driver_audit_driver_license_example);
			put(LicenceType.Xingshi,
					R.drawable.driver_audit_driving_license_example);
		}
	};

	private LicenceType mType;
	private Activity mActivity;
	private CheckPhoto mCheckPhoto;
	private View mView;
	private TextView tvLicenceName;
	private TextView tvLicenceExp;

	/**
	 * Null until a photo is taken and set back to null by the delete action, so a null path means
	 * this licence has no photo yet.
	 */
	private String filePath;
	private ImageView selectPhoto;
	private TextView tvDel;
	private String outPutPath;
	private int measuredWidth;
	private int measuredHeight;

	public RegistLicenceViewItem(Activity activity, LicenceType type,
			CheckPhoto checkPhoto, String outPutPath) {
		this.mActivity = activity;
		this.mType = type;
		this.mCheckPhoto = checkPhoto;
		this.outPutPath = outPutPath;
		this.mView = LayoutInflater.from(activity).inflate(
				R.layout.view_regist_licence, null);
		tvLicenceName = (TextView) mView.findViewById(R.id.tv_licence_name);
		tvLicenceExp = (TextView) mView.findViewById(R.id.tv_licence_exp);

		selectPhoto = (ImageView) mView.findViewById(R.id.iv_select_photo);
		tvDel = (TextView) mView.findViewById(R.id.tv_del);

		selectPhoto.setOnClickListener(this);
		tvLicenceExp.setOnClickListener(this);
		tvDel.setOnClickListener(this);

		tvLicenceName.setText(nameMaps.get(mType));

		// Measuring with 0, 0 (an unspecified spec) gives the image view's natural size before
		// layout. That size is kept for getWidth and getHeight and passed to CheckPhoto through
		// setPicWidHei.
		selectPhoto.measure(0, 0);
		measuredWidth = selectPhoto.getMeasuredWidth();
		measuredHeight = selectPhoto.getMeasuredHeight();

		mCheckPhoto.setPicWidHei(measuredWidth, measuredHeight);

	}

	public LicenceType getType() {
		return mType;
	}

	public View getView() {
		return mView;
	}

	public String getPicPath() {
		return filePath;
	}

	/**
	 * Call only after a photo is set: new File(null) throws NullPointerException when filePath is
	 * null.
	 */
	public File getPicFile() {
		Log.e(TAG, "new File(filePath):" + new File(filePath).exists());
		return new File(filePath);
	}

	public int getWidth() {
		return measuredWidth;
	}

	public int getHeight() {
		return measuredHeight;
	}

	/**
	 * Returns the prompt naming this card's licence; the empty default is never returned for the
	 * two defined types.
	 */
	public String getEmptyMsg() {
		String msg = "";
		switch (mType) {
		case Jiashi:
			msg = "请上传驾驶证";
			break;
		case Xingshi:
			msg = "请上传行驶证";
			break;
		}
		return msg;

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.iv_select_photo:
			try {
				// An IOException from starting the capture is caught here and shown as a toast,
				// and the card's state is left unchanged.
				mCheckPhoto.checkNoPick(new CheckPhoto.PhotoResultNoPick() {

					@Override
					public void onPhotoResult(Uri uri) {
						filePath = uri.getPath();
						ImageLoadMessage.loadImageCompression(selectPhoto,
								uri.getPath());
						tvDel.setVisibility(View.VISIBLE);
					}
				}, outPutPath, fileNameMaps.get(mType));
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "无法拍照，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_licence_exp:
			ExampleMap exampleMap = new ExampleMap(mActivity, expMaps.get(mType));
			exampleMap.show();
			break;
		// Clears the image, the path and the delete action together, returning the card to its
		// empty state.
		case R.id.tv_del:
			selectPhoto.setImageDrawable(null);
			this.filePath = null;
			tvDel.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Dialog that shows the example drawable for a licence type; setCanceledOnTouchOutside lets a
	 * tap outside it close it.
	 */
	class ExampleMap extends AlertDialog implements View.OnClickListener {

		private int mapId;
		private ImageView imageView;

		protected ExampleMap(Context context, int mapId) {
			super(context);
			this.mapId = mapId;
			imageView = new ImageView(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCanceledOnTouchOutside(true);
			setContentView(imageView);
			imageView.setImageResource(mapId);
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			this.dismiss();
		}
	}
}
