/*
 * Holds one account history record filled by fastjson, with each annotated field bound to a JSON
 * key of a different name, such as create_time or account_history_id. detailAcountName carries no
 * key annotation. Equality and hash code both rest on id alone.
 */
package com.zentafen.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AcountEntry {
	/**
	 * The JSON amount is held as a double.
	 */
	@JSONField(name = "amount")
	private double acountAmount;

	@JSONField(name = "create_time")
	private long dateAcount;

	@JSONField(name = "account_history_id")
	private String id;

	@JSONField(name = "extra")
	private String detailAcount;

	@JSONField(name = "order_id")
	private String orderId;

	/**
	 * The JSON key reason is stored in type.
	 */
	@JSONField(name = "reason")
	private String type;

	private String detailAcountName;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetailAcountName() {
		return detailAcountName;
	}

	public String getDetailAcount() {
		return detailAcount;
	}

	public long getDateAcount() {
		return dateAcount;
	}

	public double getAcountAmount() {
		return acountAmount;
	}

	public void setDetailAcountName(String detailAcountName) {
		this.detailAcountName = detailAcountName;
	}

	public void setDetailAcount(String detailAcount) {
		this.detailAcount = detailAcount;
	}

	public void setDateAcount(long dateAcount) {
		this.dateAcount = dateAcount;
	}

	public void setAcountAmount(double acountAmount) {
		this.acountAmount = acountAmount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns false for a null argument; otherwise the argument is cast to AcountEntry and
	 * compared by id only, so entries with the same id but different amounts count as equal.
	 */
	public boolean equals(Object other) {

		if ((other == null && this != null)
				|| (other != null && this == null)) {
			return false;
		} else {
			AcountEntry item = (AcountEntry) other;
			if (!item.getId().equals(this.id)) {
				return false;
			}

		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes id only, to stay consistent with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
