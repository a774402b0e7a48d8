/*
 * Records GPS fixes while the service runs. onCreate picks one output file named by the creation
 * time and registers for GPS updates. Each fix is added to the in-memory points array, and the
 * whole array is written out as UTF-8 JSON text. onDestroy unregisters. Binding is not offered.
 */
package com.zentafen.appsupport.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * GPS 踩点：记录每个 GPS 定位点（time, lat, lng），写入 /sdcard/com.zentafen.app.gps/ 下的文件。
 * The file is rewritten after every fix, so it is complete whenever the service stops.
 */
public class GpsInfoCollectionService extends Service implements LocationListener {
	private static final String DIR = "/sdcard/com.zentafen.app.gps/";

	private LocationManager locationManager;
	/**
	 * Holds every fix of this service's life and only grows, so each write gets larger as the run
	 * goes on.
	 */
	private final JSONArray points = new JSONArray();
	private File file;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		File dir = new File(DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the creation time to the second, formatted in a US locale so the digits stay
		// ASCII.
		file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// minTime 1000 ms and minDistance 0 give updates about once a second, whether or not
			// the device moves. Without location permission this throws, and the service stops
			// itself.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (SecurityException e) {
			e.printStackTrace();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			JSONObject point = new JSONObject();
			point.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
			point.put("lat", location.getLatitude());
			point.put("lng", location.getLongitude());
			points.put(point);
			// The stream is opened without append, so the file is truncated and holds exactly the
			// current array, never a repeated prefix.
			FileOutputStream out = new FileOutputStream(file);
			out.write(points.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// A failed write is only logged; the point stays in memory and goes out with the next
			// fix's write.
			e.printStackTrace();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
