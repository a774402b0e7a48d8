/*
 * Tree node for an order amount breakdown: each entry carries title and value text, a description
 * title and value pair, and an int ui_type, and may hold child entries of the same type in
 * sub_items, so nesting can go to any depth.
 */
package com.zentafen.ui.order.bean;

import java.util.List;

public class OrderAmountEntry {

	private String title;
	private String value;
	private String desc_title;
	private String desc_value;
	private int ui_type;

	/**
	 * Null when no children were set, so code walking the tree must check before iterating.
	 */
	private List<OrderAmountEntry> sub_items;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDesc_title() {
		return desc_title;
	}
	public void setDesc_title(String desc_title) {
		this.desc_title = desc_title;
	}
	public String getDesc_value() {
		return desc_value;
	}
	public void setDesc_value(String desc_value) {
		this.desc_value = desc_value;
	}
	public int getUi_type() {
		return ui_type;
	}
	public void setUi_type(int ui_type) {
		this.ui_type = ui_type;
	}

	public List<OrderAmountEntry> getSub_items() {
		return sub_items;
	}
	public void setSub_items(List<OrderAmountEntry> sub_items) {
		this.sub_items = sub_items;
	}
}
