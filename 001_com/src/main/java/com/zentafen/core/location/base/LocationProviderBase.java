/*
 * Base for a location provider. The public enable, disable, setRequest and sendExtraCommand
 * methods each forward to the matching abstract hook. A subclass delivers fixes by calling
 * reportLocation, which hands them to the single registered callback. Fixes reported while no
 * callback is set are dropped.
 */
package com.zentafen.core.location.base;

import android.os.Bundle;

import com.zentafen.core.location.LocationRequest;
import com.zentafen.core.location.internal.ProviderProperties;
import com.zentafen.core.location.utils.ZentafenLocation;

public abstract class LocationProviderBase {
    private LocationReportCallback mLocationReportCallback = null;
    private ProviderProperties mProperties = null;

    protected LocationProviderBase(ProviderProperties properties) {
        mProperties = properties;
    }

    public void enable() {
        onEnable();
    }

    public void disable() {
        onDisable();
    }

    public void setRequest(LocationRequest locationRequest) {
        onSetRequest(locationRequest);
    }

    public void sendExtraCommand(final String command, final Bundle extras) {
        onSendExtraCommand(command, extras);
    }


    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    public void setLocationReportCallback(LocationReportCallback callback) {
        mLocationReportCallback = callback;
    }

    protected void reportLocation(ZentafenLocation location) {
        if (mLocationReportCallback != null) {
            mLocationReportCallback.reportLocation(location);
        }
    }

    protected abstract void onEnable();

    protected abstract void onDisable();

    protected abstract void onSetRequest(LocationRequest request);

    protected abstract void onSendExtraCommand(String command, Bundle bundle);

    public interface LocationReportCallback {
        void reportLocation(ZentafenLocation location);
    }

}
