/*
 * Second registration step: it shows one photo slot per licence type, collects a photo for each,
 * then uploads them together with the bean from the previous screen. initView builds the slots
 * from RegistLicenceViewItem.fileNameMaps, and all of them share one CheckPhoto and one output
 * directory. onActivityResult forwards every result to that CheckPhoto so it can report the photo
 * to the slot that asked for it. The Next button will not continue while any slot is empty;
 * otherwise it passes the two files to regsit, which opens the completion screen on success.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.net.HttpCommentUtils;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.camera.CheckPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegistLicencePhotoActivity extends NewBaseActivity implements
		View.OnClickListener {

	protected static final String TAG = RegistLicencePhotoActivity.class
			.getSimpleName();
	private LinearLayout llContainer;
	private Button btnNextStep;
	private RegistBean mRegistBean;
	private CheckPhoto mCheckPhoto;
	/**
	 * Directory "dirverPhoto" made through FileManager; each slot saves its photo there under the
	 * file name for its type.
	 */
	private String dir;
	/**
	 * Slots in display order, walked by the Next button.
	 */
	private List<RegistLicenceViewItem> items = new ArrayList<RegistLicenceViewItem>();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_regist_driver_licence);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.regist_driver_info));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CheckPhoto unfiltered; this screen itself starts no other activity
		// for a result.
		mCheckPhoto.onActivityResultNoPick(requestCode, resultCode, data);
	}

	@Override
	public void initView() {
		mCheckPhoto = new CheckPhoto(this);
		dir = FileManager
				.newDir(RegistLicencePhotoActivity.this, true, "dirverPhoto")
				.toString();
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		Set<Map.Entry<RegistLicenceViewItem.LicenceType, String>> entrySet = RegistLicenceViewItem.fileNameMaps
				.entrySet();
		Iterator<Map.Entry<RegistLicenceViewItem.LicenceType, String>> iterator = entrySet.iterator();
		// Every slot but the first gets a 30-pixel top margin.
		boolean isFirst = true;
		// fileNameMaps is a LinkedHashMap, so the slots appear in its insertion order: Jiashi
		// first, then Xingshi.
		while (iterator.hasNext()) {
			Map.Entry<RegistLicenceViewItem.LicenceType, java.lang.String> entry = iterator
					.next();
			RegistLicenceViewItem.LicenceType type = entry.getKey();
			RegistLicenceViewItem bean = new RegistLicenceViewItem(
					RegistLicencePhotoActivity.this, type, mCheckPhoto, dir);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (isFirst) {
				isFirst = false;
			} else {
				params.topMargin = 30;
			}
			llContainer.addView(bean.getView(), params);
			items.add(bean);
		}
		btnNextStep = (Button) findViewById(R.id.btn_next_step);
		btnNextStep.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRegistBean = (RegistBean) getIntent().getSerializableExtra(
				"registBean");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCheckPhoto != null) {
			mCheckPhoto = null;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_next_step:
			File drivingMap = null;
			File driverMap = null;
			// The first slot without a photo shows its own prompt and ends the loop, so only one
			// message appears and no upload starts.
			boolean beReady = true;
			for (RegistLicenceViewItem item : items) {
				String photoPath = item.getPicPath();
				if (!TextUtils.isEmpty(photoPath)) {
					RegistLicenceViewItem.LicenceType type = item.getType();
					// Each type fills its own file: Jiashi into driverMap and Xingshi into
					// drivingMap.
					switch (type) {
					case Jiashi:
						driverMap = item.getPicFile();
						break;
					case Xingshi:
						drivingMap = item.getPicFile();
						break;
					}
				} else {
					toastMsg(item.getEmptyMsg());
					beReady = false;
					break;
				}
			}
			if(beReady) {
				regsit(driverMap, drivingMap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress message, then hands the bean and both files to HttpCommentUtils. Each
	 * callback closes the progress first; success opens RegistCompleteActivity, and both failure
	 * paths toast the returned text.
	 */
	private void regsit(File driverMap, File drivingMap) {
		ZentafenProgress.showProgress(RegistLicencePhotoActivity.this,
				"正在注册中,请稍等");
		HttpCommentUtils.getInstance().registerDriverAudit(
				context, mRegistBean, driverMap,
				drivingMap, new HttpCommentUtils.UploadDriverAuditCallBack() {
					@Override
					public void onSuccess(String result) {
						ZentafenProgress.closeProgress();
						Logger.d(TAG, result);
						Intent intent = new Intent(
								RegistLicencePhotoActivity.this,
								RegistCompleteActivity.class);
						startActivity(intent);
					}
					@Override
					public void onFail(String result) {
						ZentafenProgress.closeProgress();
						toastMsg(result);
					}
					@Override
					public void onFailRegister(String result) {
						ZentafenProgress.closeProgress();
						// Runs the callback's base handling for this case before showing the
						// message.
						super.onFailRegister(result);
						toastMsg(result);
					}
				});
	}

}
