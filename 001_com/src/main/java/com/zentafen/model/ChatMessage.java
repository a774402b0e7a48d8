/*
 * Holds one chat phrase with its text, a click count, a message to send to the passenger and an
 * int id, and is serializable.
 */
package com.zentafen.model;

import java.io.Serializable;

public class ChatMessage implements Serializable {

	private static final long serialVersionUID = -5377371986729790213L;
	
	private int mId;
	private int mClickNumber;
	private String mContent;
	private String mSendPassengerMessage;
	
	/**
	 * Leaves every field at its default: null strings and zero for the id and count.
	 */
	public ChatMessage() {
	}

	/**
	 * Leaves the id at 0; setId assigns it afterwards.
	 */
	public ChatMessage(String content, int clickNumber, String sendPassengerMessage) {
		mContent = content;
		mClickNumber = clickNumber;
		mSendPassengerMessage = sendPassengerMessage;
	}
	
	public int getId(){
		return mId;
	}
	
	public void setId(int id){
		mId = id;
	}
	
	public String getSendPassengerMessage() {
		return mSendPassengerMessage;
	}

	public void setSendPassengerMessage(String sendPassengerMessage) {
		mSendPassengerMessage = sendPassengerMessage;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public int getClicknumber() {
		return mClickNumber;
	}

	public void setClicknumber(int clicknumber) {
		mClickNumber = clicknumber;
	}
}
