/*
 * Plain holder for the values of one entry in an order-settings dialog: text fields, a type, an
 * url type, a flag, visibility and enable switches, and a RoundRectCheckbox view reference. It has
 * no constructor logic, so until a setter runs, strings are null, ints are 0 and booleans are
 * false. Each getter simply returns what its setter last stored.
 */
package com.zentafen.model;

import com.zentafen.customview.RoundRectCheckbox;

public class OrderSettingDialogEntry {
	
	private String desc;
	
	private String title;
	
	private String contentOpen;
	
	private String contentClose;
	
	private String confirm;
	
	private int  type;  
	
	private boolean showOpen ;
	
	private boolean showClose;
	
	/**
	 * Holds a view instance rather than a state value, so an entry is tied to the view it was
	 * given.
	 */
	private RoundRectCheckbox checkbox;
	
	private int urlType;
	
	private boolean needBottomLine;
	
	private String flag;

	private boolean enable;
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentOpen() {
		return contentOpen;
	}

	public void setContentOpen(String contentOpen) {
		this.contentOpen = contentOpen;
	}

	public String getContentClose() {
		return contentClose;
	}

	public void setContentClose(String contentClose) {
		this.contentClose = contentClose;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public boolean isShowOpen() {
		return showOpen;
	}

	public void setShowOpen(boolean showOpen) {
		this.showOpen = showOpen;
	}

	public boolean isShowClose() {
		return showClose;
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RoundRectCheckbox getCheckbox() {
		return checkbox;
	}

	public void setCheckbox(RoundRectCheckbox checkbox) {
		this.checkbox = checkbox;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isNeedBottomLine() {
		return needBottomLine;
	}

	public void setNeedBottomLine(boolean needBottomLine) {
		this.needBottomLine = needBottomLine;
	}
	
	
	
}
