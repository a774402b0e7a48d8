/*
 * Holds one saved history order in memory and turns it into a ContentValues row for the history
 * order table. The setters fill the object, and toContentValues maps each field to its column.
 */
package com.zentafen.model;

import android.content.ContentValues;

import com.zentafen.data.HistoryOrderColumn;

import java.io.Serializable;

/**
 * One row of the history order table (HistoryOrderColumn): the order's id, type, state, addresses,
 * stored content, start time, save time and asap flag.
 */
public class HistoryOrderEntity implements Serializable {

	/**
	 * A fixed value, so serialized instances keep matching while the fields change only
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Stored in the table as its getValue() number, not as the object.
	 */
	private OrderType orderType;
	private int orderState;
	private String startAddres;
	private String endAddres;
	private String content;
	private long fromTime;
	private long saveTime;
	/**
	 * A flag kept as an int and written to the ASAP column unchanged.
	 */
	private int isAsap;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getStartAddres() {
		return startAddres;
	}

	public void setStartAddres(String startAddres) {
		this.startAddres = startAddres;
	}

	public String getEndAddres() {
		return endAddres;
	}

	public void setEndAddres(String endAddres) {
		this.endAddres = endAddres;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getFromTime() {
		return fromTime;
	}

	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public int getIsAsap() {
		return isAsap;
	}

	public void setIsAsap(int isAsap) {
		this.isAsap = isAsap;
	}

	/** The values of one row, keyed by HistoryOrderColumn names; a null type is stored as 0. */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(HistoryOrderColumn.ID, id);
		// A null type writes 0, so the TYPE column always gets a number. Otherwise it writes
		// orderType.getValue().
		values.put(HistoryOrderColumn.TYPE, orderType == null ? 0 : orderType.getValue());
		values.put(HistoryOrderColumn.STATE, orderState);
		// The start and end addresses may be null. ContentValues stores a null for them.
		values.put(HistoryOrderColumn.POSITION_START, startAddres);
		values.put(HistoryOrderColumn.POSITION_END, endAddres);
		values.put(HistoryOrderColumn.CONTENT, content);
		// fromTime goes to the ORDERDATE column, and saveTime goes to SAVETIME on the next line.
		values.put(HistoryOrderColumn.ORDERDATE, fromTime);
		values.put(HistoryOrderColumn.SAVETIME, saveTime);
		values.put(HistoryOrderColumn.ASAP, isAsap);
		return values;
	}
}
