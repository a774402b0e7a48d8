/*
 * Wraps the platform LocationManager as a process-wide singleton that requests GPS updates every
 * 3000 ms or 10 m of movement and passes each fix to the listeners in the inherited allListener
 * collection. The first getInstance call registers for updates at once from init, on the calling
 * thread's looper. stopLocation removes the registration and sets stopped, and startLocation
 * registers again on the saved looper only when stopped is set. Each fix is copied into a
 * ZentafenLocation before delivery.
 */
package com.zentafen.core.location.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.util.Iterator;

/**
 * 系统定位Manager
 */
public class ZentafenLocationManager extends BaseLocationManager
{
	private String TAG = ZentafenLocationManager.class.getSimpleName();
	/**
	 * volatile so the double-checked getInstance sees a fully built instance.
	 */
	private static volatile ZentafenLocationManager instance;
	private LocationManager locationManager;
	private Looper looper;
	private int minInterval;
	private boolean stopped;

	private ZentafenLocationManager(Context context)
	{
		init(context, 3000);
	}

	public static BaseLocationManager getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (ZentafenLocationManager.class)
			{
				if (instance == null)
				{
					instance = new ZentafenLocationManager(context);
				}
			}
		}

		return instance;
	}

	private void init(Context context, int minInterval)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.minInterval = minInterval;
		// Saved so that startLocation registers again on the same looper as this first
		// registration.
		looper = Looper.myLooper();

		// 每隔 minInterval 毫秒或移动 10 米请求一次 GPS 定位
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minInterval, 10, locationListener);
	}

	private LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			ZentafenLocation ycLocation = locationParseYCLocation(location);
			// Every listener receives the same ZentafenLocation object.
			Iterator<OrderDistanceListener> iterator = allListener.iterator();
			OrderDistanceListener listener;
			while (iterator.hasNext())
			{
				listener = iterator.next();
				listener.onLocationChanged(ycLocation);
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		@Override
		public void onProviderEnabled(String provider)
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

	};

	private ZentafenLocation locationParseYCLocation(Location location)
	{
		// Provider is always GPS whatever the Location reports; only position, accuracy and time
		// are copied.
		ZentafenLocation ycLocation = new ZentafenLocation(LocationManager.GPS_PROVIDER);
		ycLocation.setLongitude(location.getLongitude());
		ycLocation.setLatitude(location.getLatitude());
		ycLocation.setAccuracy(location.getAccuracy());
		ycLocation.setCoordinateSystem("baidu");
		ycLocation.setProvider(LocationManager.GPS_PROVIDER);
		ycLocation.setTime(location.getTime());
		return ycLocation;
	}

	@Override
	public BaseLocationManager startLocation()
	{
		// Updates are already active after init with stopped false, so calling this without a
		// prior stopLocation does nothing.
		if (stopped)
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minInterval, 10, locationListener, looper);
			stopped = false;
		}
		return this;
	}

	@Override
	public BaseLocationManager stopLocation()
	{
		locationManager.removeUpdates(locationListener);
		stopped = true;
		return this;
	}

}
