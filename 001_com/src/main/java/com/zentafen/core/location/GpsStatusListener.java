/*
 * Callback that receives the satellites collected on each GPS satellite-status event.
 */
package com.zentafen.core.location;

import android.location.GpsSatellite;

import java.util.List;

public interface GpsStatusListener {
    void onSatelliteChange(List<GpsSatellite> allSatellite);
}
