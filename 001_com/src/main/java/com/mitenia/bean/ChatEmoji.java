package com.mitenia.bean;

/**
 * One emoji of the face panel: its picture (drawable id) and the text that stands for it in a
 * message, such as "[微笑]".
 */
public class ChatEmoji {
	private int id;
	private String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
