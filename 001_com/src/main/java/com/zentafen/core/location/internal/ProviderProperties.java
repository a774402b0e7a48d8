/*
 * Immutable description of a location source: its name, what it depends on (network, satellite,
 * cell, cost) and which values its fixes carry (altitude, speed, bearing). All fields are public
 * final and are set once in the constructor.
 */
package com.zentafen.core.location.internal;

/**
 * 定位来源的属性
 */
public final class ProviderProperties {

    public final String mName;
    public final boolean mRequiresNetwork;
    public final boolean mRequiresSatellite;
    public final boolean mRequiresCell;
    public final boolean mHasMonetaryCost;
    public final boolean mSupportsAltitude;
    public final boolean mSupportsSpeed;
    public final boolean mSupportsBearing;

    /**
     * The seven booleans are positional and follow the field order, so swapping two arguments
     * still compiles.
     */
    public ProviderProperties(String name, boolean requiresNetwork, boolean requiresSatellite,
                              boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude,
                              boolean supportsSpeed, boolean supportsBearing) {
        mName = name;
        mRequiresNetwork = requiresNetwork;
        mRequiresSatellite = requiresSatellite;
        mRequiresCell = requiresCell;
        mHasMonetaryCost = hasMonetaryCost;
        mSupportsAltitude = supportsAltitude;
        mSupportsSpeed = supportsSpeed;
        mSupportsBearing = supportsBearing;
    }
}
