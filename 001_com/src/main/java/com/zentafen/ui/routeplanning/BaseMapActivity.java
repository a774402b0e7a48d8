/*
 * Base for map screens. onCreate runs setContentView, wires the back and right title buttons, then
 * runs initTitle and initView, so subclasses must set mMapView and mBaiduMap inside these hooks.
 * The MapView is forwarded resume, pause and destroy along with the activity, and the protected
 * helpers move or zoom the map.
 */
package com.zentafen.ui.routeplanning;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.BaseActivity;

/**
 * 百度地图页面基类：依次调用 setContentView()、initTitle()、initView()，
 * 管理 MapView 的生命周期，提供移动地图的方法
 */
public abstract class BaseMapActivity extends BaseActivity {

	protected Context context;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	/** 定位图层的图标，null 时使用默认图标 */
	protected BitmapDescriptor mCurrentMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView();
		// Each button is null-checked, so a layout without it is skipped. setContentView runs
		// first so the buttons can be set by then.
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (btnNext != null) {
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightBtnClickListener(v);
				}
			});
		}
		initTitle();
		initView();
	}

	public abstract void setContentView();

	public abstract void initTitle();

	public abstract void initView();

	/**
	 * Empty by default; subclasses override it to handle the right title button.
	 */
	public void onRightBtnClickListener(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The MapView is paused and destroyed before super, while resume reaches it after super.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * 隐藏缩放按钮，禁止旋转
	 */
	protected void clearControls() {
		if (mMapView != null) {
			mMapView.showZoomControls(false);
		}
		if (mBaiduMap != null) {
			mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		}
	}

	/**
	 * The helpers use mBaiduMap without a null check, so they may be called only after initView
	 * has set it.
	 */
	protected void setMapStatus(LatLng latLng, float zoom) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
	}

	protected void animateMapStatus(LatLng latLng) {
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	protected void animateMapStatus(LatLng latLng, int durationMs, float zoom) {
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom), durationMs);
	}

	/**
	 * Keeps the current centre and changes only the zoom level.
	 */
	protected void animateMapStatus(float zoom) {
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}
}
