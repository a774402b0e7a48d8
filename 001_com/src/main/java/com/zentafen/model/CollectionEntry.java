/*
 * Stores one collected passenger on top of BaseEntry: name, head portrait, collection date as a
 * long, collection time as a string, extra info, service count and user id. Every member is a
 * plain getter or setter with no checks.
 */
package com.zentafen.model;

public class CollectionEntry extends BaseEntry {
	private static final long serialVersionUID = -9041470719466001140L;
	private String passengerName;
	private String passengerHeadPortrait;
	/** 收藏时间 **/
	private long passengerCollectionDate;
	private String extra_info;
	private int service_times;
	/**
	 * Starts as an empty string, so getUser_id returns "" rather than null until a setter call.
	 * setUser_id(null) still stores null.
	 */
	private String user_id = "";
	private String passengerCollectionTime;

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public String getPassengerHeadPortrait() {
		return passengerHeadPortrait;
	}

	public void setPassengerHeadPortrait(String passengerHeadPortrait) {
		this.passengerHeadPortrait = passengerHeadPortrait;
	}

	public long getPassengerCollectionDate() {
		return passengerCollectionDate;
	}

	public void setPassengerCollectionDate(long passengerCollectionDate) {
		this.passengerCollectionDate = passengerCollectionDate;
	}

	public String getExtra_info() {
		return extra_info;
	}

	public void setExtra_info(String extra_info) {
		this.extra_info = extra_info;
	}

	public int getService_times() {
		return service_times;
	}

	public void setService_times(int service_times) {
		this.service_times = service_times;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPassengerCollectionTime() {
		return passengerCollectionTime;
	}

	public void setPassengerCollectionTime(String passengerCollectionTime) {
		this.passengerCollectionTime = passengerCollectionTime;
	}
}
