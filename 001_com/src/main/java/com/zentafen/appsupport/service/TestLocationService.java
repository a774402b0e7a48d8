/*
 * Feeds a fixed position into the GPS test provider. Each start reads the latitude and longitude
 * extras, sets up the test provider the first time, and restarts a main-looper runnable that
 * pushes a fresh Location every INTERVAL milliseconds. Later starts only move the position.
 * onDestroy stops the pushes and removes the test provider.
 */
package com.zentafen.appsupport.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 模拟定位：把 GPS 定位固定在 intent 给出的 latitude/longitude 上，直到服务停止。
 * Needs the app to be chosen as the mock location app in the developer options.
 */
public class TestLocationService extends Service {
	private static final long INTERVAL = 1000;

	private LocationManager locationManager;
	private final Handler handler = new Handler();
	private double latitude;
	private double longitude;

	/**
	 * Each push sets a current wall time and elapsed-realtime stamp, because
	 * setTestProviderLocation rejects a Location without them as incomplete.
	 */
	private final Runnable push = new Runnable() {
		@Override
		public void run() {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(5);
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			try {
				locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra keeps the previous value, so the first start without extras pushes
			// 0,0.
			latitude = intent.getDoubleExtra("latitude", latitude);
			longitude = intent.getDoubleExtra("longitude", longitude);
		}
		// The provider is added only on the first start. A failure here is only logged, and each
		// later push then fails and is logged once a second.
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			try {
				locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true, 0, 5);
				locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Removing before posting keeps exactly one push loop, however many times the service is
		// started.
		handler.removeCallbacks(push);
		handler.post(push);
		// START_STICKY lets the system restart the service with a null intent; the null check
		// above covers that case.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(push);
		if (locationManager != null) {
			try {
				locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
