/*
 * Plain holder for one GPS fix: its time as text, and its latitude and longitude, with only
 * getters and setters.
 */
package com.zentafen.appsupport.bean;

/**
 * One recorded GPS fix.
 */
public class GPSPoint {
	private String time;
	private double lat;
	private double lng;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
