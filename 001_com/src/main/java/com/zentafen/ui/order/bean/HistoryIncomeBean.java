/*
 * Plain mutable holder for an income summary: six fields, each with a getter and setter and no
 * logic, so values are stored and returned exactly as given.
 */
package com.zentafen.ui.order.bean;

public class HistoryIncomeBean {
	private double income;
	private int complete_order;
	private double service_times;
	/**
	 * Kilometers and the unpaid count are kept as strings, not numbers, so any arithmetic or
	 * comparison needs parsing by the caller; if never set they stay null.
	 */
	private String service_kilometers;
	private String unpaid_count;
	private String time_flag;
	public double getIncome() {
		return income;
	}
	public void setIncome(double income) {
		this.income = income;
	}
	public int getComplete_order() {
		return complete_order;
	}
	public void setComplete_order(int complete_order) {
		this.complete_order = complete_order;
	}
	public double getService_times() {
		return service_times;
	}
	public void setService_times(double service_times) {
		this.service_times = service_times;
	}
	public String getService_kilometers() {
		return service_kilometers;
	}
	public void setService_kilometers(String service_kilometers) {
		this.service_kilometers = service_kilometers;
	}
	public String getUnpaid_count() {
		return unpaid_count;
	}
	public void setUnpaid_count(String unpaid_count) {
		this.unpaid_count = unpaid_count;
	}
	public String getTime_flag() {
		return time_flag;
	}
	public void setTime_flag(String time_flag) {
		this.time_flag = time_flag;
	}
	

}
