/*
 * A named node whose children list can form a tree. toString prints the name and the children
 * recursively, for example Item{name='a', items=null}.
 */
package com.zentafen.customview.wheel;

import java.util.List;

public class WheelItem {
	public String		name;
	public List<WheelItem>	children;
	
	public WheelItem() {
		// The name starts as an empty string rather than null; children is left null.
		name = "";
	}
	
	public WheelItem(String name) {
		this.name	= name;
	}
	
	@Override
	public String toString() {
		return "Item{" +
						"name='" + name + '\'' +
						", items=" + children +
						'}';
	}
}
