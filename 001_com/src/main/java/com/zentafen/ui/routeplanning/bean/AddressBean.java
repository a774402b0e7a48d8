/*
 * Serializable address picked by the user, with its coordinates and two int codes: addressType for
 * the list section and tag for start, end or other. Ordering compares only addressType, so sorting
 * a list puts the entries of each type together.
 */
package com.zentafen.ui.routeplanning.bean;

import java.io.Serializable;

/**
 * 选择的地址：名称、详细地址、城市、经纬度
 */
public class AddressBean implements Serializable, Comparable<AddressBean> {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String addressDetail;
	private String city;
	private double latitude;
	private double longitude;
	/** 列表中的类型：0 地图中心反查出的地址，1 周边地点 */
	private int addressType;
	/** 0 起点，1 终点，2 其它 */
	private int tag;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * 按地址类型排序，同类型的地址排在一起
	 */
	@Override
	public int compareTo(AddressBean another) {
		// Equal types return 0. Because Collections.sort is stable, entries of the same type keep
		// their order: types 1a, 0, 1b sort to 0, 1a, 1b.
		return addressType < another.addressType ? -1 : (addressType == another.addressType ? 0 : 1);
	}
}
