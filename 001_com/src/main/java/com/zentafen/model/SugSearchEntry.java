/*
 * Holds one place suggestion, with its name, coordinates, city, district and POI id; it is parsed
 * from JSON and printed for logging.
 */
package com.zentafen.model;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class SugSearchEntry implements Serializable{
	private static final long serialVersionUID = -7699044822784558L;
	private String name;
	private double lat;
	private double lng;
	private String city;
	private String district;
	private String poi_id;
	/**
	 * Not part of the JSON; it stays false unless the setter is called.
	 */
	private boolean is_by_the_way_history = false;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getPoiId() {
		return poi_id;
	}
	public void setPoiId(String poi_id) {
		this.poi_id = poi_id;
	}
	
	public boolean isIs_by_the_way_history() {
		return is_by_the_way_history;
	}
	public void setIs_by_the_way_history(boolean is_by_the_way_history) {
		this.is_by_the_way_history = is_by_the_way_history;
	}
	
	/**
	 * A null object gives an entry with null strings and 0.0 coordinates. Otherwise, optString
	 * turns missing text keys into empty strings and optDouble turns a missing lat or lng into
	 * NaN.
	 */
	public static SugSearchEntry parseISONObject(JSONObject object) {
		SugSearchEntry entry = new SugSearchEntry();
		if(object != null){
			entry.name = object.optString("name");
			entry.lat = object.optDouble("lat");
	        entry.lng = object.optDouble("lng");
	        entry.city = object.optString("city");
	        entry.district= object.optString("district");
	        entry.poi_id = object.optString("poi_id");
		}
		
		return entry;
	}
	
	@Override
	public String toString() {
		// Locale.US keeps %f's decimal separator a dot whatever the device locale. The hash is
		// Object's identity hash, and city and poi_id are left out.
		return String.format(Locale.US, "SugSearchEntry@%d[name=%s, lat=%f, lon=%f, district=%s]", 
				this.hashCode(), this.name, this.lat, this.lng, this.district);
	}
	
	

}
