/*
 * An immutable pair that joins a raw ZentafenLocation with the LatLng used on the map; both are
 * set once by the constructor and are not checked for null.
 */
package com.zentafen.libs.location;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * 地图上使用的位置数据有两种形式，一种是原始定位数据，其它是经度纬度数据
 */
public class LocationPair {

    /** 原始定位数据 */
    public final ZentafenLocation location;

    /** 地图使用的经纬度数据 */
    public final LatLng latLng;

    public LocationPair(ZentafenLocation location, LatLng latLng) {
        this.location = location;
        this.latLng = latLng;
    }
}
