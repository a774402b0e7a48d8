/*
 * Serializable holder for a trace query result: distance, start and end coordinates and point
 * times, each with a plain getter and setter.
 */
package com.zentafen.trace;

import java.io.Serializable;

/**
 * 鹰眼轨迹查询结果：里程与起终点
 */
public class TraceBean implements Serializable {

    /**
     * There is no serialVersionUID, so adding or changing fields changes the computed default and
     * old serialized instances stop deserializing.
     */
    private double distance;
    /**
     * Names keep the underscore form, as in getStart_lat; renaming a field or accessor changes the
     * property name that reflection-based mappers see.
     */
    private double start_lat;
    private double start_lng;
    private double end_lat;
    private double end_lng;
    private long startPointTime;
    private long endPointTime;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(double start_lat) {
        this.start_lat = start_lat;
    }

    public double getStart_lng() {
        return start_lng;
    }

    public void setStart_lng(double start_lng) {
        this.start_lng = start_lng;
    }

    public double getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(double end_lat) {
        this.end_lat = end_lat;
    }

    public double getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(double end_lng) {
        this.end_lng = end_lng;
    }

    public long getStartPointTime() {
        return startPointTime;
    }

    public void setStartPointTime(long startPointTime) {
        this.startPointTime = startPointTime;
    }

    public long getEndPointTime() {
        return endPointTime;
    }

    public void setEndPointTime(long endPointTime) {
        this.endPointTime = endPointTime;
    }
}
