package com.mitenia.bean;

/**
 * One entry of the chat's function panel: icon, name and its place in the panel, which picks the
 * action.
 */
public class MessagePlus {
	public int icon;
	public String name;
	public int position;

	public int getPosition() {
		return position;
	}
}
