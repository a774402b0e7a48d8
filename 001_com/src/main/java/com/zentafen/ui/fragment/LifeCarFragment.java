/*
 * Shows one of five car panels, chosen by the integer "type" argument, and reacts to taps on them.
 * The add and edit taps open a web view at the add-car URL. The login tap opens the login screen,
 * and the retry tap sends a broadcast. The fragment requests the web view with code 0, and
 * onActivityResult sends the same broadcast when that view returns result 222. carSpecial and
 * car_id are filled only for type 3, and the edit tap reads them.
 */
package com.zentafen.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zentafen.common.CommonWebViewUtil;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.NetUtil;
import com.zentafen.util.cache.ImageLoadMessage;

public class LifeCarFragment extends BaseFragment implements View.OnClickListener {
	/** 图片 */
	private ImageView ivCarLogo;
	/** 车牌 */
	private TextView tvCarNumber;
	/** 车型 */
	private TextView tvCarModel;
	/** 专车标志 */
	private ImageView ivCarSpecial;

	/**
	 * Stays 0 unless type is 3. A value of 1 shows the special badge and blocks editing.
	 */
	private int carSpecial = 0;
	/**
	 * Null unless type is 3, and the edit tap does nothing while it is empty.
	 */
	private String car_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_life_car,
				container, false);

		LinearLayout ll_life_car_login = (LinearLayout) contextView
				.findViewById(R.id.ll_life_car_login);
		LinearLayout ll_life_car_add = (LinearLayout) contextView
				.findViewById(R.id.ll_life_car_add);
		LinearLayout ll_life_car_having_add = (LinearLayout) contextView
				.findViewById(R.id.ll_life_car_having_add);
		LinearLayout ll_life_car_info = (LinearLayout) contextView
				.findViewById(R.id.ll_life_car_info);
		LinearLayout ll_life_car_retry = (LinearLayout) contextView
				.findViewById(R.id.ll_life_car_retry);
		ll_life_car_login.setOnClickListener(this);
		ll_life_car_retry.setOnClickListener(this);
		ll_life_car_add.setOnClickListener(this);
		ll_life_car_info.setOnClickListener(this);
		ll_life_car_having_add.setOnClickListener(this);

		ImageView ll_life_car_login_img = (ImageView) contextView
				.findViewById(R.id.ll_life_car_login_img);
		ImageView ll_life_car_info_edit = (ImageView) contextView
				.findViewById(R.id.ll_life_car_info_edit);
		ll_life_car_login_img.setOnClickListener(this);
		ll_life_car_info_edit.setOnClickListener(this);
		// The fragment must be created with an arguments Bundle, or the getInt call below throws a
		// NullPointerException.
		Bundle mBundle = getArguments();
		int type = mBundle.getInt("type");
		// 1 登录 2.添加车辆 3.车辆信息 4.页面异常
		if (type == 1) {
			ll_life_car_login.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			ll_life_car_add.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			ll_life_car_info.setVisibility(View.VISIBLE);
			String carLogo = mBundle.getString("carLogo");
			String carNumber = mBundle.getString("carNumber");
			String carModel = mBundle.getString("carModel");
			carSpecial = mBundle.getInt("carSpecial");
			car_id = mBundle.getString("car_id");
			ivCarLogo = (ImageView) contextView.findViewById(R.id.iv_carLogo);
			tvCarNumber = (TextView) contextView
					.findViewById(R.id.tv_carNumber);
			tvCarModel = (TextView) contextView.findViewById(R.id.tv_carModel);
			ivCarSpecial = (ImageView) contextView
					.findViewById(R.id.iv_carSpecial);
			tvCarNumber.setText(carNumber);
			tvCarModel.setText(carModel);
			// Any value other than 1 hides the badge with GONE, so it takes no layout space.
			ivCarSpecial.setVisibility(carSpecial == 1 ? View.VISIBLE
					: View.GONE);

			// Appending the current time in milliseconds makes the URL differ on each view
			// creation, e.g. "a.png" becomes "a.png?v=<millis>".
			ImageLoadMessage.callBackBitmap(carLogo + "?v="
					+ System.currentTimeMillis(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							// A null bitmap leaves whatever image the view already shows.
							if (loadedImage != null) {
								ivCarLogo.setImageBitmap(loadedImage);
							}
						}
					});
		} else if (type == 4) {
			ll_life_car_retry.setVisibility(View.VISIBLE);
		} else if (type == 5) {
			ll_life_car_having_add.setVisibility(View.VISIBLE);
		}
		return contextView;
	}

	@Override
	public void onClick(View v) {
		// Every path must reach onClickEventExit once, so the early returns below call it before
		// returning.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// 添加车辆
		case R.id.ll_life_car_add:
		// Both add panels fall through to the same handling.
		case R.id.ll_life_car_having_add:
			MobclickAgent.onEvent(getContext(), "czfw_cltj");
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(ZentafenApplication.getApplication(),
						R.string.network_client_error, Toast.LENGTH_SHORT)
						.show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// The resulting URL has the form ADD_CAR_URL?car_master_id=<id>.
			addCar("添加车辆", CommonWebViewUtil.ADD_CAR_URL + "?car_master_id="
					+ ZentafenApplication.getApplication().getCarMasterID());
			break;

		// 编辑
		case R.id.ll_life_car_info_edit:
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(ZentafenApplication.getApplication(),
						R.string.network_client_error, Toast.LENGTH_SHORT)
						.show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// Special cars only get a toast and never open the web view.
			if (carSpecial == 1) {
				Toast.makeText(getContext(), "专车信息暂不允许编辑",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!CommonUtil.isEmpty(car_id)) {
					// For editing, car_id goes before car_master_id, giving
					// ADD_CAR_URL?car_id=<id>&car_master_id=<id>.
					addCar("编辑车辆", CommonWebViewUtil.ADD_CAR_URL
							+ "?car_id=" + car_id + "&car_master_id="
							+ ZentafenApplication.getApplication().getCarMasterID());
				}
			}

			break;
		// 跳转到登录页面
		case R.id.ll_life_car_login:
		case R.id.ll_life_car_login_img:
			NewLoginActivity.start(getContext(), null);
			break;

		// 重新加载
		case R.id.ll_life_car_retry:
			// Sends the same action that onActivityResult sends after a successful web view, so a
			// retry and a finished add or edit reach the same receivers.
			Intent intent = new Intent();
			intent.setAction(ZentafenConfig.BROADCAST_CAR_OWNER_LIFE_SUCCESS);
			getActivity().sendBroadcast(intent);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 添加或编辑车辆
	 */
	private void addCar(String title, String url) {
		Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Request code 0 is the only code that onActivityResult acts on.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled web view or any result code other than 222 sends nothing.
		if (requestCode == 0 && resultCode == 222) {
			Intent intent = new Intent();
			intent.setAction(ZentafenConfig.BROADCAST_CAR_OWNER_LIFE_SUCCESS);
			getActivity().sendBroadcast(intent);
		}
	}
}
