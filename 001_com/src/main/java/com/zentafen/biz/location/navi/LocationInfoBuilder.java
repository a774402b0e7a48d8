/*
 * Adds the device's position and related identifiers to an outgoing JSON body. Latitude and
 * longitude come from the navigation fix when back transmission is enabled and that fix exists and
 * has not timed out. Otherwise they come from the last known location in bd09ll. Time, accuracy,
 * speed, system time and azimuth always come from the last known location. The raw navigation
 * values are added as mm* fields whenever a navigation fix and a navi manager both exist.
 */
package com.zentafen.biz.location.navi;

import android.annotation.SuppressLint;
import android.location.Location;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.location.utils.ZentafenNaviLocation;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoBuilder {
	private static final LocationInfoBuilder instance = new LocationInfoBuilder();
	private CoordinateConverter converter = new CoordinateConverter();

	private LocationInfoBuilder() {
		converter.from(CoordinateConverter.CoordType.GPS);
	}

	public static LocationInfoBuilder getInstance() {
		return instance;
	}

	/**
	 * Mutates and returns the given jsonBody. It returns null, leaving the body untouched, when
	 * there is no last known location. A JSONException stops filling midway, and the partly filled
	 * body is still returned.
	 */
	@SuppressLint("HardwareIds")
	public JSONObject fillLocation(JSONObject jsonBody) {

		try {
			ZentafenLocation location = LocationAPI.getLastKnownLocation();
			if (location == null) {
				return null;
			}

			ZentafenNaviLocation zentafenNaviLocation = ZentafenNaviLocation.getInstance();
			Location naviLocation = zentafenNaviLocation.getLocation();
			boolean locationTimeout = zentafenNaviLocation.isLocationTimeout();
			ZentafenNaviManager zentafenNaviStatus = ZentafenNaviManager.obtainInstance();
			if (ConfigManager.isBackTransEnabled() && naviLocation != null && !locationTimeout) {
				LatLng naviLatLng = new LatLng(naviLocation.getLatitude(), naviLocation.getLongitude());
				// The fix is tagged gcj02 and passed to gcj02ToBd09 before its coordinates are
				// read.
				naviLatLng.setCoordType("gcj02");
				CoordConverter.gcj02ToBd09(naviLatLng);

				jsonBody.put("latitude", String.valueOf(naviLatLng.getLat()));
				jsonBody.put("longitude", String.valueOf(naviLatLng.getLon()));
				jsonBody.put("provider", naviLocation.getProvider());
				// source tells the server which branch produced latitude and longitude: "mm" for
				// the navigation fix, "baidu" for the last known location.
				jsonBody.put("source", "mm");
			} else {
				LatLng latLng = location.getLatLng("bd09ll");
				jsonBody.put("latitude", String.valueOf(latLng.getLat()));
				jsonBody.put("longitude", String.valueOf(latLng.getLon()));
				jsonBody.put("source", "baidu");
				jsonBody.put("provider", location.getProvider());
			}
			jsonBody.put("in_coord_type", "baidu");

			jsonBody.put("time", String.valueOf(location.getTime()));
			jsonBody.put("accuracy", String.valueOf(location.getAccuracy()));
			jsonBody.put("speed", String.valueOf(location.getSpeed()));

			jsonBody.put("imei", ZentafenApplication.getInstance().getImei());
			// The version field carries DriverConstants.connectPort, sent as a string.
			jsonBody.put("version", String.valueOf(DriverConstants.connectPort));
			jsonBody.put("order_id", ZentafenApplication.getInstance().getServiceOrderId());
			jsonBody.put("system_time", location.getSystem_time());
			jsonBody.put("azimuth", String.valueOf(location.getDirection()));

			// mmLat and mmLon are the unconverted navigation coordinates. They are added even when
			// the fix has timed out or back transmission is off, as long as both objects are
			// non-null.
			if (naviLocation != null && zentafenNaviStatus != null) {
				jsonBody.put("mmLat", naviLocation.getLatitude());
				jsonBody.put("mmLon", naviLocation.getLongitude());
				jsonBody.put("mmStat", zentafenNaviStatus.getStatus());
				jsonBody.put("mmAngl", naviLocation.getBearing());
			}

		} catch (JSONException ex) {
		}
		return jsonBody;
	}

}
