/*
 * Listens for GPS status events from the system LocationManager. On each satellite-status event it
 * rebuilds a satellite list and passes it to every registered GpsStatusListener. Each construction
 * registers its status listener, and getInstance constructs only once. The callback reads status
 * through the static LocationManager field.
 */
package com.zentafen.core.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GPSStatusManager {

    private static GPSStatusManager gpsStatusManager = null;
    private static LocationManager locationManager = null;
    private GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            updateGpsStatus(event, gpsStatus);
        }
    };

    private List<GpsStatusListener> listSatellite = new ArrayList<GpsStatusListener>();
    /**
     * Reused for every event: listeners all receive this same list object, which is cleared and
     * refilled on the next event, so a listener that keeps it must copy it.
     */
    private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();

    public GPSStatusManager(Context context) {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(listener); // 注册GPS事件监听
    }

    public static GPSStatusManager getInstance(Context context) {
        if(gpsStatusManager == null) {
            gpsStatusManager = new GPSStatusManager(context);
        }
        return gpsStatusManager;
    }

    public void registerGpsSatelliteChange(GpsStatusListener listener) {
        listSatellite.add(listener);
    }

    public void unRegisterGpsSatelliteChange(GpsStatusListener listener) {
        if(listSatellite.contains(listener)) {
            listSatellite.remove(listener);
        }
    }

    private void updateGpsStatus(int event, GpsStatus status) {
        // Only satellite-status events are handled; other GPS events change nothing.
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                int maxSatellites = status.getMaxSatellites();

                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                numSatelliteList.clear();
                int count = 0;
                // Stops at the iterator's end or once count passes maxSatellites, so at most
                // maxSatellites + 1 entries are kept.
                while (it.hasNext() && count <= maxSatellites) {
                    GpsSatellite s = it.next();
                    numSatelliteList.add(s);
                    count++;
                }

                if(listSatellite.size() > 0) {
                    for(GpsStatusListener statusListenr : listSatellite) {
                        statusListenr.onSatelliteChange(numSatelliteList);
                    }
                }
                break;
        }
    }
}
