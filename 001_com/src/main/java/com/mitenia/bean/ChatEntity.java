/*
 * Plain holder pairing a chat message entity with a user name and send status.
 */
package com.mitenia.bean;

public class ChatEntity {

	public ChatMsgEntity chatMsgEntity;
	
	public String useName;
	
	public String sendStatus;
	
}
