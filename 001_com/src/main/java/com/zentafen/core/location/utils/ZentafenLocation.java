/*
 * Extends android.location.Location with address fields, heading, satellite count, source and
 * error codes, and a coordinate-system tag. It also converts its latitude and longitude between
 * the gcj02, bd09ll and wgs84 systems on request. Accuracy and the mock-provider flag are
 * overridden to read fields of this class, so they report only what was set here. getLatLng picks
 * a CoordConverter call from the pair of requested system and mCoordType. isValidLocation checks
 * that the address is complete, and getFilteredDistance checks how far two fixes are apart.
 */
package com.zentafen.core.location.utils;

import android.location.Location;
import android.text.TextUtils;

import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.core.CoreContext;

public class ZentafenLocation extends Location {

    /**
     * Location's copy constructor takes the coordinates and other base fields from the given
     * location. The fields declared below start at their defaults.
     */
    public ZentafenLocation(Location location) {
        super(location);
    }

    public ZentafenLocation(String s) {
        super(s);
    }

    private float direction;
    private float direction_origin;

    private long system_time;

    /**
     * Kept apart from mCoordType; getLatLng reads only mCoordType.
     */
    private String coordinateSys;
    private String district;
    private int satelliteNumber;

    private String addrStr;
    private String province;
    private String city;

    private int dataSource;

    /**
     * Backs the overridden getAccuracy/setAccuracy, so the accuracy held by Location itself is not
     * read through them and this stays 0 until setAccuracy is called.
     */
    private float accuracy;

    /**
     * Stays 0 until a positive value is set.
     */
    private long mElapsedRealtimeMills = 0;
    /**
     * Tags the system of getLatitude/getLongitude. It defaults to gcj02, so a new location is
     * treated as gcj02 until setCoordType is called.
     */
    private String mCoordType = "gcj02";

    private int errorCode;

    private boolean isFromMockProvider;

    private int locationType;

    public float getDirection_origin() {
        return direction_origin;
    }

    public void setDirection_origin(float direction_origin) {
        this.direction_origin = direction_origin;
    }

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public String getCoordinateSystem() {
        return coordinateSys;
    }

    public void setCoordinateSystem(String coord) {
        this.coordinateSys = coord;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satellite) {
        satelliteNumber = satellite;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public long getElapsedRealtimeMills() {
        return mElapsedRealtimeMills;
    }

    public void setElapsedRealtimeMills(long elapsedRealtimeMills) {
        // Zero or negative values are ignored and the previous value is kept, so 0 never replaces
        // a value set earlier.
        if (elapsedRealtimeMills > 0) {
            this.mElapsedRealtimeMills = elapsedRealtimeMills;
        }
    }

    /**
     * distanceTo gives metres between the two fixes. A distance not above
     * LocationConfig.MIN_AVAILABLE_DISTANCE is returned as
     * LocationConfig.INVALID_FILTERED_DISTANCE instead, so small movements come back as that
     * marker value.
     */
    public float getFilteredDistance(ZentafenLocation zentafenLocation) {
        float distance = distanceTo(zentafenLocation);
        return (distance > LocationConfig.MIN_AVAILABLE_DISTANCE) ? distance : LocationConfig.INVALID_FILTERED_DISTANCE;
    }

    public boolean isValidLocation() {
        // TextUtils.isEmpty treats null and "" alike, so both city and address text must be
        // present. Province and district are not checked.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(addrStr))
            return false;
        return true;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getCoordType() {
        return mCoordType;
    }

    public void setCoordType(String coordType) {
        mCoordType = coordType;
    }

    @Override
    public boolean isFromMockProvider() {
        return isFromMockProvider;
    }

    public void setFromMockProvider(boolean isLocal) {
        this.isFromMockProvider = isLocal;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * System names are matched case-insensitively. The same LatLng handed to the converter is the
     * one returned. Pairs not handled below return null, for example a gcj02 location asked for as
     * wgs84, so callers must check the result.
     */
    public LatLng getLatLng(String proj) {
        // When the requested system is already the stored one, no conversion is needed.
        if (proj.equalsIgnoreCase(mCoordType)) {
            return new LatLng(getLatitude(), getLongitude());
        } else if (proj.equalsIgnoreCase("gcj02")) {
            if (mCoordType.equalsIgnoreCase("bd09ll")) {
                //百度转火星
                LatLng latlng = new LatLng(getLatitude(), getLongitude());
                // Conversions to gcj02 use the converter calls that take a context, while the
                // bd09ll targets below take none.
                CoordConverter.baiduToGcj02(CoreContext.getContext(), latlng);
                return latlng;
            } else if (mCoordType.equalsIgnoreCase("wgs84")) {
                //gps转火星
                LatLng latLng = new LatLng(getLatitude(), getLongitude());
                CoordConverter.wgs84ToGcj02(CoreContext.getContext(), latLng);
                return latLng;
            }
        } else if (proj.equalsIgnoreCase("bd09ll")) {
            if (mCoordType.equalsIgnoreCase("gcj02")) {
                //火星转百度
                LatLng latLngTmp = new LatLng(getLatitude(), getLongitude());
                CoordConverter.gcj02ToBd09(latLngTmp);
                return latLngTmp;
            } else if (mCoordType.equalsIgnoreCase("wgs84")) {
                //gps转百度
                LatLng latLng = new LatLng(getLatitude(), getLongitude());
                CoordConverter.wgs84ToBd09(latLng);
                return latLng;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns an empty string, so logging this object shows none of its contents.
        return "";
    }
}
