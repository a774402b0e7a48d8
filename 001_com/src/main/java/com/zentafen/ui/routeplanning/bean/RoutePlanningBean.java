/*
 * Plain holder for a saved route: start and end names with coordinates, a latest departure time in
 * seconds, a selected flag, a state string and an update time. getLat and getLon expose only the
 * end point, as text, for comparing routes by destination.
 */
package com.zentafen.ui.routeplanning.bean;

/**
 * 常用线路：起终点、最晚出发时间与是否选中，本地以 JSON 保存
 */
public class RoutePlanningBean {
	/**
	 * A boxed Integer, so unlike the other fields it can be null; callers that unbox it must check
	 * first.
	 */
	private Integer id;
	private boolean selected;
	private String startAddress;
	private double startLatitude;
	private double startLongitude;
	private String endAddress;
	private double endLatitude;
	private double endLongitude;
	/** 最晚出发时间（秒） */
	private long time;
	private String state;
	private long updateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	/**
	 * 线路终点纬度（文本），用于判断是否已有同一终点的线路
	 */
	public String getLat() {
		// String.valueOf gives the shortest text that round-trips the double. For example, 39.9
		// gives "39.9" and 40 gives "40.0", so two routes match as text only when their end
		// doubles are exactly equal.
		return String.valueOf(endLatitude);
	}

	/**
	 * 线路终点经度（文本）
	 */
	public String getLon() {
		return String.valueOf(endLongitude);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
