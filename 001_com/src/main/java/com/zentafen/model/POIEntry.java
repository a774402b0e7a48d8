/*
 * Holds one point of interest: its position, address text, time fields, hot-spot level and order
 * count, built from JSON by the static parsers. parseEntry fills one entry from a JSON object,
 * puts defaults in place of null or missing keys, and uses the caller's index as the id. The two
 * parsEntries overloads walk a JSON array, given either as an object or as text, and collect the
 * parsed entries.
 */
package com.zentafen.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dayType; // 时间范围
	private int hour; // 小时
	/**
	 * Not read from JSON: parseEntry sets it to the element's position in the source array.
	 */
	private int id;
	private String hourInterval; // 给定时间段（小时）内的时间点
	private double lat; // 纬度
	private double lng; // 经度
	private String address; // 地址
	private String street; // 街道
	private String business;
	private int hotLevel; // 1表示热点，0表示非热点
	private int radius;
	private int orderSize;

	
	public POIEntry() {}



	/**
	 * Leaves id, hotLevel and hourInterval at their Java defaults of 0, 0 and null.
	 */
	public POIEntry(String dayType, int hour, double lat, double lng,
			String address, String street, String business, int radius,
			int orderSize) {
		this.dayType = dayType;
		this.hour = hour;
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.street = street;
		this.business = business;
		this.radius = radius;
		this.orderSize = orderSize;
	}

	

	public String getHourInterval() {
		return hourInterval;
	}



	public void setHourInterval(String hourInterval) {
		this.hourInterval = hourInterval;
	}



	public int getHotLevel() {
		return hotLevel;
	}



	public void setHotLevel(int hotLevel) {
		this.hotLevel = hotLevel;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getDayType() {
		return dayType;
	}



	public int getHour() {
		return hour;
	}



	public double getLat() {
		return lat;
	}



	public double getLng() {
		return lng;
	}



	public String getAddress() {
		return address;
	}



	public String getStreet() {
		return street;
	}



	public String getBusiness() {
		return business;
	}



	public int getRadius() {
		return radius;
	}



	public int getOrderSize() {
		return orderSize;
	}



	public void setDayType(String dayType) {
		this.dayType = dayType;
	}



	public void setHour(int hour) {
		this.hour = hour;
	}



	public void setLat(double lat) {
		this.lat = lat;
	}



	public void setLng(double lng) {
		this.lng = lng;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	public void setStreet(String street) {
		this.street = street;
	}



	public void setBusiness(String business) {
		this.business = business;
	}



	public void setRadius(int radius) {
		this.radius = radius;
	}



	public void setOrderSize(int orderSize) {
		this.orderSize = orderSize;
	}



	/**
	 * Returns null for a null or empty array. If an element is not a JSON object, the loop stops
	 * and the list holds only the entries before it.
	 */
	public static List<POIEntry> parsEntries(JSONArray jsonArray) {
		List<POIEntry> list = null;
		
		if (null != jsonArray) {
			if (jsonArray.length() <= 0) {
				return null;
			}
			try {
				list = new ArrayList<POIEntry>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(POIEntry.parseEntry(jsonArray.getJSONObject(i), i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * Unlike the JSONArray overload, this creates the list before parsing, so [] or malformed text
	 * yields an empty list rather than null. Only null or empty text gives null.
	 */
	public static List<POIEntry> parsEntries(String jsonArrayStr){
		List<POIEntry> list = null;
		if (!TextUtils.isEmpty(jsonArrayStr)) {
			try {
				list = new ArrayList<POIEntry>();
				JSONArray jsonArray = new JSONArray(jsonArrayStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(POIEntry.parseEntry(jsonArray.getJSONObject(i), i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Missing or JSON-null keys get defaults: empty strings, -1 for hour, radius and orderSize,
	 * 0.0 for the coordinates, and 1 for hotLevel, so an unrated point counts as hot. If a value
	 * present has the wrong type, the JSONException is caught and the fields after it keep their
	 * Java defaults, but the partly filled entry is still returned.
	 */
	public static POIEntry parseEntry(JSONObject object, int id) {
		if (null == object) {
			return null;
		}
		POIEntry entry = new POIEntry();
		try {
			entry.setId(id);
			entry.setDayType(object.isNull("dayType") ? "" : object
					.getString("dayType"));
			entry.setHour(object.isNull("hour") ? -1 : object.getInt("hour"));
			entry.setLat(object.isNull("latitude") ? 0.0 : object
					.getDouble("latitude"));
			entry.setLng(object.isNull("longitude") ? 0.0 : object
					.getDouble("longitude"));
			entry.setAddress(object.isNull("address") ? "" : object
					.getString("address"));
			entry.setStreet(object.isNull("street") ? "" : object
					.getString("street"));
			entry.setHotLevel(object.isNull("hotLevel") ? 1 : object
					.getInt("hotLevel"));
			entry.setBusiness(object.isNull("business") ? "" : object
					.getString("business"));
			entry.setHourInterval(object.isNull("hourInterval") ? ""
					: object.getString("hourInterval"));
			entry.setRadius(object.isNull("radius") ? -1 : object
					.getInt("radius"));
			entry.setOrderSize(object.isNull("orderSize") ? -1 : object
					.getInt("orderSize"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entry;
	}


}
