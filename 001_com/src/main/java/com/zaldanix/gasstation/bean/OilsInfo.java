/*
 * Models one fuel product at a station: its name, three prices and the device numbers that serve
 * it. parserJSONArray turns a JSON "oils" array into a list of these, scaling each price down by
 * 100 through the setters. equals and hashCode use name, yidao price, station price and device
 * numbers, while market price takes no part in either.
 */
package com.zaldanix.gasstation.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilsInfo implements Serializable{

	public final static String JSON_ARRAY_LABEL = "oils";
	private String oil_name;
	/**
	 * Holds the API value divided by 100: a raw 650 is stored as 6.5.
	 */
	private float yidao_price;
	private float station_price;
	private float market_price;
	private ArrayList<String> device_nums;

	public String getOil_name() {
		return oil_name;
	}

	public void setOil_name(String oil_name) {
		this.oil_name = oil_name;
	}

	public float getYidao_price() {
		return yidao_price;
	}

	// 对api中返回的价格缩小100
	public void setYidao_price(float yidao_price) {
		this.yidao_price = yidao_price / 100f;
	}

	public float getStation_price() {
		return station_price;
	}

	/**
	 * Like setYidao_price, this expects the raw API value and divides it by 100; passing an
	 * already-scaled value would scale it again.
	 */
	public void setStation_price(float station_price) {
		this.station_price = station_price / 100f;
	}

	public float getMarket_price() {
		return market_price;
	}

	/**
	 * Also divides by 100, so a raw 700 becomes 7.0.
	 */
	public void setMarket_price(float market_price) {
		this.market_price = market_price / 100f;
	}

	public ArrayList<String> getDevice_nums() {
		return device_nums;
	}

	public void setDevice_nums(ArrayList<String> device_nums) {
		this.device_nums = device_nums;
	}


	/**
	 * 解析json的oils字段的JSONArray字段，返回ArrayList<OilsInfo>
	 */
	public static ArrayList<OilsInfo> parserJSONArray(JSONArray arr) {
		// Unlike GasStationInfo.parserJSONArray, a null array gives null here, not an empty list.
		if (arr == null) {
			return null;
		}
		ArrayList<OilsInfo> list = new ArrayList<OilsInfo>();
		for (int i= 0; i< arr.length(); i++) {
			try {
				JSONObject json = arr.getJSONObject(i);

				String oil_name = json.isNull("oil_name") ? "" : json.optString("oil_name");
				// Prices are read as ints before scaling, so a fractional JSON value is truncated
				// first: 650.9 becomes 650, then 6.5.
				int yidao_price = json.isNull("yidao_price") ? 0 : json.optInt("yidao_price");
				int station_price = json.isNull("station_price") ? 0 : json.optInt("station_price");
				int market_price = json.isNull("market_price") ? 0 : json.optInt("market_price");
				ArrayList<String> device_nums = parseDeviceNums(json.optJSONArray("device_nums"));

				OilsInfo info = new OilsInfo();
				info.setOil_name(oil_name);
				info.setYidao_price(yidao_price);
				info.setStation_price(station_price);
				info.setMarket_price(market_price);
				info.setDevice_nums(device_nums);

				list.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}


	/**
	 * device_nums字段解析
	 */
	private static ArrayList<String> parseDeviceNums(JSONArray arr) {
		ArrayList<String> list = new ArrayList<String>();
		// Always returns a list, empty for a null or empty array.
		if(arr ==null || arr.length() ==0){
			return list;
		}
		for (int i = 0; i < arr.length(); i++) {
			String qh = arr.optString(i);
			// Empty strings are dropped: ["1","","3"] becomes ["1","3"].
			if (!TextUtils.isEmpty(qh)) {
				list.add(qh);
			}
		}
		return list;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) return false;

		OilsInfo oilsInfo = (OilsInfo) o;

		if (Float.compare(oilsInfo.yidao_price, yidao_price) != 0) return false;
		if (Float.compare(oilsInfo.station_price, station_price) != 0) return false;
		if (oil_name != null ? !oil_name.equals(oilsInfo.oil_name) : oilsInfo.oil_name != null)
			return false;
		return device_nums != null ? device_nums.equals(oilsInfo.device_nums) : oilsInfo.device_nums == null;

	}

	@Override
	public int hashCode() {
		int result = oil_name != null ? oil_name.hashCode() : 0;
		result = 31 * result + (yidao_price != +0.0f ? Float.floatToIntBits(yidao_price) : 0);
		result = 31 * result + (station_price != +0.0f ? Float.floatToIntBits(station_price) : 0);
		result = 31 * result + (device_nums != null ? device_nums.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "OilsInfo{" +
				"oil_name='" + oil_name + '\'' +
				", yidao_price=" + yidao_price +
				", station_price=" + station_price +
				", device_nums=" + device_nums +
				'}';
	}
}
