/*
 * Holds one row of an income record list: id, time, income amount, address, an order number, an
 * order count, distance and duration. Apart from orderNum, every value is kept as a String, so the
 * holder does no number parsing or formatting, and unset fields stay null (orderNum stays 0).
 */
package com.zentafen.model;

/**
 * 收益记录条目对象
 * 
 */
public class IncomeEntry {
	/**
	 * Four text fields declared together; income is kept as a String, so totals need parsing.
	 */
	private String id, time, income, address;
	/**
	 * orderNum is a long while orderCount below is text, so the two are set and read through
	 * different types.
	 */
	private long orderNum;
	private String orderCount;
	private String kilometers;
	private String timeLength;
	public String getId() {
		return id;
	}
	public String getTime() {
		return time;
	}
	public String getIncome() {
		return income;
	}
	public String getAddress() {
		return address;
	}
	public long getOrderNum() {
		return orderNum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setOrderNum(long orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public String getKilometers() {
		return kilometers;
	}
	public String getTimeLength() {
		return timeLength;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public void setKilometers(String kilometers) {
		this.kilometers = kilometers;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	
}
