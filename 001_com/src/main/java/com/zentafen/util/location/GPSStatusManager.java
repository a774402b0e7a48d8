/*
 * Registers a platform GPS status listener as soon as it is built. On each satellite-status event
 * it refills one shared satellite list and passes it to every registered GpsStatusListener.
 * getInstance keeps a single lazily created instance.
 */
package com.zentafen.util.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GPS信号强度管理
 *
 */
public class GPSStatusManager {
	private static GPSStatusManager gpsStatusManager;
	/**
	 * Static and assigned by every constructor call, so the callback always queries the most
	 * recently obtained LocationManager.
	 */
	private static LocationManager locationManager;
	private List<GpsStatusListener> listSatellite = new ArrayList<GpsStatusListener>();
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			// Passing null makes getGpsStatus return a new GpsStatus on each event rather than
			// refill an existing one.
			GpsStatus status = locationManager.getGpsStatus(null);
			updateGpsStatus(event, status);
		}
	};

	public GPSStatusManager(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.addGpsStatusListener(listener);
	}

	public static GPSStatusManager getInstance(Context context) {
		if (gpsStatusManager == null) {
			gpsStatusManager = new GPSStatusManager(context);
		}
		return gpsStatusManager;
	}

	public void registerGpsSatelliteChange(GpsStatusListener listener) {
		this.listSatellite.add(listener);
	}

	public void unRegisterGpsSatelliteChange(GpsStatusListener listener) {
		if (listSatellite.contains(listener)) {
			listSatellite.remove(listener);
		}
	}

	private void updateGpsStatus(int event, GpsStatus status) {
		// Other event types, such as start, stop or first fix, are ignored.
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> it = status.getSatellites().iterator();
			// The same list object is cleared and refilled on every event, so a listener that
			// keeps the list sees its contents change; it should copy what it needs to keep.
			numSatelliteList.clear();
			int count = 0;
			while (it.hasNext() && count <= maxSatellites) {
				GpsSatellite s = it.next();
				numSatelliteList.add(s);
				count++;
			}
			if(listSatellite.size()>0){
				for (GpsStatusListener listener : listSatellite) {
					listener.onSatelliteChange(numSatelliteList);
				}
			}
		}
	}

}
