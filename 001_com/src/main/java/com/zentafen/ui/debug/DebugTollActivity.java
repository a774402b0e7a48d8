/*
 * Sets up route-planning debugging on the AMap navigation SDK. initParams obtains the AMapNavi
 * instance and builds a listener whose callbacks are all empty except
 * onCalculateRouteSuccess(int[]), which forwards to the private onRouteReady hook. Fixed start and
 * end coordinates, plus two lists for intermediate and passed points, are held as protected fields
 * so subclasses can reach them. initView and onRouteReady have empty bodies.
 */
package com.zentafen.ui.debug;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zentafen.NewBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DebugTollActivity extends NewBaseActivity {

	/**
	 * Stays null if getInstance throws AMapException below, because the exception is only printed.
	 */
	protected AMapNavi navi;
	protected AMapNaviListener naviListener;

	/**
	 * NaviLatLng takes latitude first, then longitude.
	 */
	protected NaviLatLng startPoint = new NaviLatLng(40.084005, 116.612268);;
	protected NaviLatLng endPoint = new NaviLatLng(40.02067,116.402669);
	/**
	 * The list references are final, so the lists can be refilled but never replaced.
	 */
	protected final List<NaviLatLng> waypoints = new ArrayList<>();
	protected final List<NaviLatLng> passedPoints = new ArrayList<>();

	@Override
	public void initParams() {
		try {
			navi = AMapNavi.getInstance(getApplicationContext());
		} catch (com.amap.api.maps.AMapException e) {
			e.printStackTrace();
		}

		// The listener is only stored in naviListener here. onRouteReady runs only through the
		// int[] route-success callback.
		naviListener = new AMapNaviListener() {
			@Override
			public void onInitNaviFailure() {

			}

			@Override
			public void onInitNaviSuccess() {

			}

			@Override
			public void onStartNavi(int i) {

			}

			@Override
			public void onTrafficStatusUpdate() {

			}

			@Override
			public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

			}

			@Override
			public void onGetNavigationText(int i, String s) {

			}

			@Override
			public void onGetNavigationText(String s) {

			}

			@Override
			public void onEndEmulatorNavi() {

			}

			@Override
			public void onArriveDestination() {

			}

			@Override
			public void onCalculateRouteFailure(int i) {

			}

			@Override
			public void onReCalculateRouteForYaw() {

			}

			@Override
			public void onReCalculateRouteForTrafficJam() {

			}

			@Override
			public void onArrivedWayPoint(int i) {

			}

			@Override
			public void onGpsOpenStatus(boolean b) {

			}

			@Override
			public void onGpsSignalWeak(boolean b) {

			}

			@Override
			public void onNaviInfoUpdate(NaviInfo naviInfo) {

			}

			@Override
			public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

			}

			@Override
			public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

			}

			@Override
			public void showCross(AMapNaviCross aMapNaviCross) {

			}

			@Override
			public void hideCross() {

			}

			@Override
			public void showModeCross(AMapModelCross aMapModelCross) {

			}

			@Override
			public void hideModeCross() {

			}

			@Override
			public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

			}

			@Override
			public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

			}

			@Override
			public void hideLaneInfo() {

			}

			// Of the two route-success callbacks, only this int[] overload does any work.
			@Override
			public void onCalculateRouteSuccess(int[] ints) {
				onRouteReady();
			}

			@Override
			public void notifyParallelRoad(int i) {

			}

			@Override
			public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

			}

			@Override
			public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

			}

			public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

			}

			@Override
			public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

			}

			@Override
			public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

			}

			@Override
			public void onPlayRing(int i) {

			}

			// This overload is empty, so route results reported through it reach nothing.
			@Override
			public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

			}

			@Override
			public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

			}

			@Override
			public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

			}

			public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

			}

			@Override
			public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

			}
		};
	}

	/**
	 * Does no view work; initParams sets no content view either.
	 */
	@Override
	public void initView() {

	}

	/**
	 * Called from onCalculateRouteSuccess(int[]). Its body is empty, so a successful route has no
	 * effect.
	 */
	private void onRouteReady() {

	}
}
