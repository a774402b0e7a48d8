/*
 * Describes a popup dialog, with its title, body, button labels and flags. parse builds it from a
 * JSON message, and it is read back through the getters and the two boolean helpers.
 */
package com.zentafen.model;

import org.json.JSONObject;

/**
 * 弹窗提示的Model
 *
 */
public class PopupWindowMsgEntry {
	private String type;   //消息类型
	private String title;   //弹窗标题
	private String content; //弹窗内容
	private String positiveButton; //肯定选项
	private String negatveButton; //否定选项
	private String singleButton; //单选按钮
	private int isSingleButton;  //是否单按钮  0否  1是
	private int isAllowDismiss;  //是否能设置点击弹窗其他位置时隐藏弹窗。0不能手动隐藏弹窗  1可以手动隐藏弹窗
	private int status;    //0弹窗无反馈传递    1弹窗有反馈传递
	private long pushtime;
	
	/**
	 * Missing text keys become empty strings and the three flags default to 0, which means two
	 * buttons, no dismissal on an outside touch and no feedback. type and pushtime are not read
	 * from JSON. A null object makes the first call throw; the exception is caught and a blank
	 * entry is returned.
	 */
	public static PopupWindowMsgEntry parse(JSONObject object) {
		PopupWindowMsgEntry entry = new PopupWindowMsgEntry();
		try {
			entry.setTitle(object.optString("title"));
			entry.setContent(object.optString("content"));
			entry.setPositiveButton(object.optString("positive_button"));
			entry.setNegatveButton(object.optString("negative_button"));
			entry.setSingleButton(object.optString("single_button"));
			entry.setIsSingleButton(object.optInt("is_single_button", 0));
			entry.setIsAllowDismiss(object.optInt("is_dismiss", 0));
			entry.setStatus(object.optInt("status", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getPositiveButton() {
		return positiveButton;
	}


	public void setPositiveButton(String positiveButton) {
		this.positiveButton = positiveButton;
	}


	public String getNegatveButton() {
		return negatveButton;
	}


	public void setNegatveButton(String negatveButton) {
		this.negatveButton = negatveButton;
	}
	

	public String getSingleButton() {
		return singleButton;
	}


	public void setSingleButton(String singleButton) {
		this.singleButton = singleButton;
	}


	public int getIsSingleButton() {
		return isSingleButton;
	}

	public void setIsSingleButton(int isSingleButton) {
		this.isSingleButton = isSingleButton;
	}


	public int getIsAllowDismiss() {
		return isAllowDismiss;
	}


	public void setIsAllowDismiss(int isAllowDismiss) {
		this.isAllowDismiss = isAllowDismiss;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * True only for the value 1; 0 or any other number, such as 2, counts as two buttons.
	 */
	public boolean isSingleButton(){
		return (isSingleButton == 1);
	}

	/**
	 * Same rule as isSingleButton: only 1 lets the dialog be dismissed by touching outside it.
	 */
	public boolean isAllowDismissDialog(){
		return (isAllowDismiss == 1);
	}
}
