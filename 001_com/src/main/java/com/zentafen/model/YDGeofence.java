/*
 * Describes a circular geofence as a DPoint centre, a float radius and a custom id. It is
 * Parcelable so it can be passed between Android components. Instances are created through
 * createGeofence or rebuilt from a Parcel.
 */
package com.zentafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.DPoint;

public class YDGeofence implements Parcelable {
    private DPoint point;
    private float radius;
    private String customId;

    /**
     * Private, so code outside the class builds instances through createGeofence.
     */
    private YDGeofence(DPoint point, float radius, String customId) {
        this.point = point;
        this.radius = radius;
        this.customId = customId;
    }

    protected YDGeofence(Parcel in) {
        // DPoint's own class loader is passed so its Parcelable creator can be found. The fields
        // are read as point, radius, id, the same order writeToParcel writes them.
        point = in.readParcelable(DPoint.class.getClassLoader());
        radius = in.readFloat();
        customId = in.readString();
    }

    public static final Creator<YDGeofence> CREATOR = new Creator<YDGeofence>() {
        @Override
        public YDGeofence createFromParcel(Parcel in) {
            return new YDGeofence(in);
        }

        @Override
        public YDGeofence[] newArray(int size) {
            return new YDGeofence[size];
        }
    };

    public DPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }

    public String getCustomId() {
        return customId;
    }

    public static YDGeofence createGeofence(DPoint point, float radius, String customId){
        YDGeofence ydGeofence = new YDGeofence(point, radius, customId);
        return ydGeofence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is passed straight through so the nested DPoint is written under the
        // same parcel rules.
        dest.writeParcelable(point, flags);
        dest.writeFloat(radius);
        dest.writeString(customId);
    }
}
