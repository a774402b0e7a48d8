/*
 * Relays satellite lists from the legacy GpsStatus API to registered GpsStatusListener objects.
 * Building an instance registers its status listener with the system LocationManager at once. On
 * each satellite-status event the list is rebuilt and handed to every registered listener.
 * getInstance keeps one instance until removeGpsStatusListener unregisters it and clears the slot.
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

public class GPSStatusManager {
    public static final String TAG = "GPSStatusManager";
    /**
     * Static, so the LocationManager from the most recently built instance is the one every
     * callback queries.
     */
    private static LocationManager locationManager;

    private List<GpsStatusListener> listSatellite;
    /**
     * Reused on every event: listeners receive this same list, cleared and refilled on the next
     * event, so they must copy it to keep a snapshot.
     */
    private List<GpsSatellite> numSatelliteList;

    private GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (locationManager != null) {
                try {
                    // Passing null has the system allocate a fresh GpsStatus each time; failures
                    // are logged and the event is dropped.
                    GpsStatus mGpsStatus = locationManager.getGpsStatus(null);
                    if (mGpsStatus != null) {
                        updateGpsStatus(event, mGpsStatus);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

            }
        }
    };

    private static GPSStatusManager gpsStatusManager;

    public static GPSStatusManager getInstance(Context context) {
        if (gpsStatusManager == null) {
            gpsStatusManager = new GPSStatusManager(context);
        }
        return gpsStatusManager;
    }


    public GPSStatusManager(Context context) {
        listSatellite = new ArrayList<>();
        numSatelliteList = new ArrayList<>();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(listener);
    }

    public void removeGpsStatusListener() {
        try {
            listSatellite.clear();
            locationManager.removeGpsStatusListener(listener);
            // The next getInstance builds a new manager and registers again.
            gpsStatusManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerGpsSatelliteChange(GpsStatusListener listener) {
        // No duplicate check; a listener added twice is called twice per event.
        listSatellite.add(listener);
    }

    public void unRegisterGpsSatelliteChange(GpsStatusListener listener) {
        if (listSatellite.contains(listener)) {
            listSatellite.remove(listener);
        }
    }


    private void updateGpsStatus(int event, GpsStatus status) {
        // Other events, such as start, stop or first fix, are ignored.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = status.getMaxSatellites();

            Iterator<GpsSatellite> gpsSatellite = status.getSatellites().iterator();
            numSatelliteList.clear();
            int count = 0;
            while (gpsSatellite.hasNext() && count <= maxSatellites) {
                GpsSatellite satellite = gpsSatellite.next();
                numSatelliteList.add(satellite);
                count++;
            }

            if (listSatellite.size() > 0) {
                for (GpsStatusListener listener : listSatellite) {
                    listener.onSatelliteChange(numSatelliteList);
                }
            }
        }
    }
}
