/*
 * Plain data holder for one album: the path of the image shown for it, its display name and how
 * many pictures it holds.
 */
package com.zentafen.ui.chat.photo;

public class AlbumInfo {
	private String path;
	private String name;
	private int count;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
