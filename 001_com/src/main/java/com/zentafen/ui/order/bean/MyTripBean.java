/*
 * Serializable record of one trip: timestamps, positions, income, status, order and driver ids,
 * with getters and setters and no validation. toString renders a one-line summary: the start time
 * formatted by DateUtil2, then the start and end positions, the income after a yuan sign, and the
 * order id, all comma-separated.
 */
package com.zentafen.ui.order.bean;

import com.zentafen.libs.utils.DateUtil2;

import java.io.Serializable;

public class MyTripBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible; changing it makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 8369481392610316073L;

	private int service_times;

	private long end_time;

	private int status;

	private double income;

	private String end_position;

	private String start_position;

	private String service_order_id;

	private String driver_id;

	/**
	 * Passed straight to DateUtil2.formatChineseMonthDayTime in toString, so it must be in
	 * whatever unit that formatter expects; the fee entry classes in this package multiply server
	 * seconds by 1000 before handing values to DateUtil2.
	 */
	private long start_time;

	private long service_kilometers;
	
	private String order_flag_desc;
	
	private int is_use_end_time;

	public int getService_times() {
		return service_times;
	}

	public void setService_times(int service_times) {
		this.service_times = service_times;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public String getEnd_position() {
		return end_position;
	}

	public void setEnd_position(String end_position) {
		this.end_position = end_position;
	}

	public String getStart_position() {
		return start_position;
	}

	public void setStart_position(String start_position) {
		this.start_position = start_position;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public String getService_order_id() {
		return service_order_id;
	}

	public void setService_order_id(String service_order_id) {
		this.service_order_id = service_order_id;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public long getService_kilometers() {
		return service_kilometers;
	}

	public void setService_kilometers(long service_kilometers) {
		this.service_kilometers = service_kilometers;
	}

	public String getOrder_flag_desc() {
		return order_flag_desc;
	}

	public void setOrder_flag_desc(String order_flag_desc) {
		this.order_flag_desc = order_flag_desc;
	}

	public int getIs_use_end_time() {
		return is_use_end_time;
	}

	public void setIs_use_end_time(int is_use_end_time) {
		this.is_use_end_time = is_use_end_time;
	}

	@Override
	public String toString() {
		// Null positions or a null order id print as the text null, and income uses Java's default
		// double formatting, so 12.5 prints as ￥12.5 and 12 as ￥12.0.
		return DateUtil2.formatChineseMonthDayTime(start_time) + "," + start_position + ","
				+ end_position + ", ￥" + income + "," + service_order_id;

	}
}
