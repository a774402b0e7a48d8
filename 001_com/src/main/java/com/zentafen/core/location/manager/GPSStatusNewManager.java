/*
 * Listens to system GPS status events and hands the current satellite list to one
 * GpsStatusListener. addGpsStatusListener stores the callback and registers the internal
 * GpsStatus.Listener. Each event re-reads GpsStatus from the LocationManager, and updateGpsStatus
 * acts only on satellite-status events. The same numSatelliteList object is cleared and refilled
 * each time, so a receiver that keeps it sees it change on the next event.
 */
package com.zentafen.core.location.manager;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.Log;

import com.zentafen.core.location.listener.GpsStatusListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GPS状态管理
 *
 */
public class GPSStatusNewManager {
	public final static String TAG = "GPSStatusNewManager";
	
	private GpsStatusListener gpsStatusListener;
	private LocationManager locationManager;               // 系统定位管理
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>(); // 卫星颗数
																					// 新集合

	/*
	 * GPS状态监听
	 */
	private GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			// GPS状态发生变化
			if (locationManager != null) {
				try {
					// Any exception here, such as a SecurityException when location permission is
					// missing, is logged instead of propagating out of the system callback.
					GpsStatus gpsStatus = locationManager.getGpsStatus(null);
					if (gpsStatus != null) {
						updateGpsStatus(event, gpsStatus);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	};

	public GPSStatusNewManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void removeGpsStatusListener() {
		try {
			locationManager.removeGpsStatusListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addGpsStatusListener(GpsStatusListener gpsStatusListener) {
		this.gpsStatusListener = gpsStatusListener;
		try {
			if(locationManager != null){
				locationManager.addGpsStatusListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateGpsStatus(int event, GpsStatus status) {
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> iters = status.getSatellites().iterator();
			numSatelliteList.clear();
			int count = 0;

			while (iters.hasNext() && count <= maxSatellites) {
				GpsSatellite gpsSatellite = iters.next();
				numSatelliteList.add(gpsSatellite);
				++count;
			}

			// This also fires when no satellites were reported, passing an empty list.
			if (gpsStatusListener != null) {
				gpsStatusListener.onSatelliteChange(numSatelliteList);
			}

		}
	}


}
